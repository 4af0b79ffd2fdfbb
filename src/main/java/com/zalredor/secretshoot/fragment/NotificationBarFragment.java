package com.zalredor.secretshoot.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import permission.PermissionHelper;
import permission.PermissionListener;
import permission.PermissionUtils;

import com.zalredor.secretshoot.base.AppBaseFragment;
import com.zalredor.secretshoot.bean.QuickTilesBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.NotificationBarService;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.ToastUtils;
import com.zalredor.secretshoot.utils.ViewAnimations;
import com.zalredor.secretshoot.widget.switchbutton.SwitchButton;

import java.util.Arrays;
import java.util.List;

import callbacks.NotificationPresenter;
import callbacks.PermissionView;
import app.dialog.PermissionDialog;
import presenter.SubscriptionPresenter;
import ui.AdManager2;
import ui.AppNavigator;

/**
 * Settings page for the notification bar service and its three quick tiles.
 */
public class NotificationBarFragment extends AppBaseFragment<NotificationPresenter> implements PermissionView {
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_notification_bar;
    }

    /**
     * Stays false until onPermissionResult reports otherwise, so the button starts as "create".
     */
    public boolean notificationActive;

    @Override
    public NotificationPresenter createPresenter() {
        return new SubscriptionPresenter(this);
    }

    @Override
    public void onPermissionResult(boolean request, boolean isCheck) {
        // 通知栏服务状态
        notificationActive = request;
        refreshNotificationButton();
    }

    public View notificationHint; // 提示语
    public Button createNotificationButton;

    private boolean hasOverlayPermission() {
        return PermissionUtils.isGranted(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_CreateNotification: { // 创建通知栏
                        // While active, a tap only stops the service. Starting it goes through the
                        // checks below, in order.
                        if (notificationActive) {
                            NotificationBarService.stopService(mContext);
                        }
                        else { // 需要权限
                            // Without the overlay permission nothing starts. The dialog's confirm
                            // path taps this button again.
                            if (!hasOverlayPermission()) {
                                showOverlayDialog(getString(R.string.floating_window_permission_hint));
                                return;
                            }
                            // An unauthorized user only gets a toast; the flow continues either
                            // way.
                            if (!AdManager2.getInstance().isAuthorized()) {
                                ToastUtils.showShortResource(R.string.need_auth_to_use);
                            }
                            PermissionUtils.with(mContext).permission(Manifest.permission.POST_NOTIFICATIONS).request(new PermissionListener() {
                                @Override
                                public void onDenied(List list, boolean never) {
                                    PermissionHelper.handleDenied(this, list, never);
                                }
                    
                                @Override
                                public void onGranted(List list, boolean allGranted) {
                                    // 检测是否忽略电池优化
                                    if (!powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName())) {
                                        ToastUtils.showShortResource(R.string.ignore_battery_hint);
                                        AppNavigator.requestIgnoreBatteryOptimization(mContext);
                                    }
                                    NotificationBarService.startService(mContext, "action_show_notification");
                                }
                            });
                        }
                    } break;
                    case R.id.ll_Tutorial: { // 查看教程
                        AppNavigator.openBackstageCameraHelp(mContext, 2);
                    } break;
                    case R.id.ll_NotificationPermission: { // 处理通知栏权限
                        PermissionUtils.startPermissionActivity(mContext, Arrays.asList("android.permission.NOTIFICATION_SERVICE"), 1016);
                    } break;
                    case R.id.ll_QuickFrontRecord: // 前置录像
                    case R.id.ll_QuickRearRecord: // 后置录像
                    case R.id.ll_QuickBlackScreen: { // 黑屏录像
                        Object tag = v.getTag();
                        // The tag must be a String and is passed on as is. A missing or non-String
                        // tag makes the tap do nothing.
                        if (tag != null && tag instanceof String) {
                            String tileAction = (String) tag;
                            AppNavigator.openTileSettings(mContext, tileAction);
                        }
                    } break;
                    default:
                        break;
                }
            }
        };
    }

    public ImageView frontRecordIcon; // 前置录像快捷图标
    public ImageView rearRecordIcon; // 后置录像快捷图标
    public ImageView blackScreenIcon; // 黑屏录像快捷图标

    public TextView frontRecordLabel; // 前置录像快捷图标文字按钮
    public TextView rearRecordLabel; // 后置录像快捷图标文字按钮
    public TextView blackScreenLabel; // 黑屏录像快捷图标文字按钮

    public SwitchButton autoCollapseSwitch;

    @Override
    public void initVariables() {
        // Must run before any click, since the create flow and onActivityResult dereference
        // powerManager.
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        createNotificationButton = view.findViewById(R.id.btn_CreateNotification);
        notificationHint = view.findViewById(R.id.tv_NotificationNotShowHint);
        autoCollapseSwitch = view.findViewById(R.id.sb_AutoCollapse);
        frontRecordIcon = view.findViewById(R.id.iv_QuickFrontRecord);
        rearRecordIcon = view.findViewById(R.id.iv_QuickRearRecord);
        blackScreenIcon = view.findViewById(R.id.iv_QuickBlackScreen);
        frontRecordLabel = view.findViewById(R.id.tv_QuickFrontRecord);
        rearRecordLabel = view.findViewById(R.id.tv_QuickRearRecord);
        blackScreenLabel = view.findViewById(R.id.tv_QuickBlackScreen);
        View.OnClickListener clickListener = createClickListener();
        createNotificationButton.setOnClickListener(clickListener);
        view.findViewById(R.id.ll_QuickFrontRecord).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_QuickRearRecord).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_QuickBlackScreen).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_Tutorial).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_NotificationPermission).setOnClickListener(clickListener);
        autoCollapseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setQuickSettingsAutoCollapseOnClick((isChecked));
            }
        });
    }

    private void loadTileIcon(ImageView iconView,QuickTilesBean.ItemBean itemBean) {
        String iconPath = itemBean.getSelIconAssetPath();
        // An empty asset path falls back to the item's default resource. Otherwise the bitmap is
        // loaded from assets.
        if (TextUtils.isEmpty(iconPath)) {
            int iconResId = itemBean.getDefaultResId();
            iconView.setImageResource(iconResId);
        }
        else {
            Bitmap bitmap = AppUtils.loadAssetBitmap(mContext, iconPath);
            iconView.setImageBitmap(bitmap);
        }
    }

    public final void refreshQuickTiles() {
        // Each tile is looked up by its resource text. All three items are dereferenced without a
        // check, so getActionInfo must return one for each.
        QuickTilesBean quickTilesBean = PreferenceManager.getInstance().getQuickSettingsTiles(mContext);
        QuickTilesBean.ItemBean frontItemBean = quickTilesBean.getActionInfo(getString(R.string.quick_action_front_record));
        loadTileIcon(frontRecordIcon, frontItemBean);
        frontRecordLabel.setText(frontItemBean.getLable());

        QuickTilesBean.ItemBean rearItemBean = quickTilesBean.getActionInfo(getString(R.string.quick_action_rear_record));
        loadTileIcon(rearRecordIcon, rearItemBean);
        rearRecordLabel.setText(rearItemBean.getLable());

        QuickTilesBean.ItemBean blackScreenBean = quickTilesBean.getActionInfo(getString(R.string.quick_action_black_mode));
        loadTileIcon(blackScreenIcon, blackScreenBean);
        blackScreenLabel.setText(blackScreenBean.getLable());
    }

    private void refreshNotificationButton() {
        if (notificationActive) {
            createNotificationButton.setText(R.string.cancel_notification);
            notificationHint.setVisibility(View.VISIBLE);
            ViewAnimations.fadeIn(notificationHint, 300L);
        }
        else {
            createNotificationButton.setText(R.string.create_notification);
            // GONE is set only once the hide animation ends, so the layout collapses after the
            // fade rather than cutting it off.
            ViewAnimations.fadeOut(notificationHint, 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notificationHint.setVisibility(View.GONE);
                }
            });
        }
    }

    public PowerManager powerManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1017: { // 忽略电池优化
                // 电量优化处理
                if (powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName())) {
                    NotificationBarService.startService(mContext, "action_show_notification");
                }
            } break;
            case 1018: { // 快捷磁贴设置
                // Any result other than OK keeps the tiles as they are.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                refreshQuickTiles();
            } break;
        }
    }

    @Override
    public void onFirstUserVisible() {
        // 获取服务状态
        NotificationBarService.startService(mContext, "action_service_status");
        refreshQuickTiles();

        // 处理磁贴自动收起设置
        autoCollapseSwitch.setChecked(PreferenceManager.getInstance().isQuickSettingsAutoCollapseOnClick());
    }

    // 显示悬浮窗权限对话框
    private void showOverlayDialog(String message) {
        SpannableStringBuilder hintStr = new SpannableStringBuilder(message);
        PermissionDialog.newInstance(hintStr, new PermissionDialog.PermissionCallback() {
                    @Override
                    public void onConfirm() {
                        // The hint is a format string with the app name filled in.
                        if (AppUtils.isAndroidROrLater()) {
                            String showHint = String.format(getString(R.string.floating_window_open_hint),
                                                            getString(R.string.app_name));
                            showToastCenter(showHint);
                        }
                        PermissionUtils.with(mContext).permission(Manifest.permission.SYSTEM_ALERT_WINDOW).request(new PermissionListener() {
                            @Override
                            public void onDenied(List list, boolean never) {
                                PermissionHelper.handleDenied(this, list, never);
                            }
                    
                            @Override
                            public void onGranted(List list, boolean allGranted) {
                                // 触发通知栏
                                createNotificationButton.callOnClick();
                            }
                        });
                    }
                })
                .show(getViewFragmentManager());
    }
}
