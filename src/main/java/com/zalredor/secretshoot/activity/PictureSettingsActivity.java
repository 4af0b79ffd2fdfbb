package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.util.LinkedHashMap;

import app.dialog.ChoiceDialogs;
import ui.AppNavigator;

/**
 * Picture settings: the capture mode and JPEG quality the camera reads, and the photo watermark.
 */
public class PictureSettingsActivity extends AppBaseActivity {

    /** Keys are CameraX capture modes: 0 best quality, 1 fastest. */
    public LinkedHashMap<Integer, String> modeOptions;
    /** Keys are JPEG qualities (1-100). */
    public LinkedHashMap<Integer, String> qualityOptions;

    public TextView modeText;
    public TextView qualityText;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_picture_settings;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
        modeOptions = new LinkedHashMap<>();
        modeOptions.put(0, getString(R.string.picture_capture_mode_quality));
        modeOptions.put(1, getString(R.string.picture_capture_mode_fast));
        qualityOptions = new LinkedHashMap<>();
        qualityOptions.put(95, getString(R.string.high));
        qualityOptions.put(85, getString(R.string.middle));
        qualityOptions.put(75, getString(R.string.low));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View titleView = findViewById(R.id.rl_Title);
        ((TextView) titleView.findViewById(R.id.tv_TitleName)).setText(R.string.picture_settings);
        titleView.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        modeText = findViewById(R.id.tv_CaptureModeSel);
        qualityText = findViewById(R.id.tv_ImageQualitySel);
        modeText.setText(modeOptions.get(PreferenceManager.getInstance().getImageCaptureModeSel()));
        qualityText.setText(qualityOptions.get(PreferenceManager.getInstance().getImageCaptureQuality()));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_CaptureModeSel:
                        ChoiceDialogs.newInstance(getString(R.string.picture_capture_mode), modeOptions,
                                PreferenceManager.getInstance().getImageCaptureModeSel(), new ChoiceDialogs.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int key) {
                                        PreferenceManager.getInstance().setImageCaptureModeSel(key);
                                        modeText.setText(modeOptions.get(key));
                                    }
                                }).show(getViewFragmentManager());
                        break;
                    case R.id.tv_ImageQualitySel:
                        ChoiceDialogs.newInstance(getString(R.string.picture_quality), qualityOptions,
                                PreferenceManager.getInstance().getImageCaptureQuality(), new ChoiceDialogs.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int key) {
                                        PreferenceManager.getInstance().setImageCaptureQuality(key);
                                        qualityText.setText(qualityOptions.get(key));
                                    }
                                }).show(getViewFragmentManager());
                        break;
                    case R.id.ll_WaterMarkSet:
                        AppNavigator.openMarkSettings(mContext, MarkSettingsActivity.FROM_PIC);
                        break;
                }
            }
        };
        modeText.setOnClickListener(listener);
        qualityText.setOnClickListener(listener);
        findViewById(R.id.ll_WaterMarkSet).setOnClickListener(listener);
    }
}
