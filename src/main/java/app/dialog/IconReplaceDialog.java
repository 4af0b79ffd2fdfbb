/*
 * Presents a bottom-anchored, full-width grid of image files found in the app's quick_icon asset
 * folder and reports the chosen one to an IconSelectListener. The AssetManager is taken in
 * initVariables, then initViews wires the close and confirm buttons, builds a seven-column grid
 * and fills it from the assets. Tapping a cell sends that cell's asset path to the listener and
 * closes the dialog. The confirm button also notifies the listener and closes, while the close
 * icon only closes.
 */
package app.dialog;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalredor.secretshoot.adapter.IconReplaceAdapter;
import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

import java.util.ArrayList;
import java.util.List;

public class IconReplaceDialog extends AppBaseDlgFrag {

    public RecyclerView recyclerView;
    public IconReplaceAdapter adapter;

    /**
     * Obtained in initVariables; loadQuickIcons reads from it, so it must be set before initViews
     * runs.
     */
    public AssetManager assets;
    public ImageView closeButton;
    public IconSelectListener listener;

    public static IconReplaceDialog newInstance(IconSelectListener listener) {
        IconReplaceDialog dialog = new IconReplaceDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_icon_replace;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
        super.initVariables();
        assets = mContext.getAssets();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        closeButton = view.findViewById(R.id.iv_CloseDialog);

        View.OnClickListener clickListener = createClickListener();
        closeButton.setOnClickListener(clickListener);
        view.findViewById(R.id.tv_ConfirmSel).setOnClickListener(clickListener);

        // The list must be set up first, since loadQuickIcons hands its data to the adapter that
        // initList creates.
        initList(view);
        loadQuickIcons();
    }

    @Override
    public void setupWindowAttr(View rootView) {
        super.setupWindowAttr(rootView);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width matches the screen while height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);//设置弹出的Dialog宽度铺满屏幕
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;//设置弹出动画
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Half-strength dimming behind the sheet; setAttributes is called so the gravity and dim
        // changes take effect.
        attributes.dimAmount = 0.5F;
        window.setAttributes(attributes);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and branches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.tv_ConfirmSel:
                        if (listener != null) {
                            listener.onIconSelected("");
                        }
                        dismiss();
                        break;
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initList(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        adapter = new IconReplaceAdapter(mContext, true);
        // Seven icons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the dialog's own adapter field, which the callback's same-named
                // parameter would otherwise hide; the item is the asset path built in
                // loadQuickIcons.
                String item = IconReplaceDialog.this.adapter.getItem(position);

                if (listener != null) {
                    listener.onIconSelected(item);
                }
                IconReplaceDialog.this.dismiss();
            }
        });
    }

    public final void loadQuickIcons() {
        try {
            // Lists the file names directly inside the quick_icon asset folder.
            String[] list = assets.list("quick_icon");
            // With a missing or empty folder the adapter keeps whatever data it already had.
            if (list == null || list.length == 0) {
                return;
            }
            List<String> array = new ArrayList<>();
            for (String str : list) {
                // Prefixes the folder so each entry is a path from the asset root, for example
                // "a.png" becomes "quick_icon/a.png".
                array.add("quick_icon/" + str);
            }
            adapter.setNewData(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IconSelectListener {
        /**
         * Receives the selected icon as an asset-relative path.
         */
        void onIconSelected(String assetImage);
    }
}
