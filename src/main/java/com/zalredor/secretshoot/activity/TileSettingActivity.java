package com.zalredor.secretshoot.activity;

import android.app.Activity;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import permission.PermissionUtils;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.QuickTilesBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.QuickBlackScreenService;
import com.zalredor.secretshoot.service.QuickTakeFrontVideoService;
import com.zalredor.secretshoot.service.QuickTakeRearVideoService;
import com.zalredor.secretshoot.utils.AppUtils;

import app.dialog.IconReplaceDialog;
import tile.TileServiceHelper;
import callback.PermissionResultCallback;
import constants.PermissionConstants;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * 快捷设置磁贴设置界面
 */
public class TileSettingActivity extends AppBaseActivity {
    /**
     * The action key is compared against the quick_action_* strings. It selects both the item in
     * tilesBean and the tile service class.
     */
    public static final String INPUT_ACTION_INFO = "input_action_info";

    public TextView titleView;
    public ImageView iconView;
    public EditText nameEdit;
    public View createButton;

    /**
     * Set only by the icon picker. Together with a label difference, it decides whether anything
     * needs saving.
     */
    public boolean iconChanged;

    public QuickTilesBean tilesBean;
    public QuickTilesBean.ItemBean itemBean;
    public String actionInfo;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_tile_setting;
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        actionInfo = intent.getStringExtra(INPUT_ACTION_INFO);

        iconChanged = false;
        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        tilesBean = preferenceManager.getQuickSettingsTiles(mContext);
        // saveTile changes itemBean and then stores tilesBean as a whole.
        itemBean = tilesBean.getActionInfo(actionInfo);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();

        nameEdit = findViewById(R.id.et_TitleName);
        iconView = findViewById(R.id.iv_TileIcon);
        createButton = findViewById(R.id.btn_CreateNotification);

        View.OnClickListener clickListener = createClickListener();
        createButton.setOnClickListener(clickListener);
        View saveButton = findViewById(R.id.btn_SaveTileSettings);
        saveButton.setOnClickListener(clickListener);

