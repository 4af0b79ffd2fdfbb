package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.fragment.FloatBallFragment;
import com.zalredor.secretshoot.fragment.NotificationBarFragment;
import com.zalredor.secretshoot.fragment.WidgetGuideFragment;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Background capture: the floating ball, notification bar and home-screen widget pages.
 */
public class FloatTakeActivity extends AppBaseActivity {
    private final int[] mTitles = {R.string.function_float_ball, R.string.notification_bar, R.string.desktop_widget};

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_float_take;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View titleView = findViewById(R.id.rl_Title);
        ((TextView) titleView.findViewById(R.id.tv_TitleName)).setText(R.string.background_capture);
        titleView.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager viewPager = findViewById(R.id.vp_FloatTake);
        viewPager.setOffscreenPageLimit(mTitles.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FloatBallFragment()
                        : position == 1 ? new NotificationBarFragment() : new WidgetGuideFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tl_FloatTake)).setupWithViewPager(viewPager);
    }

    /** The pages start their requests (picked icon, battery setting, tile settings) from here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
