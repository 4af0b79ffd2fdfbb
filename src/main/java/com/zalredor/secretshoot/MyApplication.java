package com.zalredor.secretshoot;

import android.app.Application;
import android.content.Context;

import com.zalredor.secretshoot.bean.LocationBean;
import com.zalredor.secretshoot.utils.ToastUtils;

/**
 * The application: global context, the "new media" flags and the last known location.
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;
    /** Media types with new files not yet seen: 1 picture, 2 video, 4 audio (8 reserved). */
    private int mFlags;
    private boolean mFileWarningPending = true;
    private LocationBean mLocation;

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static Context getGlobalContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ToastUtils.init(this);
    }

    public void addFlag(int flag) {
        mFlags |= flag;
    }

    public boolean hasFlag(int flag) {
        return (mFlags & flag) != 0;
    }

    public void removeFlag(int flag) {
        mFlags &= ~flag;
    }

    /** The storage warning of the media screen shows once a run. */
    public boolean isFileWarningPending() {
        return mFileWarningPending;
    }

    public void markFileWarningKnown() {
        mFileWarningPending = false;
    }

    public LocationBean getLocation() {
        return mLocation;
    }
}