        View changeIconLayout = findViewById(R.id.ll_TileIcon);
        changeIconLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onFirstVisible() {
        bindIcon(iconView, itemBean);
        nameEdit.setText(itemBean.getLable());

        // For an action key matching none of the three, actionName stays empty and the title ends
        // with a bare "-".
        String actionName = "";
        if (TextUtils.equals(actionInfo, getString(R.string.quick_action_front_record))) {
            actionName = getString(R.string.quick_take_front_video);
        } else if (TextUtils.equals(actionInfo, getString(R.string.quick_action_rear_record))) {
            actionName = getString(R.string.quick_take_rear_video);
        } else if (TextUtils.equals(actionInfo, getString(R.string.quick_action_black_mode))) {
            actionName = getString(R.string.black_mode);
        }
        String title = getString(R.string.quick_settings_tiles) + "-" + actionName;
        titleView.setText(title);

        // Adding a tile from the app relies on StatusBarManager.requestAddTileService, which
        // exists only from API 33 (TIRAMISU).
        createButton.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? View.VISIBLE : View.GONE);
    }

    private void initTitleBar() {
        titleView = findViewById(R.id.tv_TitleName);

        ImageView backImage = findViewById(R.id.iv_Left);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void bindIcon(ImageView iconView, QuickTilesBean.ItemBean itemBean) {
        if (TextUtils.isEmpty(itemBean.getSelIconAssetPath())) {
            iconView.setImageResource(itemBean.getDefaultResId());
        } else {
            Bitmap bitmap = AppUtils.loadAssetBitmap(mContext, itemBean.getSelIconAssetPath());
            iconView.setImageBitmap(bitmap);
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Unsaved edits are stored first, so the tile is offered with the current label
                // and icon. The add request is made only when every requested permission is
                // granted.
                if (id == R.id.btn_CreateNotification) {
                    if (isModified()) {
                        saveTile();
                    }
                    PermissionUtils.with(mContext)
                            .permission(PermissionConstants.ADD_TILE)
                            .request(new PermissionResultCallback(mContext) {
                                @Override
                                public void onGranted(List<String> grantedPermissions, boolean all) {
                                    if (all) {
                                        requestAddTile();
                                    }
                                }
                            });
                } else if (id == R.id.btn_SaveTileSettings) {
                    // The screen closes even when nothing changed. The toast and RESULT_OK come
                    // only from an actual save.
                    if (isModified()) {
                        saveTile();
                        showToast(R.string.saved_successfully);
                    }
                    finish();
                } else if (id == R.id.ll_TileIcon) {
                    showIconPicker();
                }
            }
        };
    }

    public final void requestAddTile() {
        // This is null for an unknown action key, or below API 24.
        Class serviceClass = getTileServiceClass();
        if (serviceClass == null) {
            showToast(R.string.failed);
            return;
        }
        ComponentName componentName = new ComponentName(mContext, serviceClass);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            StatusBarManager statusBarManager = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
            IconCompat icon;
            // The icon follows the same rule as bindIcon: a chosen asset path overrides the
            // default resource.
            if (TextUtils.isEmpty(itemBean.getSelIconAssetPath())) {
                icon = IconCompat.createWithResource(mContext, itemBean.getDefaultResId());
            } else {
                Bitmap bitmap = AppUtils.loadAssetBitmap(mContext, itemBean.getSelIconAssetPath());
                icon = IconCompat.createWithBitmap(bitmap);
            }
            // The callback runs on the main executor, so showToast is called on the UI thread.
            Executor executor = ContextCompat.getMainExecutor(this);
            statusBarManager.requestAddTileService(componentName, itemBean.getLable(), icon.toIcon(mContext), executor, new Consumer<Integer>() {
                @Override
                public void accept(Integer result) {
                    // "Not added" (the user declined) and "already added" stay silent. Any other
                    // result is shown with its numeric code.
                    if (result == StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED) {
                        showToast(R.string.succeeded_to_create_shortcut);
                    } else if (result != StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_NOT_ADDED
                            && result != StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED) {
                        showToast(getString(R.string.failed) + ", code:" + result);
                    }
                }
            });
        }
    }

    /**
     * Tile services exist only from API 24 (N), so this returns null below that even for a known
     * action.
     */
    public final Class getTileServiceClass() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (TextUtils.equals(actionInfo, getString(R.string.quick_action_front_record))) {
                return QuickTakeFrontVideoService.class;
            } else if (TextUtils.equals(actionInfo, getString(R.string.quick_action_rear_record))) {
                return QuickTakeRearVideoService.class;
            } else if (TextUtils.equals(actionInfo, getString(R.string.quick_action_black_mode))) {
                return QuickBlackScreenService.class;
            }
        }

        return null;
    }

    public final boolean isModified() {
        // TextUtils.equals compares characters, so the Editable matches the stored String when the
        // text is the same.
        return iconChanged || !TextUtils.equals(itemBean.getLable(), nameEdit.getText());
    }

    /**
     * The label is taken from the edit field. The icon path was already put on itemBean by the
     * picker, so both are persisted here.
     */
    public final void saveTile() {
        itemBean.setLable(nameEdit.getText().toString());
        PreferenceManager.getInstance().setQuickSettingsTiles(tilesBean);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Class serviceClass = getTileServiceClass();
            if (serviceClass == null) {
                return;
            }
            ComponentName componentName = new ComponentName(mContext, serviceClass);
            TileServiceHelper.refreshTile(mContext, componentName);
        }

        setResult(Activity.RESULT_OK);
    }

    public final void showIconPicker() {
        IconReplaceDialog.newInstance(new IconReplaceDialog.IconSelectListener() {
            @Override
            public void onIconSelected(String iconAssetPath) {
                // The change is flagged so that isModified is true even when the label is
                // unchanged. The icon goes onto itemBean right away but is persisted only by
                // saveTile.
                iconChanged = true;
                itemBean.setSelIconAssetPath(iconAssetPath);
                bindIcon(iconView, itemBean);
            }
        }).show(getViewFragmentManager());
    }
}
