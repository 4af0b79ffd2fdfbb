/*
 * Shows a bottom-anchored grid of replacement icon images listed from the app's "replace" assets
 * folder and reports the choice through IconPickListener. initViews wires the close and confirm
 * buttons, builds the seven-column grid with its adapter, then fills it with asset paths. Tapping
 * a cell passes that path to the listener and closes the dialog, while the confirm button reports
 * an empty string instead. The listener is supplied only through newInstance and is held in a
 * field.
 */
package app.dialog;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class AppIconReplaceDialog extends AppBaseDlgFrag {
    public ImageView closeButton;
    public RecyclerView iconList;
    public IconReplaceAdapter adapter;
    /**
     * Taken from the context in initVariables; loadReplaceIcons reads the asset listing through
     * it.
     */
    public AssetManager assets;
    public IconPickListener listener;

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
    public void initViews(View contentView, Bundle savedInstanceState) {
        closeButton = contentView.findViewById(R.id.iv_CloseDialog);

        View.OnClickListener onClickListener = createClickListener();
        closeButton.setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_ConfirmSel).setOnClickListener(onClickListener);

        // The grid and adapter must exist before loadReplaceIcons runs, because it hands the
        // loaded paths straight to the adapter.
        initIconList(contentView);

        loadReplaceIcons();
    }

    // 加载替换图标
    private void loadReplaceIcons() {
        try {
            // Lists the entry names directly under the assets "replace" folder; each name is
            // prefixed with "replace/" so it becomes a path relative to the assets root, e.g.
            // "a.png" becomes "replace/a.png".
            String[] files = assets.list("replace");
            // When the listing is null or empty the adapter keeps its current data; a failed
            // listing is only logged by the catch below.
            if (files != null && files.length != 0) {
                List<String> icons = new ArrayList<>();
                for (String file : files) {
                    icons.add("replace/" + file);
                }
                adapter.setNewData(icons);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initIconList(View contentView) {
        iconList = contentView.findViewById(R.id.rv_list);
        adapter = new IconReplaceAdapter(mContext, false);
        // Seven cells per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 7);
        iconList.setLayoutManager(layoutManager);
        iconList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the dialog's own adapter field rather than the callback parameter;
                // both refer to the same adapter here.
                String model = AppIconReplaceDialog.this.adapter.getItem(position);
                if (listener != null) {
                    listener.onIconSelected(model);
                }
                // The dialog closes after every tap, with or without a listener.
                dismiss();
            }
        });
    }

    /**
     * 设置点击事件
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    case R.id.tv_ConfirmSel:
                        // 如果不传的话把名称为空的情况传给监听者
                        if (listener != null) {
                            listener.onIconSelected("");
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void setupWindowAttr(View view) {
        super.setupWindowAttr(view);

        Window window = getDialog().getWindow();
        // Clearing the decor padding and background lets the content span the full screen width
        // along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Dims the screen behind the dialog by half.
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
    }

    public static AppIconReplaceDialog newInstance(IconPickListener listener) {
        AppIconReplaceDialog fragment = new AppIconReplaceDialog();
        fragment.listener = listener;
        return fragment;
    }

    public interface IconPickListener {
        void onIconSelected(String asset);
    }
}
