package com.zalredor.secretshoot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.activity.DesktopActionActivity;
import com.zalredor.secretshoot.activity.DlgActivity;
import com.zalredor.secretshoot.activity.FloatTakeActivity;
import com.zalredor.secretshoot.activity.MainActivity;
import com.zalredor.secretshoot.activity.TileSettingActivity;
import com.zalredor.secretshoot.bean.QuickTilesBean;
import com.zalredor.secretshoot.fragment.NotificationBarFragment;
import com.zalredor.secretshoot.fragment.UserFragment;
import com.zalredor.secretshoot.fragment.WidgetGuideFragment;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.widget.BackstageCameraWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.CustomDialog;
import app.dialog.PermissionDialog;
import bus.EventBus;
import event.CloseEvent;

/** Notification bar, quick-settings tiles, home-screen widget and desktop actions. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetTest {
    private Application app;
    private ActivityController<FloatTakeActivity> controller;
    private FloatTakeActivity activity;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
    }

    /** The background-capture screen turned to one of its pages (1 notification bar, 2 widget). */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T openPage(int index, Class<T> type) {
        controller = Robolectric.buildActivity(FloatTakeActivity.class).setup().visible();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.vp_FloatTake)).setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not found");
    }

    private <T extends android.app.Service> ServiceController<T> run(Class<T> type, Intent intent) {
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(service);
        ShadowLooper.idleMainLooper();
        return service;
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    private String action(int res) {
        return app.getString(res);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void grantCapture() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** A capture action run by DesktopWidgetService: an unpaid user gets the VIP notice and no camera. */
    private void assertActionHitsTheGate(Intent started, int actionRes) {
        assertEquals(DesktopWidgetService.class.getName(), started.getComponent().getClassName());
        assertEquals(action(actionRes), started.getAction());
        ServiceController<DesktopWidgetService> capture = run(DesktopWidgetService.class, started);
        assertEquals(action(R.string.need_auth_to_use), ShadowToast.getTextOfLatestToast());
        assertNull(BackstageCameraWindow.getInstance(app).getCameraView());
        assertTrue(shadowOf(capture.get()).isStoppedBySelf());
        capture.destroy();
        services.remove(capture);
    }

    @Test
    public void enablingTheBarPostsTheNotificationWhoseButtonsReachTheCapture() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        NotificationBarFragment page = openPage(1, NotificationBarFragment.class);
        assertEquals(action(R.string.create_notification), page.createNotificationButton.getText().toString());

        page.createNotificationButton.performClick();
        assertTrue(ShadowToast.showedToast(action(R.string.need_auth_to_use)));
        Intent start = nextService();
        assertEquals("action_show_notification", start.getAction());
        ServiceController<NotificationBarService> bar = run(NotificationBarService.class, start);

        assertEquals(1, notifications().size());
        Notification.Action[] actions = notifications().get(0).actions;
        assertEquals(3, actions.length);
        assertEquals(action(R.string.quick_take_front_video), actions[0].title.toString());
        assertEquals(action(R.string.black_mode), actions[2].title.toString());
        // The service's state reaches the page, whose button now cancels.
        assertEquals(action(R.string.cancel_notification), page.createNotificationButton.getText().toString());

        actions[2].actionIntent.send();
        assertActionHitsTheGate(nextService(), R.string.quick_action_black_mode);

        page.createNotificationButton.performClick();
        assertEquals(NotificationBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        bar.destroy();
        services.remove(bar);
        ShadowLooper.idleMainLooper();
        assertTrue(notifications().isEmpty());
        assertEquals(action(R.string.create_notification), page.createNotificationButton.getText().toString());
    }

    @Test
    public void tileSettingsAreSavedAndShownOnThePageAndInTheNotification() {
        NotificationBarFragment page = openPage(1, NotificationBarFragment.class);
        page.getView().findViewById(R.id.ll_QuickFrontRecord).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TileSettingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(action(R.string.quick_action_front_record), edit.getStringExtra(TileSettingActivity.INPUT_ACTION_INFO));

        TileSettingActivity screen = Robolectric.buildActivity(TileSettingActivity.class, edit).setup().get();
        EditText name = screen.findViewById(R.id.et_TitleName);
        assertEquals(action(R.string.quick_take_front_video), name.getText().toString());
        name.setText("Selfie cam");
        screen.findViewById(R.id.btn_SaveTileSettings).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(action(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Selfie cam", PreferenceManager.getInstance().getQuickSettingsTiles(app)
                .getActionInfo(action(R.string.quick_action_front_record)).getLable());

        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("Selfie cam", page.frontRecordLabel.getText().toString());
        ServiceController<NotificationBarService> bar = run(NotificationBarService.class,
                new Intent(app, NotificationBarService.class).setAction("action_show_notification"));
        assertEquals("Selfie cam", notifications().get(0).actions[0].title.toString());

        // The tile icon comes from the app's quick_icon pictures.
        TileSettingActivity iconScreen = Robolectric.buildActivity(TileSettingActivity.class, edit).setup().get();
        iconScreen.findViewById(R.id.ll_TileIcon).performClick();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView icons = ((androidx.fragment.app.DialogFragment) iconScreen
                .getSupportFragmentManager().findFragmentByTag("IconReplaceDialog")).getView().findViewById(R.id.rv_list);
        assertEquals(3, icons.getAdapter().getItemCount());
        icons.measure(android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
        icons.layout(0, 0, 700, 300);
        icons.getChildAt(0).performClick();
        iconScreen.findViewById(R.id.btn_SaveTileSettings).performClick();
        assertEquals("quick_icon/camera_front.png", PreferenceManager.getInstance().getQuickSettingsTiles(app)
                .getActionInfo(action(R.string.quick_action_front_record)).getSelIconAssetPath());

        // Saving without a change closes without a result.
        TileSettingActivity unchanged = Robolectric.buildActivity(TileSettingActivity.class, edit).setup().get();
        unchanged.findViewById(R.id.btn_SaveTileSettings).performClick();
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
    }

    @Test
    public void aTileShowsItsSettingsAndItsClickStartsItsCapture() {
        QuickTilesBean tiles = PreferenceManager.getInstance().getQuickSettingsTiles(app);
        tiles.getActionInfo(action(R.string.quick_action_rear_record)).setLable("Back cam");
        PreferenceManager.getInstance().setQuickSettingsTiles(tiles);
        PreferenceManager.getInstance().setQuickSettingsAutoCollapseOnClick(false);
        ServiceController<QuickTakeRearVideoService> tile = Robolectric.buildService(QuickTakeRearVideoService.class).create();
        tile.get().onStartListening();
        assertEquals("Back cam", tile.get().getQsTile().getLabel().toString());

        tile.get().onClick();
        assertActionHitsTheGate(nextService(), R.string.quick_action_rear_record);
    }

    /**
     * The widget's buttons. A tile with "collapse on click" takes the same way, through
     * TileService.startActivityAndCollapse(PendingIntent), which needs the system's tile host that
     * Robolectric does not have.
     */
    @Test
    public void widgetButtonsGoThroughTheDesktopActionToTheCapture() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(BackstageCameraWidget.class, R.layout.component_widget_control);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.ll_WidgetBlackScreen).performClick();
        Intent fromWidget = shadowOf(app).getNextStartedActivity();
        assertEquals(DesktopActionActivity.class.getName(), fromWidget.getComponent().getClassName());
        assertEquals(action(R.string.quick_action_black_mode), fromWidget.getStringExtra(DesktopActionActivity.ARG_ACTION));

        grantCapture();
        Activity desktop = Robolectric.buildActivity(DesktopActionActivity.class, fromWidget).setup().get();
        assertTrue(desktop.isFinishing());
        assertActionHitsTheGate(nextService(), R.string.quick_action_black_mode);
    }

    @Test
    public void addWidgetPinsItOrShowsTheManualSteps() {
        ShadowSettings.setCanDrawOverlays(true);
        WidgetGuideFragment page = openPage(2, WidgetGuideFragment.class);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // A launcher that cannot pin: the manual steps.
        shadowOf(widgets).setRequestPinAppWidgetSupported(false);
        page.addWidgetButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(CustomDialog.class.getSimpleName()));
        assertFalse(page.pendingWidgetAdd);

        // A launcher that pins: success is seen on return by the widget count.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        page.addWidgetButton.performClick();
        assertTrue(page.pendingWidgetAdd);
        shadowOf(widgets).createWidget(BackstageCameraWidget.class, R.layout.component_widget_control);
        controller.pause().resume();
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(action(R.string.succeeded_to_create_widget), ShadowToast.getTextOfLatestToast());
        assertFalse(page.pendingWidgetAdd);
    }

    @Test
    public void blackCoverIgnoresBackAndClosesOnTheCloseEvent() {
        Activity cover = Robolectric.buildActivity(DlgActivity.class).setup().get();
        cover.onBackPressed();
        assertFalse(cover.isFinishing());
        EventBus.getInstance().post(new CloseEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(cover.isFinishing());
    }

    @Test
    public void customerServiceOpensAMailChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment user = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                user = (UserFragment) f;
            }
        }
        user.getView().findViewById(R.id.ll_Customer).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = user.getChildFragmentManager().findFragmentByTag("ServiceSelectDialog");
        dialog.getView().findViewById(R.id.ll_Weixin).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(app).getNextStartedActivity();
        }
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@service.example", mail.getDataString());
    }

    @Test
    public void startAndPermissionRules() {
        NotificationBarFragment page = openPage(1, NotificationBarFragment.class);
        // Without the overlay permission the bar is not started; the page explains it.
        page.createNotificationButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(PermissionDialog.class.getSimpleName()));
        assertNull(nextService());
        // A status query while nothing shows starts no service.
        NotificationBarService.startService(app, "action_service_status");
        assertNull(nextService());
        // With battery optimisation on, the user is sent to turn it off; the bar still starts.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        page.createNotificationButton.performClick();
        assertTrue(ShadowToast.showedToast(action(R.string.ignore_battery_hint)));
        assertEquals(1017, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("action_show_notification", nextService().getAction());
        // The desktop action without the camera permissions: it closes and starts nothing.
        Intent desktop = new Intent(app, DesktopActionActivity.class)
                .putExtra(DesktopActionActivity.ARG_ACTION, action(R.string.quick_action_front_record));
        Activity refused = Robolectric.buildActivity(DesktopActionActivity.class, desktop).setup().get();
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();
        assertTrue(refused.isFinishing());
        assertNull(nextService());
        // An unknown action captures nothing.
        grantCapture();
        ServiceController<DesktopWidgetService> unknown = run(DesktopWidgetService.class,
                new Intent(app, DesktopWidgetService.class).setAction("nothing"));
        assertTrue(shadowOf(unknown.get()).isStoppedBySelf());
        assertNull(BackstageCameraWindow.getInstance(app).getCameraView());
    }
}
