/*
 * Shows a six-page onboarding pager whose position indicator slides as the pages scroll and fades
 * out over the last two pages. The next button moves through the pages by itself using
 * currentPage, which onPageSelected keeps in step with swipes. Past the last page it reuses the
 * skip handler, which opens the main screen, finishes and clears the guide preference.
 */
package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.fragment.GuideFragment;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import ui.AppNavigator;

import adapter.CommonFragmentPagerAdapter;

public class GuideActivity extends AppBaseActivity{
    /**
     * Index of the selected page, between 0 and 5. The next button and swipes, through
     * onPageSelected, both update it.
     */
    public int currentPage;

    public View skipView;
    public View nextView;
    public ViewPager viewPager;
    public RelativeLayout indicatorLayout;
    public ImageView indicatorImage;

    @Override
    public Object createPresenter() {
        // No presenter is needed, so the base class gets null.
        return null;
    }

    private void setupPager() {
        final GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // A limit of 6 keeps all six guide fragments alive, so pages are not rebuilt while
        // scrolling.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 4) {
                    // Between pages 4 and 5 the alpha falls twice as fast as the scroll. For
                    // example, an offset of 0.25 gives 0.5, and 0.5 gives 0, so the indicator is
                    // gone halfway through.
                    indicatorLayout.setAlpha(1.0f - positionOffset * 2);
                } else if(position == 5) {
                    indicatorLayout.setAlpha(0f);
                }

                // The indicator moves one margin-plus-size step per page. For example, position 2
                // with offset 0.5 shifts it by 2.5 steps.
                float translationX = (position + positionOffset) * (mRes.getDimensionPixelSize(R.dimen.guide_indicator_margin) + mRes.getDimensionPixelSize(R.dimen.guide_indicator_size));
                indicatorImage.setTranslationX(translationX);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initVariables() {
        // 不显示手势密码锁
        ignoreGesturePsd();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 去除默认背景
        getWindow().getDecorView().setBackground(null);
        skipView = findViewById(R.id.tv_GuideSkip);
        nextView = findViewById(R.id.btn_GuideNext);
        viewPager = findViewById(R.id.vp_guide_layout);
        indicatorLayout = findViewById(R.id.rl_indicator);
        indicatorImage = findViewById(R.id.iv_page_pos_indicator);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide flag is cleared after finish(), which is fine because finish() does
                // not stop this handler from running.
                AppNavigator.openMain(mContext, 0);

                finish();
                PreferenceManager.getInstance().setShowGuideV1(false);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage++;
                // 6 equals getCount(), so pressing next on the last page (index 5) finishes the
                // guide the same way skip does, rather than moving to a page that does not exist.
                if (currentPage == 6) {
                    skipView.callOnClick();
                    return;
                }
                viewPager.setCurrentItem(currentPage, true);
            }
        });

        setupPager();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // 隐藏状态栏
        hideStatusBars();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    public class GuidePagerAdapter extends CommonFragmentPagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay in step with the literal 6 in the next handler and the positions 4 and 5
            // used in onPageScrolled.
            return 6;
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(position);
        }
    }
}
