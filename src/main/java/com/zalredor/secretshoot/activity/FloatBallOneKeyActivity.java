package com.zalredor.secretshoot.activity;

import android.os.Bundle;

import permission.PermissionListener;
import permission.PermissionUtils;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.service.FloatBallService;

import java.util.List;

/**
 * This is a shortcut activity with no lasting UI. It starts the floating ball service and finishes
 * in every outcome.
 */
public class FloatBallOneKeyActivity extends AppBaseActivity {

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
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // If overlay permission is already granted, the service starts at once without any prompt.
        if(PermissionUtils.isGranted(mContext, "android.permission.SYSTEM_ALERT_WINDOW")) {
            startFloatBall();
            finish();
        } else {
            PermissionUtils.with(mContext).permission("android.permission.SYSTEM_ALERT_WINDOW").request(new PermissionListener() {
                @Override
                public void onDenied(List permissions, boolean never) {
                    // On denial the activity closes without starting the service.
                    finish();
                }

                @Override
                public void onGranted(List permissions, boolean never) {
                    startFloatBall();
                    finish();
                }
            });
        }
    }
    
    public final void startFloatBall() {
        FloatBallService.startService(mContext, "action_start_float_ball");
    }
}
