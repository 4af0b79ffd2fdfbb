package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import app.dialog.DeleteUserDialog;
import callbacks.MapCallback;
import callbacks.UserInfoView;
import presenter.AccountManagePresenter;
import ui.AppNavigator;

/**
 * The logged-in account: edit the user name, change the password, log out, delete the account.
 */
public class AccountManageActivity extends AppBaseActivity<MapCallback> implements UserInfoView {
    public TextView mailView;
    public EditText nameEdit;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_account_manage;
    }

    @Override
    public MapCallback createPresenter() {
        return new AccountManagePresenter(this);
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_TitleName)).setText(R.string.account_manage);
        mailView = findViewById(R.id.tv_UserMail);
        nameEdit = findViewById(R.id.et_UserName);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Left:
                        onBackPressed();
                        break;
                    case R.id.btn_SaveName:
                        String name = nameEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            Map<String, String> fields = new HashMap<>();
                            fields.put("usersName", name);
                            showLoadingDialog("");
                            getPresenter().modifyUserInfo(fields);
                        }
                        break;
                    case R.id.ll_ModifyPsd:
                        AppNavigator.openModifyPsd(mContext);
                        break;
                    case R.id.btn_Logout:
                        showLoadingDialog("");
                        getPresenter().logout();
                        break;
                    case R.id.btn_DeleteAccount:
                        DeleteUserDialog.newInstance(new DeleteUserDialog.DeleteUserListener() {
                            @Override
                            public void onDelete() {
                                showLoadingDialog("");
                                getPresenter().deleteAccount();
                            }
                        }).show(getViewFragmentManager());
                        break;
                }
            }
        };
        findViewById(R.id.iv_Left).setOnClickListener(listener);
        findViewById(R.id.btn_SaveName).setOnClickListener(listener);
        findViewById(R.id.ll_ModifyPsd).setOnClickListener(listener);
        findViewById(R.id.btn_Logout).setOnClickListener(listener);
        findViewById(R.id.btn_DeleteAccount).setOnClickListener(listener);
        UserInfoBean user = PreferenceManager.getInstance().getUserInfo();
        if (user != null) {
            onUserInfoSuccess(user);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().refreshUserInfo();
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean bean) {
        mailView.setText(bean.getUserMail());
        if (!nameEdit.hasFocus()) {
            nameEdit.setText(bean.getUsersName());
        }
    }

    @Override
    public void onUserInfoFailed() {
        showToast(R.string.user_info_failed);
    }

    @Override
    public void onLogout() {
        finish();
    }

    @Override
    public void onModify() {
        showToast(R.string.saved);
        getPresenter().refreshUserInfo();
    }

    @Override
    public void onDelete() {
        showToast(R.string.account_deleted);
        finish();
    }
}
