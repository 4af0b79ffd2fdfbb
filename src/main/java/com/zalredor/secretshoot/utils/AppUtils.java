/*
 * Collects static Android helpers that the rest of the app calls directly: window brightness, JSON
 * through one lazily built shared Gson, clipboard access, a silent ongoing notification for a
 * foreground service, file deletion, unit and time formatting, icon and asset bitmaps, string
 * masking, and checks for the accessibility service, main process, notification permission and
 * region. The methods do not call one another except the JSON and masking wrappers, and share no
 * state beyond the cached Gson and the log tag. Many take a caller-supplied Context or Activity,
 * and several catch failures and report them through a return value instead of throwing.
 */
package com.zalredor.secretshoot.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.service.AccessibilityOverlayService;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Being abstract, the class cannot be instantiated directly, and every member, including the
 * nested holder, is static.
 */
public abstract class AppUtils {
    /**
     * In this class the tag is used only by the warning logged from getVersionCode.
     */
    public static final String TAG = "p";

    /**
     * 打开本应用的通知设置界面
     */
    public static void openNotificationSettings(Activity context) {
        // Both branches use the same action; from Android O the package goes in EXTRA_APP_PACKAGE,
        // while older releases read the "app_package" and "app_uid" extras instead.
        Intent intent = new Intent();
        // 根据版本通过不同的Action及extra来定位到指定应用的通知栏设置界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE,
                    context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Converts a 0–255 brightness into the 0–1 scale of the window's screenBrightness, so 128
     * becomes about 0.502; zero or negative stores -1, which drops the override and lets the
     * window follow the system setting. A null activity is ignored, and only this window changes,
     * not the system brightness.
     */
    public static void setScreenBrightness(Activity context, float brightness) {
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        float value;
        if (brightness <= 0) {
            value = -1f;
        } else {
            value = brightness / 255;
        }
        attributes.screenBrightness = value;
        context.getWindow().setAttributes(attributes);
    }
    /**
     * Returns the window's own override on the 0–1 scale (or -1 when none is set), not the 0–255
     * scale the setter accepts; a null activity yields 0.
     */
    public static float getScreenBrightness(Activity context) {
        if (context == null) {
            return 0;
        }
        WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        return attributes.screenBrightness;
    }
    /**
         * 缺省的格式化json工具
         */
        public abstract static class GsonHolder {

            /**
             * Volatile so that the double-checked locking in getGson never hands another thread a
             * reference to a partly constructed Gson.
             */
            public volatile static Gson gson;

            /**
             * The unlocked null check keeps later calls cheap, and the second check inside the
             * lock stops two threads that both saw null from each building an instance.
             */
            public static Gson getGson() {
                if (gson == null) {
                    synchronized (GsonHolder.class) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        return gson;
                    }
                }
                return gson;
            }
        }

        /**
         * The TypeToken carries the full generic type, so a subclass such as new
         * TypeToken<List<String>>(){} yields a List<String> rather than a raw list.
         */
        public static <T> T fromJson(String json, TypeToken<T> type) {
            return GsonHolder.getGson().fromJson(json, type.getType());
        }

        public static String toJson(Object object) {
            return GsonHolder.getGson().toJson(object);
        }

