package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

/**
 * The old one-tap page: puts a one-tap shortcut on the home screen through the launcher's
 * install-shortcut broadcast, which older launchers and some current ones still accept.
 */
public class OneKeySettingsActivity extends AppBaseActivity {

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_one_key_basic;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        TextView titleName = titleLayout.findViewById(R.id.tv_TitleName);
        titleName.setText(R.string.one_tap_deprecated);
        titleLayout.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_FloatBallShortcut) {
                    install(R.string.shortcut_float_ball, R.drawable.ic_backstage_camera_take_photo, FloatBallOneKeyActivity.class);
                } else {
                    install(R.string.shortcut_super_black, R.drawable.ic_quick_black_mode, SuperBlackOneKeyActivity.class);
                }
            }
        };
        findViewById(R.id.ll_FloatBallShortcut).setOnClickListener(listener);
        findViewById(R.id.ll_SuperBlackShortcut).setOnClickListener(listener);
    }

    private void install(int labelRes, int iconRes, Class<?> target) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(mContext, target).setAction(Intent.ACTION_VIEW))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(labelRes))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mContext, iconRes))
                .putExtra("duplicate", false);
        sendBroadcast(shortcut);
        showToast(R.string.one_tap_basic_sent);
    }
}
