/*
 * Edits the watermark options for either photos or videos, chosen by the INPUT_FROM extra.
 * initVariables loads the matching WaterMarkBean from PreferenceManager, and initViews copies its
 * flags, custom text and position into the widgets. The position picker and the custom-text dialog
 * update the screen while the user edits. Nothing is stored until onBackPressed, which copies the
 * switch states and text back into the same bean and saves it under the photo or video key. The
 * address and coordinate switches ask for location permission when turned on, and switch back off
 * if it is refused.
 */
package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.WaterMarkBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.widget.switchbutton.SwitchButton;

import constants.PermissionConstants;

import app.dialog.EditValueDialog;

import java.util.List;

import callback.PermissionResultCallback;

import permission.PermissionUtils;

public class MarkSettingsActivity extends AppBaseActivity {
    /**
     * Intent extra key holding FROM_PIC or FROM_VIDEO; a missing extra means photo settings.
     */
    public static final String INPUT_FROM = "input_from";

    public static final int FROM_PIC = 1;
    public static final int FROM_VIDEO = 2;

    /**
     * Any value other than FROM_PIC is treated as video, both when loading and when saving.
     */
    public int fromType;
    /**
     * Working copy of the stored settings. The position is written into it as soon as it is
     * picked, and the other fields only on back press.
     */
    public WaterMarkBean waterMark;

