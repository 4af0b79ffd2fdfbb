/*
 * Changes the account password. Text watchers enable the submit button once the old and new
 * entries are long enough. The click handler checks the confirmation entry and passes the old and
 * new values to ModifyPsdPresenter, which reports back through the ModifyView callback
 * onModifySuccess, and that closes the screen.
 */
package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.widget.ClearableEditText;

import callbacks.AccountCallback;
import callbacks.ModifyView;

import presenter.ModifyPsdPresenter;

public class ModifyPsdActivity extends AppBaseActivity<AccountCallback> implements ModifyView {

    public ClearableEditText oldPsdInput;
    public ClearableEditText newPsdInput;
    public ClearableEditText confirmPsdInput;
    public Button modifyButton;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_modify_psd;
    }

    private void initTitle() {
        LinearLayout titleView = findViewById(R.id.rl_Title);
        TextView tvTitleName = titleView.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("Change Password");

        ImageView ivLeft = titleView.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();

        oldPsdInput = findViewById(R.id.et_OldPsd);
        newPsdInput = findViewById(R.id.et_NewPsd);
        confirmPsdInput = findViewById(R.id.et_ConfirmPsd);
        modifyButton = findViewById(R.id.btn_Modify);

        // Only the old and new fields are watched; the confirm field is checked on submit instead.
        // Each field gets its own watcher instance, but both recompute from the current text of
        // both fields, not just the edited one.
        oldPsdInput.addTextChangedListener(createPasswordWatcher());
        newPsdInput.addTextChangedListener(createPasswordWatcher());
        modifyButton.setOnClickListener(createSubmitListener());
    }


    @Override
    public AccountCallback createPresenter() {
        return new ModifyPsdPresenter(this);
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
                String oldPsd = oldPsdInput.getText().toString();
                // A length of at least 6 is the only rule, and it already implies non-empty. For
                // example, a 6-character old entry with a 5-character new one leaves the button
                // disabled.
                boolean availableOld = !TextUtils.isEmpty(oldPsd) && oldPsd.length() >= 6;
                String newPsd = newPsdInput.getText().toString();
                boolean availableNew = !TextUtils.isEmpty(newPsd) && newPsd.length() >= 6;

                modifyButton.setEnabled(availableOld && availableNew);
            }
        };
    }

    private View.OnClickListener createSubmitListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Modify:
                        // 检验密码一致性
                        if (checkPasswordsMatch()) {
                            // The loading dialog appears only after the confirmation matches; the
                            // result comes back through the ModifyView callbacks.
                            showLoadingDialog(null);
                            String oldPsd = oldPsdInput.getText().toString();
                            String newPsd = newPsdInput.getText().toString();

                            getPresenter().modifyPassword(oldPsd, newPsd);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Uses exact, case-sensitive String.equals on the new and confirm entries. A mismatch shows a
     * toast and blocks the request; the old password is not compared here.
     */
    public final boolean checkPasswordsMatch() {
        String newPsd = newPsdInput.getText().toString();
        String cofPsd = confirmPsdInput.getText().toString();
        if (!newPsd.equals(cofPsd)) {
            showToast("The new passwords do not match, please enter them again");
            return false;
        }
        return true;
    }

    @Override
    public void onModifySuccess() {
        showToast("Password changed");
        finish();
    }
}
