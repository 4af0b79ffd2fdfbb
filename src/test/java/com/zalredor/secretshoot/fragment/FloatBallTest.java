package com.zalredor.secretshoot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.activity.FloatBallActivity;
import com.zalredor.secretshoot.activity.FloatBallHelpActivity;
import com.zalredor.secretshoot.activity.FloatBallOneKeyActivity;
import com.zalredor.secretshoot.activity.FloatBtnSelActivity;
import com.zalredor.secretshoot.activity.FloatTakeActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.FloatBallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AttentionDialog;
import app.dialog.ChoiceDialogs;
import app.dialog.FloatBallSelectDialog;
import app.dialog.PermissionDialog;

/** The floating ball: its settings page, service, button choice, help and one-tap start. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private Application app;
    private FloatTakeActivity activity;
    private FloatBallFragment page;
    private ServiceController<FloatBallService> service;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The background-capture screen, as the home screen's float-take entry opens it; page 1 is the ball. */
    private void openPage() {
        activity = Robolectric.buildActivity(FloatTakeActivity.class).setup().visible().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FloatBallFragment) {
                page = (FloatBallFragment) f;
            }
        }
        assertNotNull(page);
        ShadowLooper.idleMainLooper();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Clicks a row of the single-choice dialog the page shows. */
    private void choose(int row) {
        ShadowLooper.idleMainLooper();
        ChoiceDialogs dialog = (ChoiceDialogs) page.getChildFragmentManager().findFragmentByTag("ChoiceDialogs");
        ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /** Drags the thumb of the open popup's slider to its start and lifts the finger. */
    private void tapSliderStart() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        ViewGroup slider = content.findViewById(R.id.sb_AlphaSel);
        View thumb = slider.getChildAt(0);
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float y = (thumb.getTop() + thumb.getBottom()) / 2f;
        touch(slider, MotionEvent.ACTION_DOWN, x, y);
        touch(slider, MotionEvent.ACTION_MOVE, x - 100, y);
        touch(slider, MotionEvent.ACTION_MOVE, -1000, y);
        touch(slider, MotionEvent.ACTION_UP, -1000, y);
        popup.dismiss();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private ServiceController<FloatBallService> startBall(String action) {
        service = Robolectric.buildService(FloatBallService.class,
                new Intent(app, FloatBallService.class).setAction(action)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void createButtonStartsTheBallButTheUnpaidUserIsToldItNeedsVip() {
        ShadowSettings.setCanDrawOverlays(true);
        openPage();
        page.createFloatViewButton.performClick();
        assertEquals(app.getString(R.string.need_auth_to_use), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatBallService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_start_float_ball", started.getAction());
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void ballServiceShowsTheBallButATapOpensNoCameraForAnUnpaidUser() {
        ShadowSettings.setCanDrawOverlays(true);
        openPage();
        startBall("action_start_float_ball");
        List<View> shown = windows(service.get());
        assertEquals(1, shown.size());
        // The service reports the ball back to the page, whose button now removes it.
        assertEquals(app.getString(R.string.destroy_float_view), page.createFloatViewButton.getText().toString());

        View ball = shown.get(0);
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.need_auth_to_use), ShadowToast.getTextOfLatestToast());
        assertEquals(1, windows(service.get()).size());

        // Switching off: the page stops the service, which takes the ball away.
        page.createFloatViewButton.performClick();
        assertEquals(FloatBallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        ShadowLooper.idleMainLooper();
        assertTrue(windows(app).isEmpty());
        assertEquals(app.getString(R.string.create_float_view), page.createFloatViewButton.getText().toString());
    }

    @Test
    public void slidersSaveTransparencyAndEdgeOffsetAndTheBallFollows() {
        ShadowSettings.setCanDrawOverlays(true);
        openPage();
        startBall("action_start_float_ball");
        page.floatAlphaText.performClick();
        tapSliderStart();
        assertEquals(5, PreferenceManager.getInstance().getFloatBallAlpha());
        assertEquals("5%", page.floatAlphaText.getText().toString());
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals("action_refresh_float_ball", refresh.getAction());
        service.withIntent(refresh).startCommand(0, 2);
        assertEquals(0.05f, windows(service.get()).get(0).getAlpha(), 0.001f);

        page.floatOffsetText.performClick();
        tapSliderStart();
        assertEquals(10, PreferenceManager.getInstance().getFloatBallOffset());
        assertEquals("10%", page.floatOffsetText.getText().toString());
    }

    @Test
    public void panelStyleIsSavedAndStyleTwoHidesTheCollapseTime() {
        openPage();
        assertEquals(View.VISIBLE, page.autoCollapseLayout.getVisibility());
        page.panelStyleText.performClick();
        choose(1);
        assertEquals(2, PreferenceManager.getInstance().getFloatBallPanelStyle());
        assertEquals(app.getString(R.string.float_view_style_2), page.panelStyleText.getText().toString());
        assertEquals(View.GONE, page.autoCollapseLayout.getVisibility());
    }

    @Test
    public void autoCollapseTimeIsSaved() {
        openPage();
        page.collapseTimeText.performClick();
        choose(2);
        assertEquals(4, PreferenceManager.getInstance().getFloatBallAutoCollapse());
        assertEquals(String.format(app.getString(R.string.number_seconds_later), 4), page.collapseTimeText.getText().toString());
    }

    private FloatBallSelectDialog openIconDialog() {
        page.getView().findViewById(R.id.ll_CustomStyle).performClick();
        ShadowLooper.idleMainLooper();
        return (FloatBallSelectDialog) page.getChildFragmentManager()
                .findFragmentByTag(FloatBallSelectDialog.class.getSimpleName());
    }

    @Test
    public void customIconFromTheGalleryIsSavedAndResetToDefault() {
        openPage();
        openIconDialog().gotoSetLayout.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick changes nothing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("", PreferenceManager.getInstance().getFloatBallPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", PreferenceManager.getInstance().getFloatBallPath());

        openIconDialog().defaultLayout.performClick();
        assertEquals("", PreferenceManager.getInstance().getFloatBallPath());
    }

    @Test
    public void tutorialOpensTheHelpWhoseLinkOpensTheAppSettings() {
        openPage();
        page.tutorialLayout.performClick();
        assertFalse(PreferenceManager.getInstance().isFloatBallFirstUse());
        Intent help = nextActivity();
        assertEquals(FloatBallHelpActivity.class.getName(), help.getComponent().getClassName());

        FloatBallHelpActivity helpScreen = Robolectric.buildActivity(FloatBallHelpActivity.class, help).setup().get();
        TextView link = helpScreen.findViewById(R.id.tv_GotoSetting);
        assertTrue(link.getText().toString().contains(app.getString(R.string.label_black)));
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.background_popup_permission_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelButtonChoiceIsSavedAsItsBit() {
        openPage();
        page.getView().findViewById(R.id.ll_SelButton).performClick();
        Intent sel = nextActivity();
        assertEquals(FloatBtnSelActivity.class.getName(), sel.getComponent().getClassName());
        FloatBtnSelActivity screen = Robolectric.buildActivity(FloatBtnSelActivity.class, sel).setup().get();
        SwitchCompat flash = screen.findViewById(R.id.sv_FloatControlFlashBtn);
        assertTrue(flash.isChecked());
        flash.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF & ~128, PreferenceManager.getInstance().getFloatCameraControlBtnShow());
        assertEquals(app.getString(R.string.hide_this_button), ShadowToast.getTextOfLatestToast());
        ((SwitchCompat) screen.findViewById(R.id.sv_FloatControlCloseBtn)).performClick();
        assertEquals(0xFF & ~129, PreferenceManager.getInstance().getFloatCameraControlBtnShow());
        // The choice is shown again on the next visit.
        FloatBtnSelActivity again = Robolectric.buildActivity(FloatBtnSelActivity.class, sel).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.sv_FloatControlFlashBtn)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.sv_FloatControlCaptureBtn)).isChecked());
    }

    @Test
    public void oneTapStartAsksForTheOverlayPermissionFirst() {
        Activity refused = Robolectric.buildActivity(FloatBallOneKeyActivity.class).setup().get();
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // Back from the settings page without the permission: it closes and starts nothing.
        shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        Activity granted = Robolectric.buildActivity(FloatBallOneKeyActivity.class).setup().get();
        assertEquals("action_start_float_ball", shadowOf(app).getNextStartedService().getAction());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void otherVersionScreenSavesQuickCaptureAfterTheRecordingNotice() {
        Activity screen = Robolectric.buildActivity(FloatBallActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment notice = (DialogFragment) ((FloatBallActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(AttentionDialog.class.getSimpleName());
        ((CheckBox) notice.getView().findViewById(R.id.cb_NoHint)).setChecked(true);
        notice.getView().findViewById(R.id.btn_Known).performClick();
        assertFalse(PreferenceManager.getInstance().isShowFloatRecordWarning());
        screen.findViewById(R.id.sb_QuickCap).performClick();
        assertTrue(PreferenceManager.getInstance().isFloatBallQuickCapture());
    }

    @Test
    public void startRules() {
        openPage();
        // Without the overlay permission the page explains it and starts nothing.
        page.createFloatViewButton.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager()
                .findFragmentByTag(PermissionDialog.class.getSimpleName());
        assertNotNull(dialog);
        assertNull(shadowOf(app).getNextStartedService());
        // Settings changed while no ball is shown start no service.
        FloatBallService.startService(app, "action_refresh_float_ball");
        assertNull(shadowOf(app).getNextStartedService());
        // A ball service started without the permission shows nothing and reports off.
        startBall("action_start_float_ball");
        assertTrue(windows(service.get()).isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(app.getString(R.string.create_float_view), page.createFloatViewButton.getText().toString());
    }
}