        /**
         * Trimmed text is stored both as the item's plain text and as its HTML form, under the
         * label "text" with a plain-text MIME type. Any exception, including a null argument, is
         * logged and reported as false rather than thrown.
         */
        public static boolean copyToClipboard(Context context, String textToCopy) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData.Item item = new ClipData.Item(textToCopy.trim(), textToCopy.trim());
                ClipData cd = new ClipData("text", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                clipboard.setPrimaryClip(cd);
            } catch (Exception e) {
                Logger.logError("copy failed", e);
                return false;
            }
            return true;
        }

        /**
         * Reads only the first clip item; returns null when the clipboard is empty or that item
         * has no text, so callers must handle null.
         */
        public static String getClipboardText(final Context context) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = clipboard.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null && item.getText() != null) {
                    return item.getText().toString();
                }
            }
            return null;
        }

        /**
         * Builds the notification a foreground service shows. From Android O it first registers
         * the low-importance channel "channel_1" with sound, badge, lights and vibration off and
         * lockscreen visibility secret; repeated calls reuse that channel ID. Earlier releases use
         * the channel-less builder.
         */
        public static Notification createForegroundNotification(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 设置通道名
                    String id = "channel_1"; // 设置消息频道ID
                    String description = "foreground_service_notification";

                    // 创建通道
                    NotificationChannel channel = new NotificationChannel(id, description, NotificationManager.IMPORTANCE_LOW);
                    channel.setShowBadge(false);
                    channel.setSound(null, null);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                    manager.createNotificationChannel(channel);

                    builder = new NotificationCompat.Builder(context, id);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            // 点击通知跳转处理
            PendingIntent pendingIntent;
            // Tapping opens this app's notification settings; the intent carries both the old and
            // the new package extras so one intent serves every platform level, as in
            // openNotificationSettings.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; with request
            // code 0 and FLAG_UPDATE_CURRENT, each call refreshes the extras of the same
            // PendingIntent instead of creating another.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Ongoing and not auto-cancelled, so the user cannot swipe the notification away while
            // the service runs.
            builder.setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    .setSound(Uri.parse(""))
                    .setContentTitle(context.getString(R.string.notification_content_title))
                    .setContentText(context.getString(R.string.notification_content_body))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_notice_little);

            return builder.build();
        }

        /**
         * Returns false for a null or empty path, a missing file, or a directory; otherwise
         * returns the outcome of File.delete.
         */
        public static boolean deleteFile(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return file.delete();
            }
            return false;
        }

        /**
         * Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
         * density 2.75 gives 27.5 + 0.5 = 28.
         */
        public static int dpToPx(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        }

        /**
         * Splits the duration into whole hours, minutes and seconds, zero-padding each below 10,
         * and drops the hour field when it is zero. For 3,725,000 ms: 1 hour, remainder 125,000
         * gives 2 minutes, remainder 5,000 gives 5 seconds, so "01:02:05"; 65,000 ms gives
         * "01:05". Durations of 100 hours (360,000,000 ms) or more return "00:00:00".
         */
        public static String formatDuration(long milliseconds) {

            if (milliseconds >= 100 * 3600 * 1000) {
                return "00:00:00";
            }

            String strHours = "";
            String strMinutes = "";
            String strSeconds = "";

            long hours = milliseconds / (3600 * 1000);
            strHours += hours;
            if (hours < 10) {
                strHours = "0" + hours;
            }

            // Each subtraction leaves only the remainder below the unit just taken, so the next
            // division counts just the smaller unit.
            milliseconds -= hours * (3600 * 1000);

            long minutes = milliseconds / (60 * 1000);
            strMinutes += minutes;
            if (minutes < 10) {
                strMinutes = "0" + minutes;
            }

            milliseconds -= minutes * (60 * 1000);

            strSeconds += milliseconds / 1000;
            if (milliseconds / 1000 < 10) {
                strSeconds = "0" + milliseconds / 1000;
            }

            if (hours > 0) {
                return strHours + ":" + strMinutes + ":" + strSeconds;
            } else {
                return strMinutes + ":" + strSeconds;
            }
        }

        /**
         * Synchronized on the class, so concurrent calls render icons one at a time. Returns null
         * when the package lookup fails.
         */
        public static synchronized Bitmap getAppIconBitmap(Context context) {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = context.getApplicationContext().getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }

            if (packageManager != null && applicationInfo != null) {
                Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                // Adaptive icons have no backing bitmap, so from Android O they are drawn onto an
                // ARGB_8888 canvas sized to the icon's intrinsic width and height; other icons are
                // taken as a BitmapDrawable's bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon instanceof AdaptiveIconDrawable) {
                    Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(),
                            canvas.getHeight());
                    icon.draw(canvas);
                    return bitmap;
                }
                return ((BitmapDrawable)icon).getBitmap();
            }
            return null;
        }

        /**
         * Opens the path relative to the assets root and decodes it; returns null when the asset
         * cannot be opened or BitmapFactory cannot decode the data. The stream is closed in
         * finally on both paths.
         */
        public static Bitmap loadAssetBitmap(Context context, String path) {
            AssetManager assetManager = context.getAssets();
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        /**
         * 格式化剩余时间
         */
        public static String formatRemainingTime(Context context, long currentMs, long expireMs) {
            // Reports only the largest unit with a nonzero whole count, truncating the rest: a gap
            // of 90,000,000 ms is one full day (86,400,000 ms), so it prints "1" plus the day
            // unit, while 5,400,000 ms prints one hour. Gaps under one second, or an expiry
            // already passed, fall through to the literal "No time".
            long diff = expireMs - currentMs;
            if (diff > 0) {
                long i = 0;
                if ((i = diff / (24 * 60 * 60 * 1000)) > 0) {
                    return i + context.getString(R.string.remainder_time_unit_day);
                }
                if ((i = diff / (60 * 60 * 1000)) > 0) {
                    return i + context.getString(R.string.hours);
                }
                if ((i = diff / (60 * 1000)) > 0) {
                    return i + context.getString(R.string.minutes);
                }
                if ((i = diff / (1000)) > 0) {
                    return i + context.getString(R.string.seconds);
                }

            }
            return "No time";
        }

        /**
         * 获取版本代码
         */
        public static int getVersionCode(Context context) {
            // Returns 0 when the package cannot be found, after logging a warning.
            PackageManager pm = context.getPackageManager();

            int version = 0;
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                version = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, e);
            }
            return version;
        }

    /**
     * The market: URI is handled by any installed store app; if none can handle it, startActivity
     * throws, a short toast tells the user, and the method returns false.
     */
    public static boolean openAppStore(final Context context) {
        boolean result = true;
        try {
            Uri uri = Uri.parse("market://details?id="
                    + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            ToastUtils.showShortText(context.getString(R.string.about_app_store_not_found));
        }
        return result;
    }

    /**
     * A limit of 0 means one asterisk per masked character.
     */
    public static String maskString(final String input, int start, int end) {
        return maskStringWithLimit(input, start, end, 0);
    }

    /**
     * Replaces characters from start up to end with asterisks; start must be at least 1, so the
     * first character is always kept, and out-of-range or empty bounds return the input unchanged.
     * For "13812345678" with start 3 and end 7 the result is "138****5678". A positive
     * maxAstrixLen caps the asterisks while the whole range is still removed, so a limit of 2
     * gives "138**5678".
     */
    public static String maskStringWithLimit(final String input, int start, int end, int maxAstrixLen) {
        String result = input;
        if (!TextUtils.isEmpty(input)) {
            if (end <= input.length() && start < end && start > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (maxAstrixLen > 0 && (i - start) >= maxAstrixLen) { // 最多做maxAstrixLen个*的掩码
                        break;
                    }

                    sb.append("*");
                }
                result = new StringBuilder(input).replace(start, end, sb.toString()).toString();
            }
        }
        return result;
    }

    /**
     * Matches both this app's package and the fully qualified class name of
     * AccessibilityOverlayService among enabled services; TYPES_ALL_MASK sets every bit of the
     * feedback-type filter, so no enabled service is excluded.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // 获取AccessibilityManager
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // 遍历所有已启用的辅助服务列表
        for (AccessibilityServiceInfo service : accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK)) {
            ServiceInfo serviceInfo = service.getResolveInfo().serviceInfo;
            String packageName = serviceInfo.packageName;
            String name = serviceInfo.name;

            if (packageName.equals(context.getPackageName()) &&
                    name.equals(AccessibilityOverlayService.class.getName())) {
                return true; // 如果找到你的服务，返回true
            }
        }

        return false; // 如果遍历完所有服务都没有找到你的服务，返回false
    }

    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 是否在中国
     */
    public static boolean isInChina(Context context) {
        //获取SIM卡的国家代码
        String countryIso;
        // The SIM's country code is checked first and the default locale only as a fallback, so
        // either one reporting China gives true; an empty SIM code, as with no SIM inserted, skips
        // straight to the locale.
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        countryIso = telephonyManager.getSimCountryIso(); //返回SIM卡运营商的国家ISO代码
        if (!TextUtils.isEmpty(countryIso)){
            countryIso = countryIso.toUpperCase(Locale.US);
            if (countryIso.contains("CN")) {
                return true;
            }
        }

        //返回当前默认国家的ISO 3166 国家/地区代码
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (TextUtils.equals(country, "CN")) {
            return true;
        }
        return false;
    }

    /**
     * A null collection counts as empty, so callers can skip their own null check.
     */
    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.size() == 0;
    }

    public static boolean isCollectionNotEmpty(Collection c) {
        return c != null && c.size() != 0;
    }
    public static boolean isListEmpty(List c) {
        return c == null || c.size() == 0;
    }

    public static boolean isListNotEmpty(List c) {
        return c != null && c.size() != 0;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcessRunning(Context context) {
        // The main process carries the bare package name, whereas extra processes declared with a
        // process suffix have other names; a matching PID alone is therefore not enough. A null
        // process list yields false.
        int pid = Process.myPid();
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            if (info.pid == pid && info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reflects the user's app-level notification toggle as reported by NotificationManagerCompat.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context)
                .areNotificationsEnabled();
    }

    /**
     * 打开浏览器
     */
    public static void openUrlInBrowser(Context context, String url) {
        // A null or empty URL is ignored, and any failure to start an activity, such as no app
        // handling the URL, is swallowed without feedback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }
}
