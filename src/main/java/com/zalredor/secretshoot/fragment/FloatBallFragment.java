package com.zalredor.secretshoot.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import permission.PermissionListener;
import permission.PermissionUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.qmuiteam.qmui.widget.QMUISlider;
import com.zalredor.secretshoot.base.AppBaseFragment;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.FloatBallService;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.Logger;
import com.zalredor.secretshoot.utils.ToastUtils;

import image.ImageLoader;

import app.dialog.ChoiceDialogs;
import app.dialog.FloatBallSelectDialog;
import app.dialog.PermissionDialog;

import callbacks.FloatBallPresenter;
import callbacks.ToggleView;

import java.util.LinkedHashMap;
import java.util.List;

import presenter.EventPresenter;

import ui.AdManager2;
import ui.AppNavigator;

/**
 * 浮球和后台拍照设置
 */

public class FloatBallFragment extends AppBaseFragment<FloatBallPresenter> implements ToggleView {

    public TextView floatAlphaText;
    public TextView cameraAlphaText;

    public View autoCollapseLayout;
    public TextView floatOffsetText;
    public View tutorialLayout;
    public TextView panelStyleText;
    public TextView collapseTimeText;
    public Button createFloatViewButton;
    public SimpleDraweeView floatIconView;
    public boolean serviceEnabled;//浮球服务是否正在开启中

    public LinkedHashMap<Integer, String> panelStyleOptions;
    public LinkedHashMap<Integer, String> collapseTimeOptions;

