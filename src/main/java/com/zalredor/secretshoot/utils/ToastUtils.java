package com.zalredor.secretshoot.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static Context appContext;
    public static ToastUtils instance;

    public ToastUtils(Context context) {
        // The application context is stored in the static field that all the show methods read.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 初始化一个应用上下文
     *
     * @param context context应用上下文,最好使用ApplicationContext,如果使用activity上下文,则可能会导致资源回收问题
     *                初始化Context--->需要在Application进行初始化
     */
    public static synchronized void init(Context context) {
        if (null == instance) {
            synchronized (ToastUtils.class) {
                if (null == instance) {
                    instance = new ToastUtils(context);
                }
            }
        }
    }

    public static void showShortResource(int strId) {
        Toast.makeText(appContext, strId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastWithDuration(int strId, int duration) {
        Toast.makeText(appContext, strId, duration).show();
    }

    public static void showShortText(String str) {
        Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
    }
}
