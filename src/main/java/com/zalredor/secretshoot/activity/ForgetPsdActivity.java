/*
 * Password-reset screen that works in two steps through an AccountPresenter: the user first
 * requests an email verification code, then submits the email, the code and a new password. A
 * fetch-code tap passes isEmailValid and calls fetchVerifyCode. The onFetchCodeSuccess callback
 * stores the returned token in codeToken, starts a resend countdown and moves focus to the code
 * field. A Next tap passes checkResetInputs and sends the email, password, codeToken and code to
 * resetPassword, and onModifySuccess closes the screen. The countdown's Disposable is kept so that
 * onDestroy can stop the timer.
 */
package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import callbacks.BindCallback;
import callbacks.ResetView;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import presenter.AccountPresenter;

import observer.TimerObserver;

import java.util.concurrent.TimeUnit;

/**
 * 功能：重设密码界面<br>
 */
public class ForgetPsdActivity extends AppBaseActivity<BindCallback> implements ResetView {
    public EditText emailEdit;
    public EditText codeEdit;
    public TextView fetchCodeView;
    public Button nextButton;
    public EditText passwordEdit;
    /**
     * Returned with the code; sent back with the reset.
     */
    public String codeToken;
    /**
     * Assigned in the timer observer's onSubscribe and disposed in onDestroy, so no countdown tick
     * touches fetchCodeView after the activity is gone.
     */
    public Disposable countdownDisposable;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_forget_psd;
    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        titleLayout.setFitsSystemWindows(true);
        //标题名称
        TextView textView = findViewById(R.id.tv_TitleName);
        textView.setText("Reset Password");
        //返回键
        ImageView ivLeft = findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initVariables() {
    }

    @Override
    public BindCallback createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        emailEdit = findViewById(R.id.et_UserName);
        codeEdit = findViewById(R.id.et_PhoneCode);
        fetchCodeView = findViewById(R.id.tv_FetchCode);
        nextButton = findViewById(R.id.btn_NextStep);
        passwordEdit = findViewById(R.id.et_UserPsd);
        // Next is enabled only while the password has at least 6 characters. checkResetInputs only
        // tests for emptiness, so this watcher is what enforces the length.
        passwordEdit.addTextChangedListener(createPasswordWatcher());
        View.OnClickListener clickListener = createClickListener();
        // Both views share one listener, which dispatches on the clicked view's id.
        nextButton.setOnClickListener(clickListener);
        fetchCodeView.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        initTitleBar();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //下一步
                    case R.id.btn_NextStep: {
                        if (!checkResetInputs()) {
                            return;
                        }
                        String code = codeEdit.getText().toString();
                        String password = passwordEdit.getText().toString();
                        String mail = emailEdit.getText().toString();
                        showLoadingDialog("");
                        // codeToken must come from an earlier successful code request.
                        // checkResetInputs has already rejected an empty token, so the value sent
                        // here is always one from onFetchCodeSuccess.
                        getPresenter().resetPassword(mail, password, codeToken, code);
                        break;
                    }
                    //获取验证码
                    case R.id.tv_FetchCode: {
                        if (!isEmailValid()) {
                            return;
                        }
                        String mail = emailEdit.getText().toString();
                        showLoadingDialog("");
                        getPresenter().fetchVerifyCode(mail);
                        break;
                    }
                }
            }
        };
    }

    public final TextWatcher createPasswordWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pass = passwordEdit.getText().toString();
                // The length test alone already rules out empty text. For example, "abcde" (5
                // characters) disables Next and "abcdef" (6) enables it, and this is re-evaluated
                // after every edit.
                boolean status = !TextUtils.isEmpty(pass) && pass.length() >= 6;
                nextButton.setEnabled(status);
            }
        };
    }

    /**
     * 验证邮箱输入
     */
    public final boolean isEmailValid() {
        // Only emptiness is checked; any non-empty text passes, whatever its form.
        if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            showToast("Please enter email");
            return false;
        }
        return true;
    }

    /**
     * 验证修改密码的输入信息
     */
    public final boolean checkResetInputs() {
        // The checks run in a fixed order (email, token, code, password), and only the first
        // failure shows its toast.
        if (!isEmailValid()) {
            return false;
        }
        String code = codeEdit.getText().toString();
        // codeToken is set only by onFetchCodeSuccess, so Next stops here until a code
        // request has succeeded.
        if (TextUtils.isEmpty(codeToken)) {
            showToast("Please get the email verification code first");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("Please enter email verification code");
            return false;
        }
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast("Please enter password");
            return false;
        }
        return true;
    }

    /**
     * 开启倒计时
     */
    public final void startCountdown(int duration) {
        // A duration of 0 means the default from the SMS_DELAY_SEND_TIME integer resource is used;
        // onFetchCodeSuccess always passes 0.
        if (duration == 0) {
            duration = getResources().getInteger(R.integer.SMS_DELAY_SEND_TIME);
        }
        // Copied into a final local because the anonymous observers below read it.
        final int totalSeconds = duration;
        // The interval emits 0, 1, 2, ... once per second on the main thread. take(duration) stops
        // after duration emissions and then completes.
        Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(duration)
                .doOnSubscribe(new Consumer() {
                    //订阅时禁用获取验证码按钮
                    @Override
                    public void accept(Object disposable) {
                        // Runs at subscription, before the first tick, so the button is disabled
                        // and shows the full count right away instead of a second later.
                        fetchCodeView.setEnabled(false);
                        fetchCodeView.setText(totalSeconds + "S");
                    }
                })
                .subscribe(new TimerObserver() {
                    @Override
                    public void onDoNext(Object cursor) {
                        if (fetchCodeView != null) {
                            // The count is taken from the tick index. With totalSeconds 60, the
                            // first tick (cursor 0) shows 59S and the last tick (cursor 59) shows
                            // 0S, then onComplete replaces it with Retry.
                            long showSeconds = totalSeconds - (Long) cursor - 1L;
                            fetchCodeView.setText(showSeconds + "S");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (fetchCodeView != null) {
                            // Re-enabled only when all ticks have run, so a new code cannot be
                            // requested during the countdown.
                            fetchCodeView.setEnabled(true);
                            fetchCodeView.setText("Retry");
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        countdownDisposable = disposable;
                    }

                    @Override
                    public void onDoError(Throwable e) {
                    }
                });
    }

    @Override
    public void onFetchCodeSuccess(String token) {
        // Stored before the countdown starts; from now on checkResetInputs lets a reset through.
        codeToken = token;
        showToast("The verification code has been sent");
        startCountdown(0);
        codeEdit.requestFocus();
    }

    @Override
    public void onModifySuccess() {
        showToast("Password reset successfully");
        finish();
    }
}
