package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalredor.secretshoot.activity.ConcurrentSettingsActivity;
import com.zalredor.secretshoot.activity.FloatBallHelpActivity;
import com.zalredor.secretshoot.activity.FloatBtnSelActivity;
import com.zalredor.secretshoot.activity.FloatTakeActivity;
import com.zalredor.secretshoot.activity.ForgetPsdActivity;
import com.zalredor.secretshoot.activity.GesturePsdManagerActivity;
import com.zalredor.secretshoot.activity.GesturePsdSetActivity;
import com.zalredor.secretshoot.activity.GesturePsdVerifyActivity;
import com.zalredor.secretshoot.activity.GuideActivity;
import com.zalredor.secretshoot.activity.LoginActivity;
import com.zalredor.secretshoot.activity.MainActivity;
import com.zalredor.secretshoot.activity.MarkSettingsActivity;
import com.zalredor.secretshoot.activity.MsgActivity;
import com.zalredor.secretshoot.activity.OneKeySettings2Activity;
import com.zalredor.secretshoot.activity.PictureViewActivity;
import com.zalredor.secretshoot.activity.PlayerActivity;
import com.zalredor.secretshoot.activity.PictureSettingsActivity;
import com.zalredor.secretshoot.activity.PurchaseActivity;
import com.zalredor.secretshoot.activity.SuperBlackOneKeyActivity;
import com.zalredor.secretshoot.activity.TakeActivity;
import com.zalredor.secretshoot.activity.OneKeySettingsActivity;
import com.zalredor.secretshoot.activity.TileSettingActivity;
import com.zalredor.secretshoot.activity.VideoSettingsActivity;
import com.zalredor.secretshoot.activity.WebActivity;
import com.zalredor.secretshoot.bean.AppConfiguration;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import android.graphics.Bitmap;
import android.text.TextUtils;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;
import app.dialog.AppIconReplaceDialog;
import com.zalredor.secretshoot.activity.AboutUsActivity;
import com.zalredor.secretshoot.activity.AccountManageActivity;
import com.zalredor.secretshoot.activity.ModifyPsdActivity;
import com.zalredor.secretshoot.activity.RegisterActivity;
import com.zalredor.secretshoot.googleV2.R;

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

    /** Register screen; on success it returns the email and password for request 1002. */
    public static void openRegister(Context context) {
        startForResult(context, new Intent(context, RegisterActivity.class), 1002);
    }

    public static void openAccountManage(Context context) {
        start(context, AccountManageActivity.class);
    }

    public static void openModifyPsd(Context context) {
        start(context, ModifyPsdActivity.class);
    }

    public static void openAboutUs(Context context) {
        start(context, AboutUsActivity.class);
    }

    /** The system settings page of this app (permissions, notifications, storage). */
    public static void openOtherSettings(Context context) {
        openAppDetailsSettings(context);
    }

    public static void openStorageSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
    }

    /** Picks an icon from assets/replace/ and asks the launcher to pin an app icon with it. */
    public static void openReplaceIcon(final Context context) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        AppIconReplaceDialog.newInstance(new AppIconReplaceDialog.IconPickListener() {
            @Override
            public void onIconSelected(String asset) {
                Bitmap icon = TextUtils.isEmpty(asset) ? null : AppUtils.loadAssetBitmap(context, asset);
                if (icon == null) {
                    return;
                }
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "app_icon_" + asset.hashCode())
                        .setShortLabel(context.getString(R.string.app_name))
                        .setIcon(IconCompat.createWithBitmap(icon))
                        .setIntent(new Intent(context, MainActivity.class).setAction(Intent.ACTION_MAIN))
                        .build();
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
            }
        }).show(((FragmentActivity) context).getSupportFragmentManager());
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

    /** The VIP purchase screen. */
    public static void openBuyVip(Context context) {
        start(context, PurchaseActivity.class);
    }

    public static void startVipPurchase(Context context) {
        openBuyVip(context);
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
        start(context, PictureSettingsActivity.class);
    }

    /** The first-run guide; it ends on the home screen. */
    public static void openGuide(Context context) {
        start(context, GuideActivity.class);
    }

    public static void openConcurrentSettings(Context context) {
        start(context, ConcurrentSettingsActivity.class);
    }

    /** Background capture: floating ball, notification bar and widget pages. */
    public static void startFloatTake(Context context) {
        start(context, FloatTakeActivity.class);
    }

    /** The background-capture help, which covers all three pages (1 ball, 2 notification bar, 3 widget). */
    public static void openBackstageCameraHelp(Context context, int page) {
        start(context, FloatBallHelpActivity.class);
    }

    /** Shows one picture of the media library. */
    public static void openSinglePictureView(Context context, String path) {
        context.startActivity(new Intent(context, PictureViewActivity.class)
                .putExtra(PictureViewActivity.INPUT_FILE_PATH, path));
    }

    /** Plays one video of the media library. */
    public static void openPlayer(Context context, Uri uri) {
        context.startActivity(new Intent(context, PlayerActivity.class).setData(uri));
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

    /** The old one-tap page (shortcuts through the launcher broadcast). */
    public static void openOneKeySettingsBasic(Context context) {
        start(context, OneKeySettingsActivity.class);
    }

    /** Takes a photo with the rear camera. */
    public static void startTakePic(Context context) {
        context.startActivity(new Intent(context, TakeActivity.class)
                .putExtra(TakeActivity.INPUT_TAKE_TYPE, TakeActivity.TYPE_PICTURE));
    }

    /** Records a video with the rear camera; autoStart begins as soon as the camera is open. */
    public static void startTakeVideo(Context context, boolean autoStart) {
        context.startActivity(new Intent(context, TakeActivity.class)
                .putExtra(TakeActivity.INPUT_TAKE_TYPE, TakeActivity.TYPE_VIDEO)
                .putExtra(TakeActivity.INPUT_AUTO_START, autoStart));
    }

    /** Records sound until the screen is tapped or left. */
    public static void startTakeAudio(Context context) {
        context.startActivity(new Intent(context, TakeActivity.class)
                .putExtra(TakeActivity.INPUT_TAKE_TYPE, TakeActivity.TYPE_AUDIO));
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
