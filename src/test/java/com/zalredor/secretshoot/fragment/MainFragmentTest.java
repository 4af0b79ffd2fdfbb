package com.zalredor.secretshoot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.TestCameraX;
import com.zalredor.secretshoot.activity.FloatTakeActivity;
import com.zalredor.secretshoot.activity.MainActivity;
import com.zalredor.secretshoot.activity.MsgActivity;
import com.zalredor.secretshoot.activity.OneKeySettings2Activity;
import com.zalredor.secretshoot.activity.PurchaseActivity;
import com.zalredor.secretshoot.activity.SuperBlackOneKeyActivity;
import com.zalredor.secretshoot.activity.TakeActivity;
import com.zalredor.secretshoot.activity.WebActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.SuperBlackService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.dialog.ProbationDialog;
import app.dialog.UnlockDialog;
import config.RemoteConfig;
import ui.FileManager;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private static final String MSG = "{\"id\":7,\"records\":[{\"language\":\"fr\",\"title\":\"Bonjour\",\"text\":\"x\"},"
            + "{\"language\":\"en\",\"title\":\"New filters\",\"text\":\"<b>Try</b> them\"}]}";
    private Application app;
    private MainActivity activity;
    private View home;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getInstance().setShowWelcomeDlg(false);
        PreferenceManager.getInstance().setShowGuideV1(false);
    }

    @After
    public void tearDown() throws Exception {
        TestCameraX.reset();
        RemoteConfig.getInstance().setValueForTest("home_msg_bean", null);
        RemoteConfig.getInstance().setValueForTest("help_url", null);
        RemoteConfig.getInstance().setValueForTest("is_show_reward_ad", null);
    }

    private void startHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home = find(activity.getSupportFragmentManager(), MainFragment.class).getView();
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks a home entry and answers the screen it opened. */
    private Intent click(int id) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop the screens of the start
        }
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    @Test
    public void takePhotoOpensTheRearCameraWhichReportsWhenItCannotStart() {
        grant(Manifest.permission.CAMERA);
        startHome();
        Intent take = click(R.id.ll_TakePic);
        assertEquals(TakeActivity.class.getName(), take.getComponent().getClassName());
        assertEquals(TakeActivity.TYPE_PICTURE, take.getIntExtra(TakeActivity.INPUT_TAKE_TYPE, 0));
        TakeActivity screen = Robolectric.buildActivity(TakeActivity.class, take).setup().get();
        idle(3000);
        // Robolectric has no camera device: CameraX is asked (on its own threads) and the screen reports the failure.
        TestBackend.await(() -> screen.hintText.length() > 0);
        assertEquals(app.getString(R.string.take_hint_failed), screen.hintText.getText().toString());
    }

    @Test
    public void takeVideoOpensTheCameraRecordingAtOnce() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        startHome();
        Intent take = click(R.id.ll_TakeVideo);
        assertEquals(TakeActivity.TYPE_VIDEO, take.getIntExtra(TakeActivity.INPUT_TAKE_TYPE, 0));
        assertTrue(take.getBooleanExtra(TakeActivity.INPUT_AUTO_START, false));
    }

    @Test
    public void takeAudioRecordsIntoTheMusicFolderOfTheLibrary() {
        grant(Manifest.permission.RECORD_AUDIO);
        startHome();
        Intent take = click(R.id.ll_TakeAudio);
        assertEquals(TakeActivity.TYPE_AUDIO, take.getIntExtra(TakeActivity.INPUT_TAKE_TYPE, 0));
        MyApplication.getInstance().removeFlag(TakeActivity.TYPE_AUDIO);
        TakeActivity screen = Robolectric.buildActivity(TakeActivity.class, take).setup().get();
        assertEquals(app.getString(R.string.take_hint_audio), screen.hintText.getText().toString());
        assertEquals(FileManager.getInstance().getMediaDir(Environment.DIRECTORY_MUSIC), screen.audioRecorder.outputFile.getParentFile());
        screen.findViewById(R.id.fl_TakeRoot).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.take_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.getInstance().hasFlag(TakeActivity.TYPE_AUDIO));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionOpensNothingAndLeadsToTheAppSettings() {
        startHome();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(R.id.ll_TakePic).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.permission_denied_toast), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oneTapPinsAShortcutThatStartsSuperBlack() {
        startHome();
        Intent oneTap = click(R.id.ll_OneKey);
        assertEquals(OneKeySettings2Activity.class.getName(), oneTap.getComponent().getClassName());
        OneKeySettings2Activity screen = Robolectric.buildActivity(OneKeySettings2Activity.class, oneTap).setup().get();
        screen.findViewById(R.id.btn_AddShortcut).performClick();
        ShadowLooper.idleMainLooper();
        Fragment add = find(screen.getSupportFragmentManager(), app.dialog.AddShortcutDialog.class);
        ((androidx.fragment.app.DialogFragment) add).getDialog().findViewById(R.id.ll_SuperBlackShortcut).performClick();
        ShadowLooper.idleMainLooper();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(SuperBlackOneKeyActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void backgroundCaptureOpensItsPagesAfterThePermissions() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        startHome();
        assertEquals(FloatTakeActivity.class.getName(), click(R.id.ll_FloatTake).getComponent().getClassName());
    }

    @Test
    public void superBlackStartsItsServiceWhichIsLockedWithoutVipOrTrial() {
        ShadowSettings.setCanDrawOverlays(true);
        startHome();
        Intent trampoline = click(R.id.ll_SuperBlack);
        assertEquals(SuperBlackOneKeyActivity.class.getName(), trampoline.getComponent().getClassName());
        SuperBlackOneKeyActivity screen = Robolectric.buildActivity(SuperBlackOneKeyActivity.class, trampoline).setup().get();
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SuperBlackService.class.getName(), started.getComponent().getClassName());
        SuperBlackService service = Robolectric.buildService(SuperBlackService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.need_auth_to_use), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void messageBannerOpensTheMessageWhichIsThenMarkedRead() {
        RemoteConfig.getInstance().setValueForTest("home_msg_bean", MSG);
        startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_Msg).getVisibility());
        assertEquals("New filters", ((TextView) home.findViewById(R.id.tv_Msg)).getText().toString());
        Intent open = click(R.id.ll_Msg);
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, open).setup().get();
        assertEquals("New filters", msg.msgTitleText.getText().toString());
        assertEquals("Try them", msg.msgContentText.getText().toString());
        assertEquals(View.GONE, msg.imageLayout.getVisibility());
        assertEquals(7, PreferenceManager.getInstance().getHasReadMsgId());
        startHome();
        assertEquals(View.GONE, home.findViewById(R.id.ll_Msg).getVisibility());
    }

    @Test
    public void messageRulesCloseButtonAndNoRecordForTheLanguage() {
        RemoteConfig.getInstance().setValueForTest("home_msg_bean", MSG);
        startHome();
        home.findViewById(R.id.iv_CloseMsg).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ll_Msg).getVisibility());
        // Only a record in another language: the message screen stays empty and unread.
        RemoteConfig.getInstance().setValueForTest("home_msg_bean", "{\"id\":8,\"records\":[{\"language\":\"fr\",\"title\":\"Bonjour\",\"text\":\"x\"}]}");
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
        assertEquals("", msg.msgTitleText.getText().toString());
        assertEquals(0, PreferenceManager.getInstance().getHasReadMsgId());
        // No message at all: nothing breaks.
        RemoteConfig.getInstance().setValueForTest("home_msg_bean", null);
        assertNotNull(Robolectric.buildActivity(MsgActivity.class).setup().get());
    }

    @Test
    public void helpRowShowsOnlyWithAUrlAndOpensIt() {
        startHome();
        assertEquals(View.GONE, home.findViewById(R.id.ll_Help).getVisibility());
        RemoteConfig.getInstance().setValueForTest("help_url", "https://example.com/help");
        startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_Help).getVisibility());
        Intent web = click(R.id.ll_Help);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/help", web.getStringExtra(WebActivity.INPUT_LOAD_URL));
        // A phone link or a download that no installed app takes leaves the page as it is.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        shadowOf(app).checkActivities(true);
        WebView view = page.findViewById(R.id.wv_CommonWebView);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:123"));
        shadowOf(view).getDownloadListener().onDownloadStart("https://example.com/a.zip", "", "", "application/zip", 3);
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutTrialTheBarIsLockedAndUnlockIsOfferedUntilDeclined() {
        startHome();
        idle(600);
        MainFragment tab = (MainFragment) find(activity.getSupportFragmentManager(), MainFragment.class);
        assertEquals(app.getString(R.string.no_vip_hint_in_main), tab.probationHint.getText().toString());
        assertEquals(R.drawable.ic_function_lock, shadowOf(tab.oneTapArrow.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, tab.adView.getVisibility());
        UnlockDialog unlock = (UnlockDialog) find(activity.getSupportFragmentManager(), UnlockDialog.class);
        unlock.noHintCheckBox.setChecked(true);
        unlock.getDialog().findViewById(R.id.tv_Cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceManager.getInstance().isShowNoVipDialog());
        startHome();
        idle(600);
        assertNull(find(activity.getSupportFragmentManager(), UnlockDialog.class));
    }

    @Test
    public void lockedBarOffersPurchaseAndARewardAdThatUnlocksNothing() {
        PreferenceManager.getInstance().setShowNoVipDialog(false);
        RemoteConfig.getInstance().setValueForTest("is_show_reward_ad", true);
        startHome();
        idle(600);
        MainFragment tab = (MainFragment) find(activity.getSupportFragmentManager(), MainFragment.class);
        assertNull(click(R.id.ll_VipStatus));
        UnlockDialog unlock = (UnlockDialog) find(activity.getSupportFragmentManager(), UnlockDialog.class);
        unlock.getDialog().findViewById(R.id.fl_RewardedAd).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(activity.getSupportFragmentManager(), UnlockDialog.class));
        assertEquals(app.getString(R.string.no_vip_hint_in_main), tab.probationHint.getText().toString());
        unlock.getDialog().findViewById(R.id.btn_Subscribe).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidFeatureOfMineTabShowsThePurchaseGate() {
        startHome();
        activity.tab3Button.performClick();
        find(activity.getSupportFragmentManager(), UserFragment.class).getView().findViewById(R.id.ll_ReplaceIcon).performClick();
        ShadowLooper.idleMainLooper();
        ProbationDialog gate = (ProbationDialog) find(activity.getSupportFragmentManager(), ProbationDialog.class);
        assertNotNull(gate);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop the screens of the start
        }
        gate.getDialog().findViewById(R.id.btn_Buy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
