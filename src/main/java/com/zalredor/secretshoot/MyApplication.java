package com.zalredor.secretshoot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.zalredor.secretshoot.activity.GesturePsdVerifyActivity;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.LocationBean;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.ToastUtils;

import ui.AppNavigator;
import com.zalredor.secretshoot.bean.BaseObjectBean;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.http.ApiClient;

import android.text.TextUtils;

import bus.EventBus;
import event.UserInfoEvent;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The application: global context, the "new media" flags and the last known location.
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;
    /** Media types with new files not yet seen: 1 picture, 2 video, 4 audio (8 reserved). */
    private int mFlags;
    private boolean mFileWarningPending = true;
    private volatile LocationBean mLocation = new LocationBean(0, 0, "");
    /** Activities between onStart and onStop; 0 while the app is in the background. */
    private int mStartedCount;
    private boolean mLeftApp;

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
        // Images decode in Java: the app ships no native image libraries.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mStartedCount++ == 0 && mLeftApp) {
                    mLeftApp = false;
                    lockOnReturn(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStartedCount == 0) {
                    mLeftApp = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Coming back after leaving the app asks for the gesture while exit or global protection is on,
     * unless the screen ignores it or the lock is already open.
     */
    private void lockOnReturn(Activity activity) {
        PreferenceManager prefs = PreferenceManager.getInstance();
        if ((prefs.isProtectExit() || prefs.isGlobalProtect()) && prefs.hasLocalGesturePsd()
                && activity instanceof AppBaseActivity && !((AppBaseActivity) activity).isIgnoreGesturePsd()
                && !GesturePsdVerifyActivity.sIsCreated) {
            AppNavigator.openGesturePsdVerify(activity, false, 1009);
        }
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

    /**
     * Fetches the logged-in user's info from the server and stores it. The result arrives as
     * UserInfoEvent on the event bus (null user info = failed). Does nothing while logged out.
     */
    public void refreshUserInfo() {
        String token = PreferenceManager.getInstance().getLoginToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ApiClient.getApi().getUserInfo(token).subscribe(new Observer<BaseObjectBean<UserInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseObjectBean<UserInfoBean> bean) {
                // A late answer for a login that has ended (logout, another account) is dropped.
                if (!token.equals(PreferenceManager.getInstance().getLoginToken())) {
                    return;
                }
                UserInfoBean user = bean.code == 1 ? bean.data : null;
                if (user != null) {
                    PreferenceManager.getInstance().setUserInfo(user);
                }
                EventBus.getDefault().post(new UserInfoEvent(user));
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new UserInfoEvent(null));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public LocationBean getLocation() {
        return mLocation;
    }

    /** Written by OriLocationService, possibly from its geocoding thread. */
    public void setLocation(LocationBean location) {
        mLocation = location;
    }
}
