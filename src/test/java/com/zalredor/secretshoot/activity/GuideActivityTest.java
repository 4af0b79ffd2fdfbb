package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The screens a fresh home screen opened, by class name, newest first. */
    private static String opened(MainActivity main) {
        StringBuilder names = new StringBuilder();
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            names.append(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName()).append(' ');
        }
        return names.toString();
    }

    private static Intent guideFromFirstStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        return guide;
    }

    @Test
    public void firstRunGuidePagesThroughToHomeAndNotAgain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideFromFirstStart()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(6, guide.viewPager.getAdapter().getCount());
        ImageView first = guide.viewPager.getChildAt(0).findViewById(R.id.iv_GuideImage);
        assertEquals(R.drawable.img_guide_1, shadowOf(first.getDrawable()).getCreatedFromResId());
        for (int page = 1; page < 6; page++) {
            guide.nextView.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, guide.viewPager.getCurrentItem());
            assertTrue(PreferenceManager.getInstance().isShowGuideV1());
        }
        guide.nextView.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceManager.getInstance().isShowGuideV1());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(opened(again).contains(GuideActivity.class.getName()));
    }

    @Test
    public void skipEndsTheGuideOnAnyPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideFromFirstStart()).setup().get();
        guide.nextView.performClick();
        guide.skipView.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceManager.getInstance().isShowGuideV1());
    }
}
