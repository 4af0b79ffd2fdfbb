/*
 * Guides the user through adding the BackstageCameraWidget to the home screen. The add button
 * first checks the overlay permission and, if it is missing, shows an explanation dialog, requests
 * the permission and replays the button click once it is granted. With the permission in place,
 * the fragment records the current widget count, sets pendingWidgetAdd and asks the launcher to
 * pin the widget; if pinning is unavailable, it shows manual steps at once. When the page becomes
 * visible again, onUserVisible compares the widget count with the recorded one and shows either a
 * success toast or the manual-steps dialog.
 */
package com.zalredor.secretshoot.fragment;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import permission.PermissionHelper;
import permission.PermissionListener;
import permission.PermissionUtils;

import com.zalredor.secretshoot.base.AppBaseFragment;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.widget.BackstageCameraWidget;

import java.util.List;

import app.dialog.CustomDialog;
import app.dialog.PermissionDialog;

import ui.AppNavigator;

/**
 * widget 手动添加引导
 */
public class WidgetGuideFragment extends AppBaseFragment {

    /**
     * Kept as a field so the permission-grant callback can replay its click.
     */
    public Button addWidgetButton;

    // 是否请求了添加 widget
    public boolean pendingWidgetAdd;
    // 记录上一次 widget 数量，用于检测是否新增
    public int lastWidgetCount;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        addWidgetButton = view.findViewById(R.id.btn_AddWidget);
        View.OnClickListener clickListener = createClickListener();
        addWidgetButton.setOnClickListener(clickListener);
        view.findViewById(R.id.ll_Tutorial).setOnClickListener(clickListener);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 悬浮窗权限检查
     */
    private boolean hasOverlayPermission() {
        return PermissionUtils.isGranted(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_AddWidget:
                        //首先判断权限

                        if (!hasOverlayPermission()) {
                            requestOverlayPermission(getString(R.string.floating_window_permission_hint));
                        } else {
                            pendingWidgetAdd = true;
                            // The baseline is taken before the pin request, so a widget added by
                            // that request makes the count exceed it.
                            lastWidgetCount = countWidgets();
                            // requestPinWidget returns false below API 26, when the launcher
                            // cannot pin, or when the request is refused. The dialog is then shown
                            // right away, and the flag is cleared so onUserVisible does not show
                            // it a second time.
                            if (!requestPinWidget()) {
                                showAddWidgetDialog();
                                pendingWidgetAdd = false;
                            }
                        }
                        break;
                    case R.id.ll_Tutorial:
                        AppNavigator.openBackstageCameraHelp(mContext, 3);
                        break;
                }
            }
        };
    }


    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_widget;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // 在页面可见时检测 widget 数量变化
        if (pendingWidgetAdd) {
            // Example: with a baseline of 1, a count of 2 shows the toast and sets the baseline to
            // 2, while a count of 1 shows the manual-steps dialog.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int count = countWidgets();
                    if (count > lastWidgetCount) {
                        showToast(getString(R.string.succeeded_to_create_widget));
                        lastWidgetCount = count;
                    } else {
                        showAddWidgetDialog();
                    }
                    // Cleared in both outcomes, so each pin request is checked once.
                    pendingWidgetAdd = false;
                }
            }, 500);
        }
    }

    /**
     * Counts the placed instances of this app's widget provider; a null id array counts as 0.
     */
    public final int countWidgets() {
        AppWidgetManager appWidgetManager = mContext.getSystemService(AppWidgetManager.class);
        ComponentName componentName = new ComponentName(mContext, BackstageCameraWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        return appWidgetIds == null ? 0 : appWidgetIds.length;
    }

    /**
     * 申请悬浮窗权限
     *
     * @param content
     */
    private void requestOverlayPermission(String content) {
        // The explanation dialog comes first. The permission request starts only after the user
        // confirms, with an extra toast on Android R and later.
        PermissionDialog.newInstance(new SpannableStringBuilder(content), new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                if (AppUtils.isAndroidROrLater()) {
                    String contents = String.format(getString(R.string.floating_window_open_hint), getString(R.string.app_name));
                    showToastCenter(contents);
                }
                PermissionUtils.with(mContext)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .request(new PermissionListener() {
                            @Override
                            public void onDenied(List deniedList, boolean isPermanentDenied) {
                                // Denials, temporary or permanent, are passed on to
                                // PermissionHelper.
                                PermissionHelper.handleDenied(this, deniedList, isPermanentDenied);
                            }

                            @Override
                            public void onGranted(List grantedList, boolean all) {
                                // Replaying the click reruns the whole add flow, including the
                                // permission check.
                                addWidgetButton.callOnClick();
                            }
                        });
            }

        }).show(getViewFragmentManager());
    }

    /**
     * The preview RemoteViews travel in the extras. Because the success callback is null, success
     * is inferred later by counting widgets in onUserVisible.
     */
    public final boolean requestPinWidget() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = mContext.getSystemService(AppWidgetManager.class);
            ComponentName myProvider = new ComponentName(mContext, BackstageCameraWidget.class);
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Bundle extras = new Bundle();
                // 使用布局文件作为预览
                RemoteViews previewViews = new RemoteViews(mContext.getPackageName(), R.layout.component_widget_control);
                extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, previewViews);
                return appWidgetManager.requestPinAppWidget(myProvider, extras, null);
            }
        }
        return false;
    }

    public final void showAddWidgetDialog() {
        String title = getString(R.string.failed_to_create_widget);
        // The message is the first step, a newline, and then the second step with the app name
        // filled in.
        String content = new StringBuilder(getString(R.string.add_widget_step_1)
                + "\n" + String.format(getString(R.string.add_widget_step_2), getString(R.string.app_name))).toString();
        CustomDialog.showDialog(getViewFragmentManager(), title, content, false, Gravity.LEFT, null);

    }

}
