package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import callbacks.RegisterView;
import callbacks.SmsCallback;
import presenter.VerificationPresenter;

/**
 * Register by email: fetch a code, then send email, code and password. On success the email and
 * password go back to the login screen (extras code_user_name, code_user_psd), which logs in.
 */
public class RegisterActivity extends AppBaseActivity<SmsCallback> implements RegisterView {
    public EditText emailEdit;
    public EditText codeEdit;
    public EditText passwordEdit;
    public TextView fetchCodeView;
    /** Returned with the code; sent back with the registration. */
    public String codeToken;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    public SmsCallback createPresenter() {
        return new VerificationPresenter(this);
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_TitleName)).setText(R.string.register);
        findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emailEdit = findViewById(R.id.et_UserName);
        codeEdit = findViewById(R.id.et_PhoneCode);
        passwordEdit = findViewById(R.id.et_UserPsd);
        fetchCodeView = findViewById(R.id.tv_FetchCode);
        fetchCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.enter_email);
                    return;
                }
                fetchCodeView.setEnabled(false);
                showLoadingDialog("");
                getPresenter().fetchRegisterCode(email);
            }
        });
        findViewById(R.id.btn_Register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.enter_email);
                } else if (TextUtils.isEmpty(codeToken)) {
                    showToast(R.string.fetch_code_first);
                } else if (TextUtils.isEmpty(code)) {
                    showToast(R.string.enter_code);
                } else if (password.length() < 6) {
                    showToast(R.string.password_too_short);
                } else {
                    showLoadingDialog("");
                    getPresenter().register(email, code, password, "", codeToken);
                }
            }
        });
    }

    @Override
    public void onFetchCodeSuccess(String token) {
        codeToken = token;
        fetchCodeView.setEnabled(true);
        showToast(R.string.code_sent);
        codeEdit.requestFocus();
    }

    @Override
    public void onFetchCodeFailed() {
        fetchCodeView.setEnabled(true);
    }

    @Override
    public void onRegisterSuccess() {
        Intent data = new Intent()
                .putExtra("code_user_name", emailEdit.getText().toString())
                .putExtra("code_user_psd", passwordEdit.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
