/*
 * Screen where the user draws a new gesture twice. Each finished gesture on gestureLockView goes
 * through createGestureListener. A gesture below the minimum length shows an error. The first
 * valid gesture is kept in firstGesture and the user is asked to draw it again. A mismatch clears
 * firstGesture so entry restarts, and a match is saved through the SettingsPresenter before the
 * screen closes. thumbLockView is disabled and serves as a preview that the hint methods fill with
 * the current pattern.
 */
package com.zalredor.secretshoot.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gesturepsd.Lock9View;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import callbacks.EmptyView;
import callbacks.KeyCallback;

import presenter.SettingsPresenter;

/**
 * 功能：设置手势密码<br>
 */
public class GesturePsdSetActivity extends AppBaseActivity<KeyCallback> implements EmptyView {

    public Lock9View thumbLockView;
    public Lock9View gestureLockView;
    public TextView hintView;
    /**
     * Holds the first valid pattern; empty or null means the next gesture is treated as the first
     * entry.
     */
    public String firstGesture;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_gesture_psd_set;
    }

    private void initTitleBar() {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        //标题名称
        TextView textView = findViewById(R.id.tv_TitleName);
        textView.setText(R.string.setup_gesture_password);
        ImageView ivLeft = findViewById(R.id.iv_Left);
        ivLeft.setImageResource(R.drawable.ic_common_black_close);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initVariables() {
        ignoreGesturePsd();
    }

    @Override
    public KeyCallback createPresenter() {
        return new SettingsPresenter(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();
        thumbLockView = findViewById(R.id.lock_GesturePsdThumb);
        gestureLockView = findViewById(R.id.lock_GesturePsd);
        hintView = findViewById(R.id.tv_SetHint);
        gestureLockView.setOnFinishListener(createGestureListener());
        // Disabled so that input comes only from gestureLockView; the hint methods draw on it.
        thumbLockView.setEnabled(false);
    }

    public final Lock9View.OnFinishListener createGestureListener() {
        return new Lock9View.OnFinishListener() {
            @Override
            public void onFinish(String psd) {
                // The minimum comes from the MIN_GESTURE_PSD_LENGTH integer resource. For example,
                // with a minimum of 4, a pattern of length 3 is rejected here.
                int minLength = getResources().getInteger(R.integer.MIN_GESTURE_PSD_LENGTH);
                if (psd.length() < minLength) {
                    showErrorHint(psd, getString(R.string.gesture_password_too_short));
                    return;
                }

                // A too-short attempt returns above without touching firstGesture, so a short
                // second attempt leaves the first pattern in place.
                if (TextUtils.isEmpty(firstGesture)) {
                    firstGesture = psd;
                    showNormalHint(psd, getString(R.string.enter_gesture_password_again));
                    return;
                }

                if (!firstGesture.equals(psd)) {
                    showErrorHint(psd, getString(R.string.gesture_password_not_consistent));
                    // Set to an empty string, which TextUtils.isEmpty treats the same as null, so
                    // the next gesture starts over as a first entry.
                    firstGesture = "";
                    return;
                }

                // The screen closes right after the save call, without waiting for any result.
                getPresenter().saveGesturePsd(psd);
                finish();
            }
        };
    }

    public final void showErrorHint(String psd, String hint) {
        hintView.setTextColor(0xFFFC5830);
        hintView.setText(hint);
        // The thumb is cleared before the rejected pattern is drawn on it in the error state.
        thumbLockView.reset();
        thumbLockView.showErrorNodes(psd, 0);
        gestureLockView.showErrorNodes(psd, 0);
    }

    public final void showNormalHint(String psd, String hint) {
        hintView.setTextColor(getResources().getColor(R.color.textGrayColor3));
        hintView.setText(hint);
        thumbLockView.reset();
        gestureLockView.reset();
        // After a valid first entry, the thumb keeps showing that pattern while the user draws it
        // again.
        thumbLockView.setActiveNodes(psd);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this fade-in and slide-to-bottom pair applies to closing
        // this screen, on every exit path.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom);
    }
}
