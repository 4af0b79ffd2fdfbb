package com.zalredor.secretshoot.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import ui.AppNavigator;

/**
 * App name and version, with the user agreement and the privacy policy.
 */
public class AboutUsActivity extends AppBaseActivity {

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_TitleName)).setText(R.string.user_item_about);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.tv_Version)).setText(getString(R.string.version_format, version));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Left:
                        onBackPressed();
                        break;
                    case R.id.tv_UserProtocol:
                        AppNavigator.openUserProtocol(mContext);
                        break;
                    case R.id.tv_Privacy:
                        AppNavigator.openPrivacyPolicy(mContext);
                        break;
                }
            }
        };
        findViewById(R.id.iv_Left).setOnClickListener(listener);
        findViewById(R.id.tv_UserProtocol).setOnClickListener(listener);
        findViewById(R.id.tv_Privacy).setOnClickListener(listener);
    }
}