    @Override
    public FloatBallPresenter createPresenter() {
        return new EventPresenter(this);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_FloatBallAlpha:
                        // The slider runs five below the stored alpha, so the value can never go
                        // under 5%. A stored 50% opens the slider at 45, and slider progress 0–95
                        // maps to 5–100%.
                        showAlphaPopupAt(floatAlphaText, PreferenceManager.getInstance().getFloatBallAlpha() - 5, new QMUISlider.DefaultCallback() {
                            @Override
                            public void onProgressChange(QMUISlider seekBar, int progress, int maxProgress, boolean touching) {
                                // While dragging, only the label changes. Nothing is saved yet.
                                floatAlphaText.setText((progress + 5) + "%");
                            }

                            @Override
                            public void onTouchUp(QMUISlider seekBar, int progress, int maxProgress) {
                                // Saving and the service refresh happen once, when the finger
                                // lifts, not on every step of the drag.
                                PreferenceManager.getInstance().setFloatBallAlpha(progress + 5);
                                FloatBallService.startService(mContext, "action_refresh_float_ball");
                            }
                        });
                        break;
                    case R.id.tv_CameraPreviewAlpha:
                        // This uses the same five-point shift as the float ball alpha: stored 30%
                        // opens the slider at 25.
                        showAlphaPopupAt(cameraAlphaText, PreferenceManager.getInstance().getFloatCameraPreviewAlpha() - 5, new QMUISlider.DefaultCallback() {
                            @Override
                            public void onProgressChange(QMUISlider seekBar, int progress, int maxProgress, boolean touching) {
                                cameraAlphaText.setText((progress + 5) + "%");
                            }

                            @Override
                            public void onTouchUp(QMUISlider seekBar, int progress, int maxProgress) {
                                PreferenceManager.getInstance().setFloatCameraPreviewAlpha(progress + 5);
                                FloatBallService.startService(mContext, "action_refresh_float_ball");
                            }
                        });
                        break;
                    case R.id.tv_FloatBallOffset:
                        showOffsetPopup();
                        break;
                    case R.id.ll_Tutorial:
                        AppNavigator.openBackstageCameraHelp(mContext, 1);
                        PreferenceManager.getInstance().setFloatBallFirstUse(false);
                        break;
                    case R.id.tv_PanelStyle:
                        // The current style is passed so the dialog can mark it. The chosen key is
                        // saved before the view is updated.
                        final int currentStyle = PreferenceManager.getInstance().getFloatBallPanelStyle();
                        ChoiceDialogs.newInstance(getString(R.string.setup_panel_style), panelStyleOptions, currentStyle, new ChoiceDialogs.OnChoiceListener() {
                            @Override
                            public void onChoice(int key) {
                                PreferenceManager.getInstance().setFloatBallPanelStyle(key);
                                showPanelStyle(key);
                            }
                        }).show(getViewFragmentManager());
                        break;
                    case R.id.tv_CollapseTime:
                        final int autoCollapseTime = PreferenceManager.getInstance().getFloatBallAutoCollapse();
                        // The key is the delay in seconds, and 0 means the panel never collapses
                        // by itself.
                        ChoiceDialogs.newInstance(getString(R.string.panel_automatic_collapse_time), collapseTimeOptions, autoCollapseTime, new ChoiceDialogs.OnChoiceListener() {
                            @Override
                            public void onChoice(int key) {
                                String text = collapseTimeOptions.get(key);
                                collapseTimeText.setText(text);
                                PreferenceManager.getInstance().setFloatBallAutoCollapse(key);
                            }
                        }).show(getViewFragmentManager());
                        break;
                    case R.id.btn_CreateFloatView:
                        // serviceEnabled is set only through onToggle. If the service never
                        // reports back, the button keeps treating it as stopped.
                        if(serviceEnabled){
                            FloatBallService.stopService(mContext);
                        }else{
                            // Without overlay permission the service is not started. After the
                            // permission is granted, the dialog's callback clicks this button
                            // again.
                            if (!checkOverlayPermission()) {//没有权限
                                showPermissionDialog(getString(R.string.floating_window_permission_hint));
                                return;
                            }
                            // A missing authorization only shows a toast. The service is still
                            // started.
                            if (!AdManager2.getInstance().isAuthorized()) {
                                ToastUtils.showShortResource(R.string.need_auth_to_use);
                            }
                            FloatBallService.startService(mContext, "action_start_float_ball");
                            //返回主界面
                            AppNavigator.goHome(mContext);
                        }
                        break;
                    case R.id.ll_SelButton:
                        AppNavigator.openFloatBtnSel(mContext);
                        break;
                    case R.id.ll_CustomStyle:
                        final DialogFragment dialog = FloatBallSelectDialog.newInstance(new FloatBallSelectDialog.BallSelectListener() {
                            @Override
                            public void onGotoSet() {
                                // This request code must match the check in onActivityResult, or
                                // the picked image is ignored.
                                AppNavigator.pickImage(mContext, 1006);
                            }

                            @Override
                            public void onDefault() {
                                // An empty path means the default icon. initViews and the service
                                // refresh rely on that.
                                PreferenceManager.getInstance().setFloatBallPath("");
                                ImageLoader.loadResource(R.drawable.ic_float_ball_main_enable, floatIconView);
                                FloatBallService.startService(mContext, "action_refresh_float_ball");
                            }
                        });
                        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        break;
                }
            }
        };
    }

    /**
     * This returns true only when the overlay permission is already granted.
     */
    private boolean checkOverlayPermission() {
        //isGranted 返回 false，表示没有权限。
        return PermissionUtils.isGranted(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    private void showGuidePopup() {
        // This runs 500 ms after a post, so the context or views may already be gone. In that case
        // it does nothing.
        if (mContext == null || tutorialLayout == null) return;
        //设置Contentview
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_to_float, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so it does not take input away from the screen below it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        int xOff = AppUtils.dpToPx(mContext, 0);
        // A negative y offset of 15dp pulls the popup up so it overlaps the tutorial row.
        int yOff = AppUtils.dpToPx(mContext, 15);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_vertical_guide);
        contentView.startAnimation(animation);
        // A failure to show the popup is only logged, so the guide can silently not appear.
        try {
            popupWindow.showAsDropDown(tutorialLayout, -xOff, -yOff);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void showPermissionDialog(String message) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        PermissionDialog.newInstance(builder, new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                // On Android R and later, a centered hint names the app before the permission
                // request opens.
                if (AppUtils.isAndroidROrLater()) {
                    String text = getString(R.string.floating_window_open_hint);
                    String string = String.format(text, getString(R.string.app_name));
                    showToastCenter(string);
                }
                PermissionUtils.with(mContext).permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .request(new PermissionListener() {
                            @Override
                            public void onGranted(List permissions, boolean all) {
                                //授权后重新执行创建浮球
                                createFloatViewButton.callOnClick();
                            }
                        });
            }
        }).show(getViewFragmentManager());
    }

    /**
     * Only style 1 shows the auto-collapse row. A key missing from panelStyleOptions sets null,
     * which shows empty text.
     */
    public final void showPanelStyle(int panelStyle) {
        panelStyleText.setText(panelStyleOptions.get(panelStyle));
        autoCollapseLayout.setVisibility(panelStyle == 1 ?
                View.VISIBLE : View.GONE);
    }

    /**
     * currentProgress must already be shifted by the caller. The callback owns the shift back and
     * the saving.
     */
    public final void showAlphaPopupAt(TextView anchorView, int currentProgress, QMUISlider.Callback callback) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_alpha_select, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable with a background and outside touch enabled, so tapping elsewhere
        // dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        QMUISeekBar sb_AlphaSel = contentView.findViewById(R.id.sb_AlphaSel);
        // 95 ticks cover the 5–100% range once shifted by five.
        sb_AlphaSel.setTickCount(95);
        sb_AlphaSel.setCurrentProgress(currentProgress);
        sb_AlphaSel.setCallback(callback);
        sb_AlphaSel.setClickToChangeProgress(true);
        // A negative offset of 20dp lifts the popup over its anchor text.
        int yOffset = -AppUtils.dpToPx(mContext, 20);
        try {
            popupWindow.showAsDropDown(anchorView, 0, yOffset);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public final void showOffsetPopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_alpha_select, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        final QMUISeekBar sb_AlphaSel = contentView.findViewById(R.id.sb_AlphaSel);
        TextView tv_Title = contentView.findViewById(R.id.tv_Title);
        tv_Title.setText(R.string.edge_offset);
        // The offset is stored ten above the slider. Its 90 ticks give 10–100%, so stored 40%
        // opens at 30.
        sb_AlphaSel.setTickCount(90);
        sb_AlphaSel.setCurrentProgress(PreferenceManager.getInstance().getFloatBallOffset() - 10);
        sb_AlphaSel.setCallback(new QMUISlider.DefaultCallback() {
            @Override
            public void onProgressChange(QMUISlider seekBar, int progress, int maxProgress, boolean touching) {
                floatOffsetText.setText((progress + 10) + "%");
            }

            @Override
            public void onTouchUp(QMUISlider seekBar, int progress, int maxProgress) {
                //设置边缘偏移值
                PreferenceManager.getInstance().setFloatBallOffset(progress + 10);
                //发布Service，刷新位置
                FloatBallService.startService(mContext, "action_refresh_float_ball");
            }
        });
        sb_AlphaSel.setClickToChangeProgress(true);
        int yOffset = -AppUtils.dpToPx(mContext, 20);
        try {
            popupWindow.showAsDropDown(floatOffsetText, 0, yOffset);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void initVariables() {
        // LinkedHashMap keeps the options in the order they are put here.
        panelStyleOptions = new LinkedHashMap<>();
        panelStyleOptions.put(1, getString(R.string.float_view_style_1));
        panelStyleOptions.put(2, getString(R.string.float_view_style_2));
        collapseTimeOptions = new LinkedHashMap<>();
        // Keys are seconds and must match the values saved through setFloatBallAutoCollapse.
        collapseTimeOptions.put(0, getString(R.string.no_do_this));
        collapseTimeOptions.put(2, String.format(getString(R.string.number_seconds_later), 2));
        collapseTimeOptions.put(4, String.format(getString(R.string.number_seconds_later), 4));
        collapseTimeOptions.put(6, String.format(getString(R.string.number_seconds_later), 6));
        collapseTimeOptions.put(10, String.format(getString(R.string.number_seconds_later), 10));
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        createFloatViewButton = contentView.findViewById(R.id.btn_CreateFloatView);
        floatAlphaText = contentView.findViewById(R.id.tv_FloatBallAlpha);
        cameraAlphaText = contentView.findViewById(R.id.tv_CameraPreviewAlpha);
        floatOffsetText = contentView.findViewById(R.id.tv_FloatBallOffset);
        panelStyleText = contentView.findViewById(R.id.tv_PanelStyle);
        autoCollapseLayout = contentView.findViewById(R.id.ll_AutoCollapse);
        floatIconView = contentView.findViewById(R.id.iv_FloatBallIcon);
        tutorialLayout = contentView.findViewById(R.id.ll_Tutorial);
        collapseTimeText = contentView.findViewById(R.id.tv_CollapseTime);
        View.OnClickListener clickListener = createClickListener();
        floatAlphaText.setOnClickListener(clickListener);
        cameraAlphaText.setOnClickListener(clickListener);
        floatOffsetText.setOnClickListener(clickListener);
        tutorialLayout.setOnClickListener(clickListener);
        panelStyleText.setOnClickListener(clickListener);
        collapseTimeText.setOnClickListener(clickListener);
        createFloatViewButton.setOnClickListener(clickListener);
        contentView.findViewById(R.id.ll_CustomStyle).setOnClickListener(clickListener);
        contentView.findViewById(R.id.ll_SelButton).setOnClickListener(clickListener);
        //初始化透明度
        int floatBallAlpha = PreferenceManager.getInstance().getFloatBallAlpha();
        // Labels show the stored values directly. The popups subtract the shift before showing the
        // slider.
        floatAlphaText.setText(floatBallAlpha + "%");
        int cameraPreviewAlpha = PreferenceManager.getInstance().getFloatCameraPreviewAlpha();
        cameraAlphaText.setText(cameraPreviewAlpha + "%");
        int floatBallOffset = PreferenceManager.getInstance().getFloatBallOffset();
        floatOffsetText.setText(floatBallOffset + "%");
        //设置图标
        String floatBallPath = PreferenceManager.getInstance().getFloatBallPath();
        // An empty path falls back to the bundled default icon.
        if (!TextUtils.isEmpty(floatBallPath)) {
            ImageLoader.loadPath(floatBallPath, floatIconView);
        } else {
            ImageLoader.loadResource(R.drawable.ic_float_ball_main_enable, floatIconView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only handled for the image-pick code when the pick succeeded and there is
        // data. A cancelled pick changes nothing.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK && data != null) {
            // The stored path is the returned URI string, which is used for both display and
            // saving.
            String path = data.getDataString();
            //显示选中的图标
            ImageLoader.loadPath(path, floatIconView);
            //保存路径并通知Service刷新
            PreferenceManager.getInstance().setFloatBallPath(path);
            FloatBallService.startService(mContext, "action_refresh_float_ball");
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        //发布Service，查询服务状态
        FloatBallService.startService(mContext, "action_query_enable_status");
        // The guide popup is shown only on first use, delayed 500 ms.
        if (PreferenceManager.getInstance().isFloatBallFirstUse()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuidePopup();
                }
            }, 500);
        }
        showPanelStyle(PreferenceManager.getInstance().getFloatBallPanelStyle());
        // If the stored delay is not one of the keys, get returns null and the label shows empty
        // text.
        collapseTimeText.setText(collapseTimeOptions.get(PreferenceManager.getInstance().getFloatBallAutoCollapse()));
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_float_ball;
    }

    @Override
    public void onToggle(boolean isOpen) {
        // The flag is set before the text update, which reads it.
        serviceEnabled = isOpen;
        updateCreateButtonText();
    }

    public final void updateCreateButtonText(){
        if(serviceEnabled){
            createFloatViewButton.setText(R.string.destroy_float_view);
        }else{
            createFloatViewButton.setText(R.string.create_float_view);
        }
    }
}
