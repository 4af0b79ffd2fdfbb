/*
 * Settings screen for the gesture lock. One switch turns the gesture password on or off, and four
 * switches store protection flags through PreferenceManager. Turning the main switch on opens the
 * gesture-setup screen. Turning it off opens verification with request code 1007, and the stored
 * gesture is cleared only when that request returns RESULT_OK. onResume rebuilds every switch from
 * preferences, so the main switch always shows whether a gesture is stored, and the four flag
 * switches and their labels are enabled only in that case.
 */
package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.ProbationDialog;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.widget.switchbutton.SwitchButton;

import ui.AppNavigator;

/**
 * 功能：手势密码管理界面<br>
 */
public class GesturePsdManagerActivity extends AppBaseActivity {

    public SwitchButton gestureSwitch;
    public SwitchButton protectMediaSwitch;
    public SwitchButton protectExitSwitch;
    public SwitchButton protectStartSwitch;
    public SwitchButton globalProtectSwitch;

    @Override
    public void initVariables() {
    }

    @Override
    public Object createPresenter() {
        // Returns no presenter; every setting here is read and written directly through
        // PreferenceManager.
        return null;
    }

    private void initTitleBar() {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        TextView textView = titleLayout.findViewById(R.id.tv_TitleName);
        textView.setText(getString(R.string.user_item_gesture_psd));
        ImageView ivLeft = titleLayout.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();
        gestureSwitch = findViewById(R.id.sb_EnableGesturePsd);
        protectMediaSwitch = findViewById(R.id.sb_EnableProtectMedia);
        protectExitSwitch = findViewById(R.id.sb_EnableProtectExit);
        protectStartSwitch = findViewById(R.id.sb_EnableProtectStart);
        globalProtectSwitch = findViewById(R.id.sb_EnableGlobalProtect);

        CompoundButton.OnCheckedChangeListener listener = createCheckedListener();
        gestureSwitch.setOnCheckedChangeListener(listener);
        protectMediaSwitch.setOnCheckedChangeListener(listener);
        protectExitSwitch.setOnCheckedChangeListener(listener);
        protectStartSwitch.setOnCheckedChangeListener(listener);
        globalProtectSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * One listener serves all five switches and dispatches on the switch id.
     */
    private CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                switch (compoundButton.getId()) {
                    //开启保护密码
                    case R.id.sb_EnableGesturePsd: {
                        if (checked) {
                            // The switch flips before any gesture exists. If setup is abandoned,
                            // onResume sets it back from hasLocalGesturePsd.
                            AppNavigator.openGesturePsdSet(mContext);
                        } else {
                            // Turning the switch off does not erase the gesture here; that waits
                            // for a successful verification in onActivityResult.
                            AppNavigator.openGesturePsdVerify(mContext, true, 1007);
                        }
                        break;
                    }
                    //开启媒体文件保护
                    case R.id.sb_EnableProtectMedia: {
                        // The four flags are written as toggled; they stay stored even after the
                        // gesture is cleared, and onResume only disables their switches.
                        PreferenceManager.getInstance().setProtectMedia(checked);
                        break;
                    }
                    //退出应用时校验保护密码
                    case R.id.sb_EnableProtectExit: {
                        PreferenceManager.getInstance().setProtectExit(checked);
                        break;
                    }
                    //启动应用时校验保护密码
                    case R.id.sb_EnableProtectStart: {
                        PreferenceManager.getInstance().setProtectStart(checked);
                        break;
                    }
                    //开启全局保护模式
                    case R.id.sb_EnableGlobalProtect: {
                        PreferenceManager.getInstance().setGlobalProtect(checked);
                        break;
                    }
                }
            }
        };
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_gesture_psd_manager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1007 matches the request code passed to openGesturePsdVerify above; a cancelled or
        // failed verification keeps the gesture.
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            //清空预设的手势密码
            PreferenceManager.getInstance().setLocalGesturePsd("");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the screen reflects changes made by the setup or verify
        // screens.
        boolean status = PreferenceManager.getInstance().hasLocalGesturePsd();
        boolean isPurShow = ProbationDialog.isPurchasedOrShow(getViewFragmentManager());
        // When ProbationDialog.isPurchasedOrShow returns false, the stored gesture is erased and
        // status is forced to false, so the screen behaves as if no gesture were set.
        if(!isPurShow){
            status = false;
            PreferenceManager.getInstance().setLocalGesturePsd("");
        }
        // The second argument false is passed in every refresh call in this method.
        gestureSwitch.setChecked(status, false);
        protectMediaSwitch.setEnabled(status);
        protectExitSwitch.setEnabled(status);
        protectStartSwitch.setEnabled(status);
        globalProtectSwitch.setEnabled(status);
        findViewById(R.id.tv_EnableProtectMedia).setEnabled(status);
        findViewById(R.id.tv_EnableProtectExit).setEnabled(status);
        findViewById(R.id.tv_EnableProtectStart).setEnabled(status);
        findViewById(R.id.tv_EnableGlobalProtect).setEnabled(status);
        // The flag switches show their stored values even while they are disabled.
        protectMediaSwitch.setChecked(PreferenceManager.getInstance().isProtectMedia(), false);
        protectExitSwitch.setChecked(PreferenceManager.getInstance().isProtectExit(), false);
        protectStartSwitch.setChecked(PreferenceManager.getInstance().isProtectStart(), false);
        globalProtectSwitch.setChecked(PreferenceManager.getInstance().isGlobalProtect(), false);
    }
}
