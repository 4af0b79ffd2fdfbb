package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalredor.secretshoot.activity.ConcurrentSettingsActivity;
import com.zalredor.secretshoot.activity.FloatBtnSelActivity;
import com.zalredor.secretshoot.activity.ForgetPsdActivity;
import com.zalredor.secretshoot.activity.GesturePsdManagerActivity;
import com.zalredor.secretshoot.activity.GesturePsdSetActivity;
import com.zalredor.secretshoot.activity.GesturePsdVerifyActivity;
import com.zalredor.secretshoot.activity.LoginActivity;
import com.zalredor.secretshoot.activity.MainActivity;
import com.zalredor.secretshoot.activity.MarkSettingsActivity;
import com.zalredor.secretshoot.activity.MsgActivity;
import com.zalredor.secretshoot.activity.OneKeySettings2Activity;
import com.zalredor.secretshoot.activity.SuperBlackOneKeyActivity;
import com.zalredor.secretshoot.activity.TileSettingActivity;
import com.zalredor.secretshoot.activity.VideoSettingsActivity;
import com.zalredor.secretshoot.activity.WebActivity;
import com.zalredor.secretshoot.bean.AppConfiguration;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

/**
 * Opens the app's screens and the system screens it uses.
 */
public class AppNavigator {

    private static void start(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openMain(Context context, int flags) {
        context.startActivity(new Intent(context, MainActivity.class).addFlags(flags | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** Brings the home screen back, which finishes and reopens itself in the new language. */
    public static void openMainRecreate(Context context) {
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(MainActivity.ARG_RECREATE, true));
    }

    public static void openLogin(Context context) {
        start(context, LoginActivity.class);
    }

    public static void openForgetPsd(Context context) {
        start(context, ForgetPsdActivity.class);
    }

    public static void openGesturePsdVerify(Context context, boolean enableClose, int requestCode) {
        Intent intent = new Intent(context, GesturePsdVerifyActivity.class)
                .putExtra(GesturePsdVerifyActivity.INPUT_ENABLE_CLOSE, enableClose);
        startForResult(context, intent, requestCode);
    }

    public static void openGesturePsdSet(Context context) {
        start(context, GesturePsdSetActivity.class);
    }

    public static void openGesturePsdManager(Context context) {
        start(context, GesturePsdManagerActivity.class);
    }

    public static void openWebUrl(Context context, String url, int flags) {
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(WebActivity.INPUT_LOAD_URL, url).addFlags(flags));
    }

    public static void startWebView(Context context, String url, int flags) {
        openWebUrl(context, url, flags);
    }

    public static void openUserProtocol(Context context) {
        AppConfiguration configuration = PreferenceManager.getInstance().getAppConfiguration();
        if (configuration != null) {
            openWebUrl(context, configuration.getUser_protocol_url(), 0);
        }
    }

    public static void openPrivacyPolicy(Context context) {
        AppConfiguration configuration = PreferenceManager.getInstance().getAppConfiguration();
        if (configuration != null) {
            openWebUrl(context, configuration.getPrivacy_policy_url(), 0);
        }
    }

    public static void openUrlInBrowser(Context context, String url) {
        AppUtils.openUrlInBrowser(context, url);
    }

    public static void openVideoSettings(Context context) {
        start(context, VideoSettingsActivity.class);
    }

    public static void openMarkSettings(Context context, int from) {
        context.startActivity(new Intent(context, MarkSettingsActivity.class)
                .putExtra(MarkSettingsActivity.INPUT_FROM, from));
    }

    public static void openPictureSettings(Context context) {
        openMarkSettings(context, MarkSettingsActivity.FROM_PIC);
    }

    public static void openConcurrentSettings(Context context) {
        start(context, ConcurrentSettingsActivity.class);
    }

    public static void openFloatBtnSel(Context context) {
        start(context, FloatBtnSelActivity.class);
    }

    public static void openTileSettings(Context context, String actionInfo) {
        Intent intent = new Intent(context, TileSettingActivity.class)
                .putExtra(TileSettingActivity.INPUT_ACTION_INFO, actionInfo);
        startForResult(context, intent, 1018);
    }

    public static void startOneKey(Context context) {
        start(context, OneKeySettings2Activity.class);
    }

    public static void startSuperBlack(Context context) {
        start(context, SuperBlackOneKeyActivity.class);
    }

    public static void startMsgBox(Context context) {
        start(context, MsgActivity.class);
    }

    public static void openAppDetailsSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static void requestIgnoreBatteryOptimization(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        startForResult(context, intent, 1017);
    }

    public static void goHome(Context context) {
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void pickImage(Context context, int requestCode) {
        startForResult(context, new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
