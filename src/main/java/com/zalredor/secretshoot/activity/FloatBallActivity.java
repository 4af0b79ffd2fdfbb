/*
 * Binds the floating ball settings screen to saved preferences and to FloatBallService. Each
 * control writes its value to PreferenceManager, then sends the service an action string so a
 * running ball redraws. The enable switch is the exception: the screen asks the service for its
 * state in onFirstVisible and shows the answer through onToggle. Turning the ball on first checks
 * the overlay permission. A custom icon comes back from an image picker through onActivityResult
 * under request code 1006. The alpha and offset sliders save on every move but tell the service
 * only when their popup closes.
 */
package com.zalredor.secretshoot.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.service.FloatBallService;
import com.zalredor.secretshoot.widget.switchbutton.SwitchButton;

import permission.PermissionListener;
import permission.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUISlider;
import callbacks.FloatBallPresenter;
import callbacks.ToggleView;
import app.dialog.AttentionDialog;
import app.dialog.FloatBallSelectDialog;
import app.dialog.PermissionDialog;
import ui.AdManager2;
import ui.AppNavigator;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import presenter.EventPresenter;
import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.Logger;
import com.zalredor.secretshoot.utils.ToastUtils;
import image.ImageLoader;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Settings screen for the floating ball: turn it on or off, quick capture, transparency, edge
 * offset and a custom icon. Changes are saved in PreferenceManager and passed to FloatBallService as
 * action strings.
 */
public class FloatBallActivity extends AppBaseActivity<FloatBallPresenter> implements ToggleView {
    /**
     * View references assigned in initViews, except tutorialText, which initTitle assigns. The
     * listeners and popups read them, so they hold null until initViews has run.
     */
    public SwitchButton enableSwitch;
    public SwitchButton quickCapSwitch;
    public View settingsLayout;
    public TextView alphaText;
    public TextView offsetText;
    public TextView gotoSettingText;
    public TextView tutorialText;
    public SimpleDraweeView iconView;

    @Override
    public int getContentViewLayoutID() {
        // Layout that supplies every view ID looked up in initTitle and initViews.
        return R.layout.activity_float_ball;
    }

    @Override
    public void initVariables() {

    }