    public TextView positionText;
    public TextView customText;
    public SwitchButton timeSwitch;
    public SwitchButton addressSwitch;
    public SwitchButton coordinateSwitch;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_mark_settings;
    }

    private void initTitle() {
        LinearLayout titleView = findViewById(R.id.rl_Title);
        TextView tvTitleName = titleView.findViewById(R.id.tv_TitleName);

        // The title is the generic settings string followed by the photo or video suffix.
        String watermarkStuff = getString(fromType == FROM_PIC ? R.string.watermark_settings_photo_stuff : R.string.watermark_settings_video_stuff);
        tvTitleName.setText(getString(R.string.watermark_settings) + watermarkStuff);

        ImageView ivLeft = titleView.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra(INPUT_FROM, FROM_PIC);
        if (fromType == FROM_PIC) {
            waterMark = PreferenceManager.getInstance().getPictureWaterMark();
        } else {
            waterMark = PreferenceManager.getInstance().getVideoWaterMark();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();

        positionText = findViewById(R.id.tv_WaterMarkPosSel);
        timeSwitch = findViewById(R.id.sb_EnableTimeWaterMark);
        addressSwitch = findViewById(R.id.sb_EnableAddressWaterMark);
        coordinateSwitch = findViewById(R.id.sb_EnableCoordinateWaterMark);
        customText = findViewById(R.id.tv_CustomWaterMark);

        // Initial states are set before any listener is attached, so restoring a saved address or
        // coordinate flag does not trigger a permission request.
        timeSwitch.setChecked(waterMark.getEnableTime(), false);
        addressSwitch.setChecked(waterMark.getEnableAddress(), false);
        coordinateSwitch.setChecked(waterMark.getEnableCoordinate(), false);
        customText.setText(waterMark.getCustomContent());

        // The stored position code goes through getPositionResId to get its label, not used as a
        // resource id directly.
        positionText.setText(getPositionResId(waterMark.getPosition()));

        // One shared listener serves both clickable views and dispatches on the clicked view's id.
        View.OnClickListener clickListener = createClickListener();
        positionText.setOnClickListener(clickListener);
        findViewById(R.id.ll_CustomWaterMark).setOnClickListener(clickListener);

        // Only the address and coordinate switches get this listener; the time switch changes
        // without any permission check.
        CompoundButton.OnCheckedChangeListener checkedListener = createCheckedListener();
        addressSwitch.setOnCheckedChangeListener(checkedListener);
        coordinateSwitch.setOnCheckedChangeListener(checkedListener);

    }


    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

    }

    @Override
    public void onBackPressed() {
        // Reads the widgets rather than tracking each change, so the switches and custom text are
        // captured only here. The title back arrow also routes through this method, so both exits
        // save.
        waterMark.setEnableTime(timeSwitch.isChecked());
        waterMark.setEnableAddress(addressSwitch.isChecked());
        waterMark.setEnableCoordinate(coordinateSwitch.isChecked());
        waterMark.setCustomContent(customText.getText().toString());

        // Uses the same fromType test as initVariables, so reads and writes always use the same
        // stored key.
        if (fromType == FROM_PIC) {
            PreferenceManager.getInstance().setPictureWaterMark(waterMark);
        } else {
            PreferenceManager.getInstance().setVideoWaterMark(waterMark);
        }
        super.onBackPressed();
    }


    @Override
    public Object createPresenter() {
        return null;
    }


    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.tv_WaterMarkPosSel:
                        // The bean is updated at once and the label refreshed; the choice is
                        // stored together with everything else on back press.
                        showPositionPicker(v, waterMark.getPosition(), new PositionSelectListener() {
                            @Override
                            public void onPositionSelected(int pos) {
                                waterMark.setPosition(pos);
                                positionText.setText(getPositionResId(pos));
                            }
                        });
                        break;
                    case R.id.ll_CustomWaterMark:
                        EditValueDialog.EditValueListener listener = new EditValueDialog.EditValueListener() {
                            @Override
                            public void onValueConfirmed(String value) {
                                customText.setText(value);
                            }
                        };
                        // The dialog starts with the current label text and only changes the label
                        // on confirm; onBackPressed saves the label, not a separate field.
                        EditValueDialog.newInstance(customText.getText().toString(), listener)
                                .show(getViewFragmentManager());
                        break;
                }
            }
        };
    }

    public final CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // Requests permission only when a switch is turned on and location is not yet
                // granted. Turning a switch off, or on while permission is already held, does
                // nothing here.
                if (isChecked && !PermissionUtils.isGranted(mContext, PermissionConstants.LOCATION)) {
                    PermissionUtils.with(mContext)
                            .permission(PermissionConstants.LOCATION)
                            .request(new PermissionResultCallback(mContext) {
                                @Override
                                public void onGranted(List<String> granted, boolean allGranted) {

                                }

                                @Override
                                public void onDenied(List<String> denied, boolean alwaysDenied) {
                                    super.onDenied(denied, alwaysDenied);
                                    // Unchecking fires this listener again with isChecked false,
                                    // which returns at once, so no new request follows.
                                    buttonView.setChecked(false);
                                }
                            });
                }
            }
        };
    }

    /**
     * Maps stored position codes to labels in a non-sequential order: 0 to pos_1, 1 to pos_3, 2 to
     * pos_4, 3 to pos_2. Any other code shows pos_1.
     */
    public final int getPositionResId(int position) {
        switch (position) {
            case 0:
                return R.string.water_mark_pos_1;
            case 1:
                return R.string.water_mark_pos_3;
            case 2:
                return R.string.water_mark_pos_4;
            case 3:
                return R.string.water_mark_pos_2;
            default:
                return R.string.water_mark_pos_1;
        }
    }

    public final void showPositionPicker(View anchor, int defPos, final PositionSelectListener listener) {

        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_water_mark_pos_sel, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RadioGroup selGroup = contentView.findViewById(R.id.rg_ModeLayout);
        // Tags carry the stored position code for each radio child, so children 0 to 3 hold codes
        // 0, 3, 1, 2, whose labels are pos_1, pos_2, pos_3, pos_4 in turn. Every child is cast and
        // unboxed below, so the group must hold exactly these four tagged RadioButtons.
        selGroup.getChildAt(0).setTag(Integer.valueOf(0));
        selGroup.getChildAt(1).setTag(Integer.valueOf(3));
        selGroup.getChildAt(2).setTag(Integer.valueOf(1));
        selGroup.getChildAt(3).setTag(Integer.valueOf(2));

        // find and select default selection
        final int childCount = selGroup.getChildCount();
        // A defPos outside 0..3 matches no tag and leaves no button checked.
        for (int i = 0; i < childCount; i++) {
            RadioButton radio = (RadioButton) selGroup.getChildAt(i);
            int tag = (int) radio.getTag();
            if (tag == defPos) {
                radio.setChecked(true);
                break;
            }
        }
        // Attached after the default is checked, so pre-selection neither reports a choice nor
        // closes the popup. Each later change reports the chosen button's tag, not its index, and
        // then dismisses.
        selGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radio = group.findViewById(checkedId);
                listener.onPositionSelected((int) radio.getTag());
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
        // 设置背景图片
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is focusable (last constructor argument) and opens below the tapped position
        // label.
        popupWindow.showAsDropDown(anchor);
    }


    /**
     * Receives the stored position code from showPositionPicker, not the radio child index.
     */
    public interface PositionSelectListener {
        void onPositionSelected(int pos);
    }
}
