package com.zalredor.secretshoot.utils;

import android.content.res.Resources;

/**
 * System bar sizes.
 */
public class SystemBarUtils {

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
