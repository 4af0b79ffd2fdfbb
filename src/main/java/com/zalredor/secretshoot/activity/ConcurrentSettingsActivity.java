package com.zalredor.secretshoot.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUISeekBar;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.Logger;
import com.zalredor.secretshoot.widget.switchbutton.SwitchButton;

import java.util.LinkedHashMap;

import app.dialog.ChoiceDialogs;

/**
 * 同时录制设置
 */
public class ConcurrentSettingsActivity extends AppBaseActivity {

    /**
     * Keys are the values stored in preferences and values are the labels shown. A LinkedHashMap
     * iterates in insertion order, so the put order in initVariables is the order the options are
     * listed.
     */
    public LinkedHashMap<Integer, String> positionOptions;
    public LinkedHashMap<Integer, String> scaleOptions;

    public SwitchButton switchEnableConcurrent;
    public TextView tvPositionSection; //位置选择
    public TextView tvWindowScale; //悬浮窗大小
    public TextView tvWindowAlpha; //悬浮窗透明度

    private View.OnClickListener createItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_PositionSection: {
                        // The checked value is a stored map key, not a position in the list.
                        int checkedKey = PreferenceManager.getInstance().getVideoConcurrentPosition();
                        ChoiceDialogs.newInstance(getString(R.string.record_window_position), positionOptions, checkedKey,
                                new ChoiceDialogs.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int key) {
                                        String name = positionOptions.get(key);
                                        tvPositionSection.setText(name);
                                        PreferenceManager.getInstance().setVideoConcurrentPosition(key);
                                    }
                                }).show(getViewFragmentManager());
                    }
                    break;
                    case R.id.tv_WindowScaleSel: {
                        int checkedKey = PreferenceManager.getInstance().getVideoConcurrentScale();
                        ChoiceDialogs.newInstance(getString(R.string.title_window_scale), scaleOptions, checkedKey,
                                new ChoiceDialogs.OnChoiceListener() {
                                    @Override
                                    public void onChoice(int key) {
                                        String name = scaleOptions.get(key);
                                        tvWindowScale.setText(name);
                                        PreferenceManager.getInstance().setVideoConcurrentScale(key);
                                    }
                                }).show(getViewFragmentManager());
                    }
                    break;
                    case R.id.tv_WindowAlphaSel: {
                        openAlphaSelect();
                    }
                    break;
                    default:
                        break;
                }
            };
        };
    }

    private void initTitle() {
        View titleView = findViewById(R.id.rl_Title);
        TextView tvTitle = titleView.findViewById(R.id.tv_TitleName);
        tvTitle.setText(getString(R.string.concurrent_record));
        ImageView ivLeftBtn = titleView.findViewById(R.id.iv_Left);
        ivLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.sb_EnableConcurrentVideo: {
                        PreferenceManager.getInstance().setEnableVideoConcurrent(isChecked);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
        positionOptions = new LinkedHashMap<>();
        // Keys are inserted as 0, 3, 1, 2, so the list position does not match the stored value.
        // For example, the second label is stored as 3.
        positionOptions.put(0, getString(R.string.water_mark_pos_1));
        positionOptions.put(3, getString(R.string.water_mark_pos_2));
        positionOptions.put(1, getString(R.string.water_mark_pos_3));
        positionOptions.put(2, getString(R.string.water_mark_pos_4));

        scaleOptions = new LinkedHashMap<>();
        // A stored scale outside 36/28/20 gives get() a null result, and onFirstVisible then
        // passes null to setText.
        scaleOptions.put(36, getString(R.string.large));
        scaleOptions.put(28, getString(R.string.middle));
        scaleOptions.put(20, getString(R.string.small));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();
        switchEnableConcurrent = findViewById(R.id.sb_EnableConcurrentVideo);
        tvPositionSection = findViewById(R.id.tv_PositionSection);
        tvWindowScale = findViewById(R.id.tv_WindowScaleSel);
        tvWindowAlpha = findViewById(R.id.tv_WindowAlphaSel);

        View.OnClickListener listener = createItemClickListener();
        tvPositionSection.setOnClickListener(listener);
        tvWindowScale.setOnClickListener(listener);
        tvWindowAlpha.setOnClickListener(listener);

        // The saved state is restored before the listener is attached, so restoring it does not
        // write the preference back.
        switchEnableConcurrent.setChecked(PreferenceManager.getInstance().isEnableVideoConcurrent(), false);
        CompoundButton.OnCheckedChangeListener checkedListener = createCheckedListener();
        switchEnableConcurrent.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onFirstVisible() {
        // This runs after initVariables has built both maps. A stored key that is not in a map
        // shows as null text.
        tvPositionSection.setText(positionOptions.get(PreferenceManager.getInstance().getVideoConcurrentPosition()));
        tvWindowScale.setText(scaleOptions.get(PreferenceManager.getInstance().getVideoConcurrentScale()));
        tvWindowAlpha.setText(PreferenceManager.getInstance().getVideoConcurrentAlpha() + "%");
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_concurrent_settings;
    }

    public final void openAlphaSelect() {
        // Stored alpha runs from 10 to 100 and the seek bar from 0 to 90, with an offset of 10
        // between them. For example, a stored 60 starts the bar at 50.
        int alpha = PreferenceManager.getInstance().getVideoConcurrentAlpha() - 10;
        View alphaLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_alpha_select, null, false);
        PopupWindow popupWindow = new PopupWindow(alphaLayout);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
        popupWindow.setOutsideTouchable(true);

        QMUISeekBar seekBar = alphaLayout.findViewById(R.id.sb_AlphaSel);
        seekBar.setTickCount(90);
        seekBar.setCurrentProgress(alpha);
        seekBar.setCallback(new com.qmuiteam.qmui.widget.QMUISlider.DefaultCallback() {
            @Override
            public void onProgressChange(com.qmuiteam.qmui.widget.QMUISlider seekBar, int progress, int lastProgress, boolean formUser) {
                // The label follows the drag live, but the preference is written only when the
                // touch is released.
                tvWindowAlpha.setText((progress + 10) + "%");
            }

            @Override
            public void onTouchUp(com.qmuiteam.qmui.widget.QMUISlider seekBar, int progress, int lastProgress) {
                PreferenceManager.getInstance().setVideoConcurrentAlpha(progress + 10);
            }
        });
        seekBar.setClickToChangeProgress(true);

        int leftOff = AppUtils.dpToPx(getContext(), 0);
        // The negative offset at the show call lifts the popup 20dp so it overlaps the alpha
        // label.
        int topOff = AppUtils.dpToPx(getContext(), 20);
        // If showing fails, the error is only logged and no popup appears.
        try {
            popupWindow.showAsDropDown(tvWindowAlpha, leftOff, -topOff);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
