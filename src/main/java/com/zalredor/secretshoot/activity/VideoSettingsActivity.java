/*
 * Shows and edits the video recording settings: segment length, resolution, quality, orientation,
 * mirror mode and three on/off switches, each read from and written back to the PreferenceManager
 * singleton. initVariables builds the mirror-mode labels, and initViews finds the views, fills
 * each label from the stored values and then attaches one shared click listener and one shared
 * switch listener that dispatch on view id. Clicks open anchored popup radio lists or a choice
 * dialog, and each choice saves the value, refreshes its label and closes the popup. Before
 * Android R, choosing 30-minute segments drops a 4K resolution to 1080P, and choosing 4K caps
 * longer segments at 15 minutes.
 */
package com.zalredor.secretshoot.activity;

import android.graphics.drawable.BitmapDrawable;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.CamcorderProfiles;
import com.zalredor.secretshoot.widget.switchbutton.SwitchButton;

import java.util.LinkedHashMap;
import java.util.List;

import app.dialog.ChoiceDialogs;
import app.dialog.CustomDialog;
import ui.AppNavigator;

public class VideoSettingsActivity extends AppBaseActivity {

    /**
     * Label views and switches looked up in initViews; each label shows the text for its stored
     * preference and is refreshed whenever a selector saves a new value.
     */
    public TextView recordTimeText;
    public TextView resolutionText;
    public TextView qualityText;
    public TextView orientationText;
    public TextView mirrorModeText;
    public SwitchButton previewSwitch;
    public SwitchButton highFrameRateSwitch;
    public SwitchButton persistentRecordingSwitch;
    /**
     * Maps a mirror-mode key to its display text. LinkedHashMap keeps the keys 0, 1, 2 in
     * insertion order when iterated. It is filled in initVariables and read both for the label and
     * by the choice dialog.
     */
    public LinkedHashMap<Integer, String> mirrorModeLabels;

