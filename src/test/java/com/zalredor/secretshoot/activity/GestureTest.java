package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gesturepsd.Lock9View;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Draws a pattern of nodes 1-9 (row by row) on the lock view with touches. */
    static void draw(Activity activity, String pattern) {
        Lock9View lock = activity.findViewById(R.id.lock_GesturePsd);
        if (lock.getWidth() == 0) {
            lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            lock.layout(0, 0, 300, 300);
        }
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int n = pattern.charAt(i) - '1';
            float x = cell * (n % 3 + 0.5f);
            float y = cell * (n / 3 + 0.5f);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == pattern.length() - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View dialogView(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", dialog);
        return dialog.getView();
    }

    @Test
    public void setPattern_drawnTwiceTheSame_isStored() {
        Activity set = Robolectric.buildActivity(GesturePsdSetActivity.class).setup().get();
        draw(set, "123");
        assertEquals(set.getString(R.string.gesture_password_too_short), text(set, R.id.tv_SetHint));
        draw(set, "1235");
        assertEquals(set.getString(R.string.enter_gesture_password_again), text(set, R.id.tv_SetHint));
        draw(set, "1236");
        assertEquals(set.getString(R.string.gesture_password_not_consistent), text(set, R.id.tv_SetHint));
        assertFalse(prefs.hasLocalGesturePsd());
        assertFalse(set.isFinishing());

        draw(set, "1235");
        draw(set, "1235");
        assertEquals("1235", prefs.getLocalGesturePsd());
        assertTrue(set.isFinishing());
    }

    @Test
    public void verify_fiveMisses_freezeOutlivesTheScreen_thenRightPatternUnlocks() {
        prefs.setLocalGesturePsd("1235");
        Intent intent = new Intent().putExtra(GesturePsdVerifyActivity.INPUT_ENABLE_CLOSE, true);
        ActivityController<GesturePsdVerifyActivity> controller = Robolectric.buildActivity(GesturePsdVerifyActivity.class, intent).setup();
        Activity verify = controller.get();
        for (int miss = 1; miss <= 4; miss++) {
            draw(verify, "1478");
            assertEquals(String.format(verify.getString(R.string.gesture_password_error_remain), 5 - miss), text(verify, R.id.tv_ErrorHint));
        }
        draw(verify, "1478");
        ShadowLooper.idleMainLooper();
        assertFalse(verify.findViewById(R.id.lock_GesturePsd).isEnabled());
        assertEquals(verify.getString(R.string.gesture_password_frozen, 60), text(verify, R.id.tv_ErrorHint));
        draw(verify, "1235");
        assertFalse("frozen lock ignores the right pattern", verify.isFinishing());

        // Leaving and coming back keeps the freeze (it is stored, not held by the screen).
        controller.pause().stop().destroy();
        verify = Robolectric.buildActivity(GesturePsdVerifyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(verify.findViewById(R.id.lock_GesturePsd).isEnabled());
        assertTrue(text(verify, R.id.tv_ErrorHint).startsWith(verify.getString(R.string.gesture_password_frozen).split("%")[0]));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(verify.findViewById(R.id.lock_GesturePsd).isEnabled());
        draw(verify, "1235");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void forget_confirmClearsGestureAndCloses() {
        prefs.setLocalGesturePsd("1235");
        GesturePsdVerifyActivity verify = Robolectric.buildActivity(GesturePsdVerifyActivity.class).setup().get();
        verify.findViewById(R.id.tv_ForgetGesturePsd).performClick();
        dialogView(verify, "ForgetGesturePsdDialog").findViewById(R.id.btn_Confirm).performClick();
        assertFalse(prefs.hasLocalGesturePsd());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void manager_unpaidUser_seesPurchaseGate_andLosesTheGesture() {
        prefs.setLocalGesturePsd("1235");
        ActivityController<GesturePsdManagerActivity> controller = Robolectric.buildActivity(GesturePsdManagerActivity.class).setup();
        GesturePsdManagerActivity manager = controller.get();
        CompoundButton gestureSwitch = manager.findViewById(R.id.sb_EnableGesturePsd);
        View gate = dialogView(manager, "ProbationDialog");
        assertFalse(prefs.hasLocalGesturePsd());
        assertFalse(gestureSwitch.isChecked());
        for (int id : new int[]{R.id.sb_EnableProtectMedia, R.id.sb_EnableProtectExit, R.id.sb_EnableProtectStart, R.id.sb_EnableGlobalProtect}) {
            assertFalse(manager.findViewById(id).isEnabled());
        }

        gate.findViewById(R.id.btn_Buy).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        // Setting a gesture from here is undone on return while the user has not paid.
        gestureSwitch.performClick();
        assertEquals(GesturePsdSetActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
        prefs.setLocalGesturePsd("1235");
        controller.restart().start().resume();
        assertFalse(prefs.hasLocalGesturePsd());
        assertFalse(gestureSwitch.isChecked());
    }

    @Test
    public void startProtection_opensTheLockWithoutClose_andItsFailureClosesTheApp() {
        prefs.setShowGuideV1(false);
        prefs.setShowWelcomeDlg(false);
        prefs.setLocalGesturePsd("1235");
        prefs.setProtectStart(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
        while (lock != null && !GesturePsdVerifyActivity.class.getName().equals(lock.intent.getComponent().getClassName())) {
            lock = shadowOf(main).getNextStartedActivityForResult();
        }
        assertNotNull("lock screen opened", lock);
        assertEquals(1009, lock.requestCode);
        assertFalse(lock.intent.getBooleanExtra(GesturePsdVerifyActivity.INPUT_ENABLE_CLOSE, true));

        shadowOf(main).receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void globalProtection_asksForTheGestureOnReturnToTheApp() {
        GesturePsdVerifyActivity.sIsCreated = false; // a lock screen an earlier test left open
        prefs.setShowGuideV1(false);
        prefs.setShowWelcomeDlg(false);
        prefs.setLocalGesturePsd("1235");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start-up screens
        }
        controller.pause().stop().restart().resume();
        assertEquals("no protection, no lock", null, shadowOf(main).getNextStartedActivity());

        prefs.setGlobalProtect(true);
        controller.pause().stop().restart().resume();
        ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("lock on return", lock);
        assertEquals(GesturePsdVerifyActivity.class.getName(), lock.intent.getComponent().getClassName());
        assertEquals(1009, lock.requestCode);
    }
}
