package com.zalredor.secretshoot.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.CameraControlBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

/**
 * 选择悬浮按钮
 */
public class FloatBtnSelActivity extends AppBaseActivity {

    // 各按钮是否显示的位标志
    public int buttonFlags;

    /**
     * Each switch owns one bit of buttonFlags: close 1, sleep 2, preview 4, capture 8, switch
     * camera 16, dark 32, switch session 64, flash 128.
     */
    public SwitchCompat captureSwitch;
    public SwitchCompat switchCameraSwitch; //切换前后摄像头
    public SwitchCompat switchSessionSwitch;
    public SwitchCompat showPreviewSwitch;
    public SwitchCompat flashSwitch;
    public SwitchCompat darkSwitch;
    public SwitchCompat sleepSwitch;
    public SwitchCompat closeSwitch;

    public View buttonLayout;

    private CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.sv_FloatControlCaptureBtn: {
                        if (isChecked) {
                            // Setting or clearing only this button's bit leaves the other buttons'
                            // visibility untouched.
                            buttonFlags |= 8;
                        } else {
                            buttonFlags &= ~8;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlShowPreviewBtn: {
                        if (isChecked) {
                            buttonFlags |= 4;
                        } else {
                            buttonFlags &= ~4;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlDarkBtn: {
                        if (isChecked) {
                            buttonFlags |= 32;
                        } else {
                            buttonFlags &= ~32;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlSleepBtn: {
                        if (isChecked) {
                            buttonFlags |= 2;
                        } else {
                            buttonFlags &= ~2;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlFlashBtn: {
                        if (isChecked) {
                            buttonFlags |= 128;
                        } else {
                            buttonFlags &= ~128;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlCloseBtn: {
                        if (isChecked) {
                            buttonFlags |= 1;
                        } else {
                            buttonFlags &= ~1;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlSwitchCameraBtn: {
                        if (isChecked) {
                            buttonFlags |= 16;
                        } else {
                            buttonFlags &= ~16;
                        }
                    }
                    break;
                    case R.id.sv_FloatControlSwitchSessionBtn: {
                        if (isChecked) {
                            buttonFlags |= 64;
                        } else {
                            buttonFlags &= ~64;
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Every toggle shows a toast and saves the whole mask, so the preference always
                // matches the switches.
                showToast(getString(isChecked ? R.string.show_this_button : R.string.hide_this_button));
                PreferenceManager.getInstance().setFloatCameraControlBtnShow(buttonFlags);
            }
        };
    }

    @Override
    public void initVariables() {
        // The mask is read once here. Each toggle then edits this copy and writes the full value
        // back.
        buttonFlags = PreferenceManager.getInstance().getFloatCameraControlBtnShow();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();
        buttonLayout = findViewById(R.id.ll_BtnLayout);
        captureSwitch = findViewById(R.id.sv_FloatControlCaptureBtn);
        switchCameraSwitch = findViewById(R.id.sv_FloatControlSwitchCameraBtn);
        switchSessionSwitch = findViewById(R.id.sv_FloatControlSwitchSessionBtn);
        showPreviewSwitch = findViewById(R.id.sv_FloatControlShowPreviewBtn);
        flashSwitch = findViewById(R.id.sv_FloatControlFlashBtn);
        darkSwitch = findViewById(R.id.sv_FloatControlDarkBtn);
        sleepSwitch = findViewById(R.id.sv_FloatControlSleepBtn);
        closeSwitch = findViewById(R.id.sv_FloatControlCloseBtn);

        // These bit values must match the ones used in the listener, written here in hex (0x10 =
        // 16, 0x80 = 128). Initial states are set before the listeners are attached, so restoring
        // them triggers no toast or write.
        captureSwitch.setChecked((buttonFlags & 8) != 0);
        switchCameraSwitch.setChecked((buttonFlags & 0x10) != 0);
        switchSessionSwitch.setChecked((buttonFlags & 0x40) != 0);
        showPreviewSwitch.setChecked((buttonFlags & 4) != 0);
        flashSwitch.setChecked((buttonFlags & 0x80) != 0);
        darkSwitch.setChecked((buttonFlags & 0x20) != 0);
        sleepSwitch.setChecked((buttonFlags & 2) != 0);
        closeSwitch.setChecked((buttonFlags & 1) != 0);

        CompoundButton.OnCheckedChangeListener checkedListener = createCheckedListener();
        captureSwitch.setOnCheckedChangeListener(checkedListener);
        switchCameraSwitch.setOnCheckedChangeListener(checkedListener);
        switchSessionSwitch.setOnCheckedChangeListener(checkedListener);
        showPreviewSwitch.setOnCheckedChangeListener(checkedListener);
        flashSwitch.setOnCheckedChangeListener(checkedListener);
        darkSwitch.setOnCheckedChangeListener(checkedListener);
        sleepSwitch.setOnCheckedChangeListener(checkedListener);
        closeSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Each control's icon in the preview row is refreshed from the saved camera control
        // configuration.
        CameraControlBean bean = PreferenceManager.getInstance().getCameraControlFloatView(mContext);
        for (CameraControlBean.ItemBean item : bean.getControlList()) {
            updateButtonIcon(item);
        }
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_float_btn_sel;
    }

    private void initTitle() {
        View titleView = findViewById(R.id.rl_Title);
        TextView tvTitle = titleView.findViewById(R.id.tv_TitleName);
        tvTitle.setText(getString(R.string.float_camera_control_btn_sel));
        ImageView ivLeftBtn = titleView.findViewById(R.id.iv_Left);
        ivLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void updateButtonIcon(CameraControlBean.ItemBean itemBean) {
        // Null items are skipped.
        if (itemBean != null) {
            // Views are matched by a tag equal to the item's action. Items with no matching view
            // are ignored.
            ImageView ivButton = buttonLayout.findViewWithTag(itemBean.getAction());
            Bitmap iconBitmap = AppUtils.loadAssetBitmap(mContext, itemBean.getSelIconAssetPath());
            if (ivButton != null) {
                // When there is no asset path, the icon falls back to the item's default resource.
                if (TextUtils.isEmpty(itemBean.getSelIconAssetPath())) {
                    ivButton.setImageResource(itemBean.getDefaultResId());
                } else {
                    ivButton.setImageBitmap(iconBitmap);
                }
            }
        }
    }
}
