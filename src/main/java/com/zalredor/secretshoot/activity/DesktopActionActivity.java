package com.zalredor.secretshoot.activity;

import android.os.Bundle;

import permission.PermissionHelper;
import permission.PermissionListener;
import permission.PermissionUtils;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.service.DesktopWidgetService;

import java.util.List;

import constants.PermissionConstants;

/**
 * This activity has no UI of its own. It asks for the desktop widget permissions and, once they
 * are granted, forwards the intent's action to the widget service.
 */
public class DesktopActionActivity extends AppBaseActivity {
    public static final String ARG_ACTION = "arg_action";

    public String actionName;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_dlg;
    }

    @Override
    public void initVariables() {
        // The value is null if the extra is absent. It is passed on unchanged.
        actionName = getIntent().getStringExtra(ARG_ACTION);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onFirstVisible() {
        PermissionUtils.with(mContext).permission(PermissionConstants.DESKTOP_WIDGET_PERMISSIONS).request(new PermissionListener() {
            @Override
            public void onDenied(List permissions, boolean never) {
                PermissionHelper.handleDenied(this, permissions, never);
                finish();
            }

            @Override
            public void onGranted(List permissions, boolean never) {
                DesktopWidgetService.startService(mContext, actionName);
                finish();
            }
        });
    }
}
