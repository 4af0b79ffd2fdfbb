/*
 * Runs the gesture-password check screen: the user draws a pattern on the lock view, and the
 * finish listener compares it with the gesture held by the presenter. A match resets the attempt
 * count and closes with RESULT_OK. A miss either shows the attempts left or freezes input through
 * the presenter. On each start, onStart uses the saved freeze timestamp to resume a freeze that
 * has not yet run out, and only otherwise enables the lock view. The presenter acts as the
 * InputView behind getPresenter(), and the activity is handed back to it as the GesturePsdView
 * that receives the hint and enable calls.
 */
package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import callbacks.GesturePsdView;
import callbacks.InputView;

import com.gesturepsd.Lock9View;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import app.dialog.ForgetGesturePsdDialog;

import presenter.GesturePsdPresenter;

/**
 *  手势密码校验Activity
 */
public class GesturePsdVerifyActivity
        extends AppBaseActivity<InputView>
        implements GesturePsdView {
    /**
     * 是否激活关闭按钮
     */
    public static final String INPUT_ENABLE_CLOSE = "input_enable_close";
    /**
     * Static flag that is true from initVariables until onDestroy, so other code can tell whether
     * an instance currently exists without holding a reference to it.
     */
    public static boolean sIsCreated;

    /**
     * Read from the INPUT_ENABLE_CLOSE extra, defaulting to false. initTitleBar reads it, so it
     * must be set before the views are built.
     */
    public boolean enableClose;

    public LinearLayout extendFunctionLayout;
    public LinearLayout titleLayout;
    public Lock9View thumbLockView;
    public Lock9View lockView;
    public TextView errorHintView;
    public TextView loginNameView;

    @Override
    public InputView createPresenter() {
        return new GesturePsdPresenter(this);
    }

    private View.OnClickListener createForgetClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_ForgetGesturePsd: {
                        // Confirming the dialog overwrites the stored gesture and closes the
                        // screen without calling setResult, so the caller does not get RESULT_OK
                        // on this path.
                        DialogFragment dialog = ForgetGesturePsdDialog
                                .newInstance(new ForgetGesturePsdDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        PreferenceManager.getInstance().setLocalGesturePsd("");
                                        finish();
                                    }
                                });
                        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        break;
                    }
                    case R.id.tv_SwitchAccount:
                        break;
                }
            }
        };
    }

    /**
     * Every path that closes the screen through finish(), whether a successful match or a
     * confirmed reset, gets this exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        // 控制退出动画
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom);
    }

    private Lock9View.OnFinishListener createLockFinishListener() {
        return new Lock9View.OnFinishListener() {
            @Override
            public void onFinish(String gesture) {
                // At zero attempts left or below, the view freezes for GESTURE_PSD_FREEZE_TIME;
                // otherwise the count is shown in the error hint.
                if (!gesture.equals(getPresenter().getStoredGesture())) {
                    // The returned value is treated as the number of attempts left. For example, 3
                    // formats the error hint with 3, while 0 or less takes the freeze branch.
                    int remain = getPresenter().countFailedAttempt();
                    if (remain <= 0) {
                        // 冻结
                        int freezeTime = getResources()
                                .getInteger(R.integer.GESTURE_PSD_FREEZE_TIME);
                        // freeze receives the full resource value, while onStart later passes only
                        // the part that has not yet elapsed.
                        getPresenter().freeze(freezeTime);
                    } else {
                        // 显示错误提示
                        setErrGesturePsdHint(String.format(
                                getString(R.string.gesture_password_error_remain), remain));
                    }

                    // 验证失败
                    lockView.showErrorNodes(gesture, 0);
                    // Returning here keeps a failed attempt from reaching the reset, setResult and
                    // finish steps below.
                    return;
                }

                // 验证成功
                getPresenter().resetAttempts();
                // resetAttempts runs before the result is set, so the next verification starts
                // with a full count.
                setResult(RESULT_OK);
                finish();
            }
        };
    }

    private void initTitleBar() {
        titleLayout = findViewById(R.id.rl_Title);
        TextView tvTitleName = findViewById(R.id.tv_TitleName);
        tvTitleName.setText(R.string.verify_gesture_password);

        ImageView closeIcon = findViewById(R.id.iv_Left);
        if (!enableClose) {
            // 不允许关闭时隐藏关闭按钮
            closeIcon.setVisibility(View.GONE);
        }
        closeIcon.setImageResource(R.drawable.ic_common_black_close);
        // The listener is attached even when the icon is hidden, so it only matters when
        // enableClose is true.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GesturePsdVerifyActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initVariables() {
        // initTitleBar depends on this value, so initVariables has to run before initViews.
        enableClose = getIntent().getBooleanExtra(INPUT_ENABLE_CLOSE, false);
        sIsCreated = true;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();

        extendFunctionLayout = findViewById(R.id.ll_ExtendFunction);
        thumbLockView = findViewById(R.id.lock_GesturePsdThumb);
        lockView = findViewById(R.id.lock_GesturePsd);
        errorHintView = findViewById(R.id.tv_ErrorHint);
        loginNameView = findViewById(R.id.tv_LoginName);
        final TextView forgetTextView = findViewById(R.id.tv_ForgetGesturePsd);
        final TextView switchTextView = findViewById(R.id.tv_SwitchAccount);

        lockView.setOnFinishListener(createLockFinishListener());
        final View.OnClickListener listener = createForgetClickListener();
        forgetTextView.setOnClickListener(listener);
        // 忘记手势密码视图, 不展示
        forgetTextView.setVisibility(View.INVISIBLE);
        switchTextView.setOnClickListener(listener);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // 隐藏扩展功能区
        if (TextUtils.isEmpty("")) {
            extendFunctionLayout.setVisibility(View.INVISIBLE);
        }

        titleLayout.setVisibility(View.VISIBLE);
        loginNameView.setText(R.string.draw_gesture_password);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 获取冻结时间
        long currentTs = System.currentTimeMillis();
        // The remaining freeze is the resource value minus the whole seconds elapsed since the
        // saved timestamp. For example, with a resource value of 30 and 12 500 ms elapsed, 30 − 12
        // = 18 seconds are passed to freeze.
        long freezeTs = PreferenceManager.getInstance().getLocalGestureFreezeTime();
        // 单位统一成秒
        int freezeTime = getResources().getInteger(R.integer.GESTURE_PSD_FREEZE_TIME)
                - ((int) ((currentTs - freezeTs) / 1000));
        if (freezeTime > 0) {
            // 仍在冻结中, 继续冻结剩余时间
            getPresenter().freeze(freezeTime);
            // Returning leaves the lock view without being enabled here and keeps any hint text
            // visible while the freeze lasts.
            return;
        }

        // 清空信息
        errorHintView.setVisibility(View.INVISIBLE);
        // 设置启动
        setGesturePsdEnable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sIsCreated = false;
    }

    @Override
    public void setErrGesturePsdHint(String hint) {
        // Uses a hard-coded colour, unlike the resource colour used by setNormalGesturePsdHint, so
        // the two hint kinds look different in the same view.
        errorHintView.setTextColor(0xFFFC5830);
        errorHintView.setText(hint);
        errorHintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setGesturePsdEnable(boolean enabled) {
        lockView.setEnabled(enabled);
    }

    @Override
    public void setNormalGesturePsdHint(String hint) {
        errorHintView.setTextColor(getResources().getColor(R.color.textGrayColor3));
        errorHintView.setText(hint);
        errorHintView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_gesture_psd_verify;
    }
}
