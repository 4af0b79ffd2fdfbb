package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.fragment.MainFragment;
import com.zalredor.secretshoot.fragment.MediaFileFragment;
import com.zalredor.secretshoot.fragment.UserFragment;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.List;

import app.dialog.LanguageDialog;
import app.dialog.NetworkInvalidDialog;
import app.dialog.UpgradeDialog;
import dialogs.AgreementDialog;
import server.BackendServer;
import ui.AdManager2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // A new process: no trial answer is known yet.
        Field instance = AdManager2.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    private static Fragment dialog(MainActivity activity, Class<?> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The shown fragment of this type, also among the tabs' own fragments. */
    static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void launcherOpensHomeOnThreeTabsAndTabsSwitchPages() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity activity = start(launch);
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.tab1Button.isChecked());
        activity.tab3Button.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.tab2Button.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        FragmentManager fm = activity.getSupportFragmentManager();
        boolean home = false, media = false, mine = false;
        for (Fragment f : fm.getFragments()) {
            home |= f instanceof MainFragment;
            media |= f instanceof MediaFileFragment;
            mine |= f instanceof UserFragment;
        }
        assertTrue(home && media && mine);
    }

    @Test
    public void mediaLinkOpensMediaTab() {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://midia")));
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.tab2Button.isChecked());
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity activity = start();
        back(activity);
        assertEquals(app.getString(R.string.click_to_confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementDialogOnEveryStartUntilAgreed() {
        server.appConfiguration.put("user_protocol_url", "http://localhost/agreement");
        MainActivity first = start();
        ((AgreementDialog) dialog(first, AgreementDialog.class)).getDialog().findViewById(R.id.btn_Disagree).performClick();
        assertTrue(first.isFinishing());
        MainActivity second = start();
        AgreementDialog dialog = (AgreementDialog) dialog(second, AgreementDialog.class);
        assertFalse(dialog.isCancelable());
        // The start-up stores the server's configuration, whose agreement link the dialog opens.
        TestBackend.await(() -> PreferenceManager.getInstance().getAppConfiguration() != null);
        dialog.getDialog().findViewById(R.id.tv_UserProtocol).performClick();
        Intent next;
        String opened = null;
        while ((next = shadowOf(second).getNextStartedActivity()) != null) {
            if (WebActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next.getStringExtra(WebActivity.INPUT_LOAD_URL);
            }
        }
        assertEquals("http://localhost/agreement", opened);
        dialog.getDialog().findViewById(R.id.btn_Agree).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(second, AgreementDialog.class));
        assertFalse(PreferenceManager.getInstance().isShowWelcomeDlg());
        assertNull(dialog(start(), AgreementDialog.class));
    }

    @Test
    public void protectedStartAsksForTheGestureAndLeavesWhenItFails() {
        PreferenceManager.getInstance().setProtectStart(true);
        MainActivity activity = start();
        Intent verify = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (GesturePsdVerifyActivity.class.getName().equals(next.getComponent().getClassName())) {
                verify = next;
            }
        }
        assertNotNull(verify);
        assertFalse(verify.getBooleanExtra(GesturePsdVerifyActivity.INPUT_ENABLE_CLOSE, true));
        shadowOf(activity).receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private int versionCode() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    @After
    public void tearDown() {
        server.upgradeConfig.put("newVersionCode", 1);
        server.upgradeConfig.put("isForceUpgrade", false);
        server.upgradeConfig.put("forceUpgradeVerCode", 0);
        server.upgradeConfig.put("downloadUrl", "");
        server.upgradeConfig.put("newVersionFeature", "");
        server.appConfiguration.put("user_protocol_url", "");
    }

    @Test
    public void optionalUpgradeCanBeIgnoredForThatVersion() throws Exception {
        int newer = versionCode() + 1;
        server.upgradeConfig.put("newVersionCode", newer);
        server.upgradeConfig.put("newVersionFeature", "Faster start；New icons");
        MainActivity activity = start();
        TestBackend.await(() -> dialog(activity, UpgradeDialog.class) != null);
        UpgradeDialog upgrade = (UpgradeDialog) dialog(activity, UpgradeDialog.class);
        View root = upgrade.getDialog().getWindow().getDecorView();
        assertEquals(2, ((android.view.ViewGroup) root.findViewById(R.id.ll_UpgradeContent)).getChildCount());
        root.findViewById(R.id.cb_IgnoreUpgrade).performClick();
        root.findViewById(R.id.iv_CloseDialog).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(activity, UpgradeDialog.class));
        assertEquals(newer, PreferenceManager.getInstance().getIgnoreUpgradeVersionCode());

        MainActivity again = start();
        settle();
        assertNull(dialog(again, UpgradeDialog.class));
    }

    @Test
    public void forcedUpgradeOnlyDownloadsAndSameVersionIsNotOffered() throws Exception {
        server.upgradeConfig.put("newVersionCode", versionCode());
        MainActivity same = start();
        settle();
        assertNull(dialog(same, UpgradeDialog.class));

        server.upgradeConfig.put("newVersionCode", versionCode() + 1);
        server.upgradeConfig.put("isForceUpgrade", true);
        server.upgradeConfig.put("forceUpgradeVerCode", versionCode() + 1);
        server.upgradeConfig.put("downloadUrl", "https://example.com/app.apk");
        MainActivity activity = start();
        TestBackend.await(() -> dialog(activity, UpgradeDialog.class) != null);
        View root = ((UpgradeDialog) dialog(activity, UpgradeDialog.class)).getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.iv_CloseDialog).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.cb_IgnoreUpgrade).getVisibility());
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens of the first start
        }
        root.findViewById(R.id.btn_Upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNotNull(dialog(activity, UpgradeDialog.class));
    }

    @Test
    public void upgradeAnswerWithoutForceFieldsIsOfferedAsOptional() throws Exception {
        server.upgradeConfig.put("newVersionCode", versionCode() + 1);
        server.upgradeConfig.remove("isForceUpgrade");
        server.upgradeConfig.remove("forceUpgradeVerCode");
        MainActivity activity = start();
        TestBackend.await(() -> dialog(activity, UpgradeDialog.class) != null);
        View root = ((UpgradeDialog) dialog(activity, UpgradeDialog.class)).getDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_CloseDialog).getVisibility());
        server.upgradeConfig.remove("newVersionCode");
        MainActivity without = start();
        settle();
        assertNull(dialog(without, UpgradeDialog.class));
    }

    @Test
    public void networkDialogBlocksUntilTheServerAnswers() throws Exception {
        int port = Uri.parse(System.getProperty("secretshoot.api")).getPort();
        server.stop();
        try {
            MainActivity activity = start();
            TestBackend.await(() -> dialog(activity, NetworkInvalidDialog.class) != null);
            NetworkInvalidDialog blocker = (NetworkInvalidDialog) dialog(activity, NetworkInvalidDialog.class);
            assertFalse(blocker.isCancelable());
            server.start(port);
            blocker.getDialog().findViewById(R.id.btn_Known).performClick();
            TestBackend.await(() -> dialog(activity, NetworkInvalidDialog.class) == null);
        } finally {
            server.stop();
            server.start(port);
        }
    }

    @Test
    public void languageChoiceIsStoredAndHomeReopensInIt() {
        Locale before = Locale.getDefault();
        try {
            MainActivity activity = start();
            activity.tab3Button.performClick();
            UserFragment mine = (UserFragment) find(activity.getSupportFragmentManager(), UserFragment.class);
            mine.getView().findViewById(R.id.ll_Language).performClick();
            ShadowLooper.idleMainLooper();
            LanguageDialog languages = (LanguageDialog) dialog(activity, LanguageDialog.class);
            RecyclerView list = languages.getDialog().findViewById(R.id.rv_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            list.findViewHolderForAdapterPosition(4).itemView.performClick(); // French
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertNull(dialog(activity, LanguageDialog.class));
            Intent reopen = shadowOf(activity).getNextStartedActivity(); // the latest
            assertTrue(reopen.getBooleanExtra(MainActivity.ARG_RECREATE, false));
            activity.onNewIntent(reopen);
            assertTrue(activity.isFinishing());
            Intent fresh = shadowOf(activity).getNextStartedActivity();
            MainActivity reopened = start(fresh);
            assertEquals("fr", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
