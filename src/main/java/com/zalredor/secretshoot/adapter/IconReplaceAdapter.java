package com.zalredor.secretshoot.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

/**
 * Grid of icons read from asset paths. Dark tiles are for white icons (the quick-settings icons).
 */
public class IconReplaceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final Context context;
    private final boolean darkBackground;

    public IconReplaceAdapter(Context context, boolean darkBackground) {
        super(R.layout.item_icon_replace);
        this.context = context;
        this.darkBackground = darkBackground;
    }

    @Override
    protected void convert(BaseViewHolder helper, String assetPath) {
        ImageView icon = helper.getView(R.id.iv_Icon);
        icon.setImageBitmap(AppUtils.loadAssetBitmap(context, assetPath));
        icon.setBackgroundResource(darkBackground ? R.color.blackColor : R.color.transparentColor);
    }
}
