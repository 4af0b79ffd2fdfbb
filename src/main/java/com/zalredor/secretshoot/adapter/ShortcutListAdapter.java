package com.zalredor.secretshoot.adapter;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Rows of the app's pinned home-screen shortcuts: the app icon and the shortcut's label.
 */
public class ShortcutListAdapter extends BaseQuickAdapter<ShortcutInfo, BaseViewHolder> {
    private final Drawable appIcon;

    public ShortcutListAdapter(Context context) {
        super(R.layout.item_shortcut);
        appIcon = context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortcutInfo item) {
        ImageView icon = helper.getView(R.id.iv_ShortcutIcon);
        icon.setImageDrawable(appIcon);
        helper.setText(R.id.tv_ShortcutName, item.getShortLabel());
    }
}
