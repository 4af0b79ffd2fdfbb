package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;

import permission.PermissionListener;
import permission.PermissionUtils;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.service.SuperBlackService;

import java.util.List;

/**
 * Starts the super-black service and closes at once. It stays on screen only while the overlay
 * permission is being requested.
 */
public class SuperBlackOneKeyActivity extends AppBaseActivity {
    public static final String ARG_FORCE_FULL_SCREEN = "arg_force_full_screen";

    public boolean forceFullScreen;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_float_ball_one_key;
    }

    @Override
    public void initVariables() {
        ignoreGesturePsd();

        Intent intent = getIntent();
        // Defaults to false when the caller passes no ARG_FORCE_FULL_SCREEN extra.
        forceFullScreen = intent.getBooleanExtra(ARG_FORCE_FULL_SCREEN, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The service is started only once overlay permission is held. On denial the activity just
        // finishes, and nothing is started.
        if (PermissionUtils.isGranted(mContext, "android.permission.SYSTEM_ALERT_WINDOW")) {
            startSuperBlackService();
            finish();
        } else {
            PermissionUtils.with(mContext)
                    .permission("android.permission.SYSTEM_ALERT_WINDOW")
                    .request(new PermissionListener() {
                        @Override
                        public void onDenied(List<String> permissionsToBeAsked, boolean never) {
                            finish();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermissions, boolean all) {
                            startSuperBlackService();
                            finish();
                        }
                    });
        }
    }

    private void startSuperBlackService() {
        SuperBlackService.startService(mContext, "action_start_float_ball");
    }
}