    /**
     * One listener serves all three switches. It tells them apart by view id and stores the new
     * checked state straight into the matching preference, so every toggle is saved at once.
     */
    private CompoundButton.OnCheckedChangeListener createSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.sb_EnableVideoPreview:
                        PreferenceManager.getInstance().setEnableVideoPreview(isChecked);
                        break;
                    case R.id.sb_EnableVideoHighFrameRate:
                        PreferenceManager.getInstance().setEnableVideoHighFrameRate(isChecked);
                        break;
                    case R.id.sb_EnableVideoPersistentRecording:
                        PreferenceManager.getInstance().setEnableVideoPersistentRecording(isChecked);
                        break;
                }
            }
        };
    }

    /**
     * Shared click handler for the setting rows. It dispatches on the clicked view's id and passes
     * each selector the currently stored value so the popup can preselect it.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_RecordTimeSection:
                        showRecordTimeSelector(v, PreferenceManager.getInstance().getVideoRecordTimeSection());
                        break;
                    case R.id.tv_VideoResolutionSel:
                        showResolutionSelector(v, PreferenceManager.getInstance().getVideoResolutionSel());
                        break;
                    case R.id.tv_VideoQualitySel:
                        showQualitySelector(v, PreferenceManager.getInstance().getVideoQualitySel());
                        break;
                    case R.id.ll_WaterMarkSet:
                        // The watermark and concurrent-camera rows open their own screens, and the
                        // watermark screen is told the request comes from video.
                        AppNavigator.openMarkSettings(mContext, MarkSettingsActivity.FROM_VIDEO);
                        break;
                    case R.id.ll_ConcurrentCameraSet:
                        AppNavigator.openConcurrentSettings(mContext);
                        break;
                    case R.id.tv_VideoMirrorMode:
                        int mirrorMode = PreferenceManager.getInstance().getVideoMirrorMode();
                        // The dialog preselects the stored mode. On a choice, the label text is
                        // taken from mirrorModeLabels and the chosen key is saved.
                        ChoiceDialogs.newInstance(getString(R.string.video_mirror_mode),
                                mirrorModeLabels, mirrorMode, new ChoiceDialogs.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int key) {
                                        mirrorModeText.setText(mirrorModeLabels.get(key));
                                        PreferenceManager.getInstance().setVideoMirrorMode(key);
                                    }
                                }).show(getViewFragmentManager());
                        break;
                    case R.id.tv_VideoOrientationSel:
                        showOrientationSelector(v, PreferenceManager.getInstance().getVideoOrientationSel());
                        break;
                }
            }
        };
    }


    /**
     * Sets the title bar text and makes its left icon behave like the system back action.
     */
    private void initTitle() {
        View view = findViewById(R.id.rl_Title);
        TextView titleTextView = view.findViewById(R.id.tv_TitleName);
        titleTextView.setText(getString(R.string.user_item_video_record_settings));
        ImageView imageButton = view.findViewById(R.id.iv_Left);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSettingsActivity.this.onBackPressed();
            }
        });
    }



    @Override
    public void initVariables() {
        // Keys are the stored mirror-mode values: 0 disabled, 1 enabled, 2 front camera only.
        mirrorModeLabels = new LinkedHashMap<>();
        mirrorModeLabels.put(0, getString(R.string.disable_label));
        mirrorModeLabels.put(1, getString(R.string.enable_label));
        mirrorModeLabels.put(2, getString(R.string.only_front_camera));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views are looked up first because the listeners and label texts below use these fields.
        initTitle();
        recordTimeText = findViewById(R.id.tv_RecordTimeSection);
        resolutionText = findViewById(R.id.tv_VideoResolutionSel);
        qualityText = findViewById(R.id.tv_VideoQualitySel);
        orientationText = findViewById(R.id.tv_VideoOrientationSel);
        mirrorModeText = findViewById(R.id.tv_VideoMirrorMode);
        previewSwitch = findViewById(R.id.sb_EnableVideoPreview);
        highFrameRateSwitch = findViewById(R.id.sb_EnableVideoHighFrameRate);
        persistentRecordingSwitch = findViewById(R.id.sb_EnableVideoPersistentRecording);

        View.OnClickListener clickListener = createClickListener();
        recordTimeText.setOnClickListener(clickListener);
        resolutionText.setOnClickListener(clickListener);
        qualityText.setOnClickListener(clickListener);
        orientationText.setOnClickListener(clickListener);
        mirrorModeText.setOnClickListener(clickListener);
        findViewById(R.id.tv_SectionLabel).setOnClickListener(clickListener);
        findViewById(R.id.ll_WaterMarkSet).setOnClickListener(clickListener);
        findViewById(R.id.ll_ConcurrentCameraSet).setOnClickListener(clickListener);

        // Each label is derived from its stored value. For example, a stored segment length of
        // 900000 ms becomes index 1 through recordTimeIndex and shows the second section label.
        recordTimeText.setText(labelForRecordTime(PreferenceManager.getInstance().getVideoRecordTimeSection()));
        qualityText.setText(labelForQuality(PreferenceManager.getInstance().getVideoQualitySel()));
        resolutionText.setText(labelForResolution(PreferenceManager.getInstance().getVideoResolutionSel()));
        orientationText.setText(labelForOrientation(PreferenceManager.getInstance().getVideoOrientationSel()));
        // The switches are set before their change listener is attached, so loading the stored
        // state never triggers a preference write.
        previewSwitch.setChecked(PreferenceManager.getInstance().isEnableVideoPreview(),false);
        highFrameRateSwitch.setChecked(PreferenceManager.getInstance().isEnableVideoHighFrameRate(),false);
        persistentRecordingSwitch.setChecked(PreferenceManager.getInstance().isEnableVideoPersistentRecording(),false);

        CompoundButton.OnCheckedChangeListener checkedChangeListener = createSwitchListener();
        previewSwitch.setOnCheckedChangeListener(checkedChangeListener);
        highFrameRateSwitch.setOnCheckedChangeListener(checkedChangeListener);
        persistentRecordingSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onFirstVisible() {
        // The mirror-mode label is filled here rather than in initViews. A stored key outside 0..2
        // has no entry in the map, so the lookup returns null.
        mirrorModeText.setText(mirrorModeLabels.get(PreferenceManager.getInstance().getVideoMirrorMode()));
    }

    @Override
    public Object createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_video_settings;
    }

    /**
     * Maps the stored quality index to its text: 1 is middle, 2 is low, and 0 or any other value
     * falls back to high. The index is the button position chosen in showQualitySelector.
     */
    public final String labelForQuality(int quality){
        switch (quality){
            case 1:
                return getString(R.string.middle);
            case 2:
                return getString(R.string.low);
        }
        return getString(R.string.high);
    }

    /**
     * Turns a CamcorderProfile quality constant into its display name. 2160P is shown as 4K, and
     * any unlisted constant yields an empty string.
     */
    public final String labelForResolution(int resolution){
        switch (resolution){
            case CamcorderProfile.QUALITY_480P:
                return "480P";
            case CamcorderProfile.QUALITY_720P:
                return "720P";
            case CamcorderProfile.QUALITY_1080P:
                return "1080P";
            case CamcorderProfile.QUALITY_2160P:
                return "4K";
            case CamcorderProfile.QUALITY_QVGA:
                return "QVGA";
        }
        return "";
    }

    /**
     * 0 is auto, 1 portrait and 2 landscape; any other value gives an empty label. The value is
     * the button position saved by showOrientationSelector.
     */
    public final String labelForOrientation(int sel){
        switch (sel){
            case 0:
                return getString(R.string.auto);
            case 1:
                return getString(R.string.portrait);
            case 2:
                return getString(R.string.landscape);
        }
        return "";
    }

    /**
     * Converts a segment length in milliseconds to a label via recordTimeIndex. Index 3 covers 0
     * and any length other than 5, 15 or 30 minutes, and it uses the default label.
     */
    public final String labelForRecordTime(long time){
        int index = recordTimeIndex(time);

        switch (index){
            case 0:
                return getString(R.string.video_rec_time_section_0);
            case 1:
                return getString(R.string.video_rec_time_section_1);
            case 2:
                return getString(R.string.video_rec_time_section_2);
        }
        return getString(R.string.video_rec_time_section_def);
    }


    public final void showOrientationSelector(View anchor,int sel){
        // Inflated without a parent because the view becomes the popup's content. The popup is
        // created focusable so it takes input while open.
        View modeView = LayoutInflater.from(mContext).inflate(R.layout.layout_orientation_sel, null);
        final PopupWindow popupWindow = new PopupWindow(modeView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        RadioGroup radioGroup = modeView.findViewById(R.id.rg_ModeLayout);

        // The stored value doubles as the index of the child to check. The check is made before
        // the listener is attached, so preselecting neither saves nor dismisses.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(sel);
        radioButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The saved value is the checked button's position in the group, not its id.
                View childAt = group.findViewById(checkedId);
                int index = group.indexOfChild(childAt);
                PreferenceManager.getInstance().setVideoOrientationSel(index);
                orientationText.setText(labelForOrientation(index));
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets the popup handle every touch in its normal way.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown just below the tapped row.
        popupWindow.showAsDropDown(anchor);
    }

    public final void showQualitySelector(View anchor,int sel){
        View modeView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_quality_sel, null);
        final PopupWindow popupWindow = new PopupWindow(modeView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        RadioGroup radioGroup = modeView.findViewById(R.id.rg_ModeLayout);

        // Follows the same pattern as the orientation popup: the stored index picks the checked
        // child before the listener exists.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(sel);
        radioButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View childAt = group.findViewById(checkedId);
                int index = group.indexOfChild(childAt);
                // Stores the button position, which labelForQuality then maps to text.
                PreferenceManager.getInstance().setVideoQualitySel(index);
                qualityText.setText(labelForQuality(index));
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);
    }

    public final void showRecordTimeSelector(View anchor,long time){
        View modeView = LayoutInflater.from(mContext).inflate(R.layout.layout_record_time_section_sel, null);
        final PopupWindow popupWindow = new PopupWindow(modeView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        final RadioGroup radioGroup = modeView.findViewById(R.id.rg_ModeLayout);

        // The stored length is turned into a child index; for example, 1800000 ms gives 30 minutes
        // and index 2. The null and type check tolerates an index that has no radio button.
        View radioButton = radioGroup.getChildAt(recordTimeIndex(time));
        if (radioButton != null && radioButton instanceof RadioButton) {
            ((RadioButton)radioButton).setChecked(true);
        }
        // Before Android R the no-segment option is hidden, so from this popup users there can
        // only pick a fixed segment length.
        if (!AppUtils.isAndroidROrLater()){
            View noBtn = modeView.findViewById(R.id.rbtn_NoSegmented);
            noBtn.setVisibility(View.GONE);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View childAt = group.findViewById(checkedId);
                int index = group.indexOfChild(childAt);
                // The chosen position maps to a length in ms: 0 to 300000 (5 min), 1 to 900000 (15
                // min) and 2 to 1800000 (30 min). Any other position stores 0.
                switch (index){
                    case 0:
                        //5分钟
                        PreferenceManager.getInstance().setVideoRecordTimeSection(300000L);
                        break;
                    case 1:
                        //15分钟
                        PreferenceManager.getInstance().setVideoRecordTimeSection(900000L);
                        break;
                    case 2:
                        //30分钟
                        PreferenceManager.getInstance().setVideoRecordTimeSection(30 * 60 * 1000L);
                        // Before Android R a 30-minute segment is not kept together with 4K, so a
                        // stored 2160P resolution is lowered to 1080P and its label is refreshed.
                        if (!AppUtils.isAndroidROrLater() &&
                                PreferenceManager.getInstance().getVideoResolutionSel() == CamcorderProfile.QUALITY_2160P){
                            PreferenceManager.getInstance().setVideoResolutionSelV1(CamcorderProfile.QUALITY_1080P);
                            resolutionText.setText(labelForResolution(PreferenceManager.getInstance().getVideoResolutionSel()));
                        }
                        break;
                    default:
                        //无片段
                        PreferenceManager.getInstance().setVideoRecordTimeSection(0L);
                        if (!AppUtils.isAndroidROrLater()){
                            CustomDialog.showMessage(getViewFragmentManager(), "Due to file system limitations, a single video file that is too large will still force segmentation");
                        }
                        break;
                }

                // The label is rebuilt from the value read back from preferences, so it shows what
                // was actually stored.
                recordTimeText.setText(labelForRecordTime(PreferenceManager.getInstance().getVideoRecordTimeSection()));
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);
    }

    public final void showResolutionSelector(View anchor,int sel){
        View modeView = LayoutInflater.from(mContext).inflate(R.layout.layout_default_sel, null);
        final PopupWindow popupWindow = new PopupWindow(modeView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Buttons are built in code from the list CamcorderProfiles.getAvailableProfiles returns
        // instead of from a fixed layout, so only the listed resolutions appear.
        int padding = mRes.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Stays 0 when no profile matches the stored quality, so the first listed profile is then
        // checked. If several profiles match, the last one wins.
        int selIndex = 0;
        RadioGroup radioGroup = modeView.findViewById(R.id.rg_ModeLayout);

        List<CamcorderProfile> profiles = CamcorderProfiles.getAvailableProfiles();
        int count = profiles.size();
        for (int i = 0; i < count; i++) {
            CamcorderProfile profile = profiles.get(i);
            if (profile.quality == sel){
                selIndex = i;
            }
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(labelForResolution(profile.quality));
            // Removing the radio drawable leaves only the text, whose color comes from a
            // checked-state selector.
            radioButton.setButtonDrawable(null);
            radioButton.setPadding(padding,0,padding,0);
            radioButton.setTextColor(mRes.getColorStateList(R.color.selector_text_color_blue_check));
            // The profile is kept in the tag so the listener reads the quality from it rather than
            // from the button's position.
            radioButton.setTag(profile);
            radioGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT,
                    mRes.getDimensionPixelSize(R.dimen.horizontal_item_height));
        }
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(selIndex);
        radioButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton childAt = group.findViewById(checkedId);
                CamcorderProfile tag = (CamcorderProfile) childAt.getTag();
                // Saved through setVideoResolutionSelV1 and read back with getVideoResolutionSel
                // for the label.
                PreferenceManager.getInstance().setVideoResolutionSelV1(tag.quality);
                resolutionText.setText(labelForResolution(PreferenceManager.getInstance().getVideoResolutionSel()));
                // This reverses the 30-minute rule: before Android R, picking 4K lowers a segment
                // length above 900000 ms to exactly 15 minutes. For example, 1800000 becomes
                // 900000, while 0 (no segments) is left as it is.
                if (!AppUtils.isAndroidROrLater() && tag.quality == CamcorderProfile.QUALITY_2160P &&
                        PreferenceManager.getInstance().getVideoRecordTimeSection() > 15 * 60 * 1000){
                    PreferenceManager.getInstance().setVideoRecordTimeSection(15 * 60 * 1000L);
                    recordTimeText.setText(labelForRecordTime(PreferenceManager.getInstance().getVideoRecordTimeSection()));
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);
    }


    /**
     * Whole minutes come from integer division, so 299999 ms counts as 4 minutes and gets index 3.
     * Only the exact minute counts 5, 15 and 30 map to indexes 0, 1 and 2.
     */
    public final int recordTimeIndex(long time){
        int minute = (int) (time / (60 * 1000));
        int index;
        switch (minute){
            case 5:
                index = 0;
                break;
            case 15:
                index = 1;
                break;
            case 30:
                index = 2;
                break;
            default:
                index = 3;
                break;
        }
        return index;
    }
}
