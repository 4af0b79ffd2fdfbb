package statusbar;

import android.app.Activity;
import android.content.Context;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Status-bar look for the activities: translucent bar, dark or light icons.
 */
public class StatusBarHelper {

    public static void setTranslucentStatus(Context context) {
        QMUIStatusBarHelper.translucent((Activity) context);
    }

    /** Dark icons on a light bar. */
    public static void setDarkStatusBar(Context context) {
        QMUIStatusBarHelper.setStatusBarLightMode((Activity) context);
    }

    /** Light icons on a dark bar. */
    public static void setLightStatusBar(Context context) {
        QMUIStatusBarHelper.setStatusBarDarkMode((Activity) context);
    }
}