    /**
     * Fills the shared title bar with the screen title, a back button and a tutorial link. It also
     * assigns tutorialText, which showGuidePopup later uses as its anchor.
     */
    public final void initTitle() {
        View titleRoot = findViewById(R.id.rl_Title);

        //标题
        TextView titleText = titleRoot
                .findViewById(R.id.tv_TitleName);
        titleText.setText(getString(R.string.function_float_ball));

        //返回按钮
        ImageView leftIcon = titleRoot
                .findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //教程按钮
        tutorialText = titleRoot
                .findViewById(R.id.tv_Right);
        tutorialText.setText(R.string.function_tutorial);
        tutorialText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openBackstageCameraHelp(mContext, 1);
                // Runs on every tap, always with false. isFloatBallFirstUse() in initViews decides
                // whether the guide popup appears on a later visit.
                PreferenceManager.getInstance().setFloatBallFirstUse(false);
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Runs first so that tutorialText exists before the guide popup is scheduled at the end of
        // this method.
        initTitle();
        enableSwitch = findViewById(R.id.sb_EnableFloatBall);

        quickCapSwitch = findViewById(R.id.sb_QuickCap);

        alphaText = findViewById(R.id.tv_FloatBallAlpha);
        offsetText = findViewById(R.id.tv_FloatBallOffset);
        settingsLayout = findViewById(R.id.ll_FloatSettings);
        gotoSettingText = findViewById(R.id.tv_GotoFloatSetting);
        iconView = findViewById(R.id.iv_FloatBallIcon);

        View.OnClickListener buttonsListener = createClickListener();
        alphaText.setOnClickListener(buttonsListener);
        offsetText.setOnClickListener(buttonsListener);
        View customStyleView = findViewById(R.id.ll_CustomStyle);
        customStyleView.setOnClickListener(buttonsListener);

        // The saved quick capture value is applied before any listener is attached, so restoring
        // it does not save it again or send a refresh to the service.
        quickCapSwitch.setChecked(PreferenceManager.getInstance().isFloatBallQuickCapture(), false);

        CompoundButton.OnCheckedChangeListener switchListener = createSwitchListener();
        // enableSwitch is not read from settings here. Its state comes from the service's reply to
        // action_query_enable_status, through onToggle.
        enableSwitch.setOnCheckedChangeListener(switchListener);
        quickCapSwitch.setOnCheckedChangeListener(switchListener);

        setupClickableLink();

        // Stored values are whole percents, so a stored alpha of 60 shows as "60%".
        alphaText.setText(PreferenceManager.getInstance().getFloatBallAlpha() + "%");
        offsetText.setText(PreferenceManager.getInstance().getFloatBallOffset() + "%");
        String iconUri = PreferenceManager.getInstance().getFloatBallPath();
        // An empty URI means the default icon. onDefault stores "" for that reason.
        if(!TextUtils.isEmpty(iconUri)) {
            ImageLoader.loadPath(iconUri, iconView);
        } else {
            ImageLoader.loadResource(R.drawable.ic_float_ball_main_enable, iconView);
        }
        // The guide popup is posted on the anchor view with a 500 ms delay instead of being shown
        // directly during initViews.
        if(PreferenceManager.getInstance().isFloatBallFirstUse()) {
            tutorialText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuidePopup();
                }
            }, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 must match the request code passed to AppNavigator.pickImage in the custom style
        // dialog.
        if(requestCode == 1006
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The picked image's URI string is shown at once, stored as the icon path and
            // announced to the service so a running ball picks up the new icon.
            String uri = data.getDataString();
            ImageLoader.loadPath(uri, iconView);
            PreferenceManager.getInstance().setFloatBallPath(uri);
            FloatBallService.startService(mContext, "action_refresh_float_ball");
        }
    }

    @Override
    public FloatBallPresenter createPresenter() {
        // EventPresenter acts as the FloatBallPresenter for this screen and is given the activity
        // as its ToggleView.
        return new EventPresenter(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Asks the service for its current on or off state; the reply is expected back through
        // onToggle.
        FloatBallService.startService(mContext, "action_query_enable_status");
        // The recording warning appears on each first visit while its preference is set. It is
        // turned off only when the dialog reports autoConfirm as true; otherwise it shows again
        // next time.
        if(PreferenceManager.getInstance().isShowFloatRecordWarning()) {
            DialogFragment dialogFragment = AttentionDialog.newInstanceWithListener(
                    String.format(getString(R.string.float_video_record_warning_hint),
                    getString(R.string.label_black)),
                    new AttentionDialog.AttentionListener() {
                @Override
                public void onKnown(boolean autoConfirm) {
                    if (autoConfirm) {
                        PreferenceManager.getInstance().setShowFloatRecordWarning(false);
                    }
                }
            });
            dialogFragment.show(getViewFragmentManager(), dialogFragment.getClass().getSimpleName());
        }
    }

    @Override
    public void onToggle(boolean enabled) {
        // Mirrors the service's reported state onto the enable switch.
        enableSwitch.setChecked(enabled, false);
    }

    /**
     * Shows a non-focusable hint bubble under the tutorial link. The empty BitmapDrawable
     * background together with outside-touchable lets a tap elsewhere close it. The offsets are 0
     * dp across and 15 dp up, so the bubble overlaps the anchor slightly.
     */
    public final void showGuidePopup() {
        View popupRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_to_float, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupRoot);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        int horizontalOffset = AppUtils.dpToPx(mContext, 0);
        int verticalOffset = AppUtils.dpToPx(mContext, 15);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_vertical_guide);
        popupRoot.startAnimation(animation);
        // Any exception thrown while showing the popup is logged instead of crashing the screen.
        try {
            popupWindow.showAsDropDown(tutorialText, -horizontalOffset, -verticalOffset);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * True only when PermissionUtils reports the overlay (SYSTEM_ALERT_WINDOW) permission as
     * granted.
     */
    public final boolean hasOverlayPermission() {
        if(PermissionUtils.isGranted(mContext, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return true;
        }
        return false;
    }

    /**
     * Explains the need for the overlay permission in a dialog before requesting it. On confirm,
     * Android R and later also get a centered toast naming the app, then the request starts.
     */
    public final void requestOverlayPermission(String content) {
        PermissionDialog.newInstance(new SpannableStringBuilder(content), new PermissionDialog.PermissionCallback() {
            @Override
            public void onConfirm() {
                if (AppUtils.isAndroidROrLater()) {
                    String hint = String.format(getString(R.string.floating_window_open_hint),
                            getString(R.string.app_name));
                    showToastCenter(hint);
                }

                PermissionUtils.with(mContext)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .request(new PermissionListener() {
                            @Override
                            public void onGranted(List<String> permissionsGranted, boolean isAllGranted) {
                                // Turns the enable switch on once the permission is granted.
                                enableSwitch.setChecked(true);
                            }
                        });
            }
        }).show(getViewFragmentManager());
    }

    /**
     * Appends a tap-to-open link to the hint text. The span covers the whole appended string and
     * draws it in the black text color. LinkMovementMethod is what passes taps on to a
     * ClickableSpan.
     */
    public final void setupClickableLink() {
        SpannableString linkSpan = new SpannableString(getString(R.string.click_to_setup));
        linkSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openAppDetailsSettings(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mRes.getColor(R.color.textBlackColor));
            }
        }, 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gotoSettingText.append(linkSpan);
        gotoSettingText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One listener serves both switches and tells them apart by view ID.
     */
    public final CompoundButton.OnCheckedChangeListener createSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.sb_EnableFloatBall:
                        if (isChecked) {
                            // Without the overlay permission the request starts and the switch
                            // flips back off, so it never shows on while the ball cannot be drawn.
                            if (!hasOverlayPermission()) {
                                //申请悬浮窗权限
                                requestOverlayPermission(getString(R.string.floating_window_permission_hint));
                                enableSwitch.setChecked(false, false);
                                return;
                            }
                            // A missing authorization only shows a short toast; the start action
                            // below is still sent.
                            if (!AdManager2.getInstance().isAuthorized()) {
                                ToastUtils.showShortResource(R.string.need_auth_to_use);
                            }
                            FloatBallService.startService(mContext, "action_start_float_ball");
                        } else {
                            FloatBallService.startService(mContext, "action_exit_float_ball");
                        }
                        break;
                    case R.id.sb_QuickCap:
                        // Quick capture is saved first, so the service reads the new value when it
                        // handles the refresh.
                        PreferenceManager.getInstance().setFloatBallQuickCapture(isChecked);
                        FloatBallService.startService(mContext, "action_refresh_float_ball");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The slider runs from 0 to 95 and the stored alpha is progress plus 5, which keeps alpha
     * between 5% and 100%. For example, a stored 60 opens at progress 55. Each move saves the
     * value and updates the label; the service is refreshed once, when the popup is dismissed. The
     * popup is focusable so it takes input while open.
     */
    public final void showAlphaPopup() {
        View popupRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_alpha_select, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupRoot);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        QMUISeekBar seekBar = popupRoot.findViewById(R.id.sb_AlphaSel);
        seekBar.setTickCount(95);
        seekBar.setCurrentProgress(PreferenceManager.getInstance().getFloatBallAlpha() - 5);
        seekBar.setCallback(new QMUISlider.DefaultCallback() {
            @Override
            public void onProgressChange(QMUISlider seekBar, int progress, int tickCount, boolean fromUser) {
                int alphaValue = progress + 5;
                PreferenceManager.getInstance().setFloatBallAlpha(alphaValue);
                alphaText.setText(alphaValue + "%");
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FloatBallService.startService(mContext, "action_refresh_float_ball");
            }
        });

        int verticalOffset = AppUtils.dpToPx(mContext, 20);

        try {
            popupWindow.showAsDropDown(alphaText, 0, -verticalOffset);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reuses the alpha slider layout with a new title. Progress is stored unchanged as the edge
     * offset, from 0 to 80 percent. Like the alpha popup, it saves on every move and refreshes the
     * service only on dismiss.
     */
    public final void showOffsetPopup() {
        View popupRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_alpha_select, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupRoot);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        QMUISeekBar seekBar = popupRoot.findViewById(R.id.sb_AlphaSel);
        TextView titleText = popupRoot.findViewById(R.id.tv_Title);
        titleText.setText(R.string.edge_offset);
        seekBar.setTickCount(80);
        seekBar.setCurrentProgress(PreferenceManager.getInstance().getFloatBallOffset());
        seekBar.setCallback(new QMUISlider.DefaultCallback() {
            @Override
            public void onProgressChange(QMUISlider seekBar, int progress, int tickCount, boolean fromUser) {
                PreferenceManager.getInstance().setFloatBallOffset(progress);
                offsetText.setText(progress + "%");
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FloatBallService.startService(mContext, "action_refresh_float_ball");
            }
        });

        // Shifts the popup 20 dp up so it overlaps its label.
        int verticalOffset = AppUtils.dpToPx(mContext, 20);
        try {
            popupWindow.showAsDropDown(offsetText, 0, -verticalOffset);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Routes taps on the alpha label, the offset label and the custom style row to their popup or
     * dialog.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_FloatBallAlpha:
                        showAlphaPopup();
                        break;
                    case R.id.tv_FloatBallOffset:
                        showOffsetPopup();
                        break;
                    case R.id.ll_CustomStyle:
                        DialogFragment dialogFragment = FloatBallSelectDialog.newInstance(new FloatBallSelectDialog.BallSelectListener() {
                            @Override
                            public void onGotoSet() {
                                // The picker's result comes back in onActivityResult under this
                                // same request code.
                                AppNavigator.pickImage(mContext, 1006);
                            }

                            @Override
                            public void onDefault() {
                                // Clearing the stored path to "" falls back to the default icon
                                // here, in initViews and in the refreshed service.
                                PreferenceManager.getInstance().setFloatBallPath("");
                                ImageLoader.loadResource(R.drawable.ic_float_ball_main_enable, iconView);
                                FloatBallService.startService(mContext, "action_refresh_float_ball");
                            }
                        });
                        dialogFragment.show(getViewFragmentManager(), dialogFragment.getClass().getSimpleName());
                    default:
                        break;
                }
            }
        };
    }
}
