package com.zalredor.secretshoot.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.mellavo.cameraxview.CameraException;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.activity.TakeActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.ToastUtils;
import com.zalredor.secretshoot.widget.FloatCameraView;

import java.io.File;

import camera.view.support.CameraCapabilities;
import camera.view.support.CameraListener;
import ui.AdManager2;

/**
 * The one floating camera window of the background-capture services (floating ball, notification
 * bar, tiles, widget): a FloatCameraView in an overlay window that the finger can move. Capture is
 * for authorized users only; everyone else gets a toast and no camera.
 */
public class BackstageCameraWindow {
    private static BackstageCameraWindow sInstance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private FloatCameraView mCameraView;
    private WindowManager.LayoutParams mParams;
    private boolean mCloseOnRecordEnd;
    private Runnable mOnClosed;

    private BackstageCameraWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized BackstageCameraWindow getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BackstageCameraWindow(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Window parameters of an overlay that does not take the keyboard, placed from the top left.
     */
    public static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    /**
     * Puts a capture service in the foreground with the types its granted permissions allow.
     */
    public static void startForeground(Service service, int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int type = 0;
            if (ContextCompat.checkSelfPermission(service, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
            }
            if (ContextCompat.checkSelfPermission(service, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                type |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            }
            if (type == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                type = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
            }
            try {
                service.startForeground(id, notification, type);
            } catch (SecurityException e) {
                // Camera and microphone types are refused to a start from the background.
                service.startForeground(id, notification, Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ?
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE : 0);
            }
        } else {
            service.startForeground(id, notification);
        }
    }

    public FloatCameraView getCameraView() {
        return mCameraView;
    }

    public boolean isRecording() {
        return mCameraView != null && mCameraView.isRecording();
    }

    /**
     * Shows the window with the given camera and mode, or turns the open one to them when it is
     * not recording. Returns null when the user is not authorized or may not draw overlays.
     */
    public FloatCameraView show(boolean isFront, boolean isVideo) {
        if (!AdManager2.getInstance().isAuthorized()) {
            ToastUtils.showShortResource(R.string.need_auth_to_use);
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            ToastUtils.showShortResource(R.string.floating_window_permission_hint);
            return null;
        }
        if (mCameraView == null) {
            mCameraView = new FloatCameraView(mContext);
            mCameraView.init(isFront, isVideo, new CameraListener() {
                /** The preview was hidden for the recording, as "preview while recording" is off. */
                private boolean mHiddenForRecord;

                @Override
                public void onCameraOpened(CameraCapabilities capabilities) {
                }

                @Override
                public void onCameraError(CameraException exception) {
                    if (mCloseOnRecordEnd) {
                        close();
                    }
                }

                @Override
                public void onPictureSave(File picture) {
                    MyApplication.getInstance().addFlag(TakeActivity.TYPE_PICTURE);
                }

                @Override
                public void onVideoRecordingStart() {
                    if (!PreferenceManager.getInstance().isEnableVideoPreview() && mCameraView.getAlpha() != 0f) {
                        mHiddenForRecord = true;
                        setPreviewVisible(false);
                    }
                }

                @Override
                public void onVideoRecordingEnd() {
                    MyApplication.getInstance().addFlag(TakeActivity.TYPE_VIDEO);
                    if (mHiddenForRecord) {
                        mHiddenForRecord = false;
                        setPreviewVisible(true);
                    }
                    if (mCloseOnRecordEnd) {
                        close();
                    }
                }
            });
            mParams = overlayParams();
            mParams.alpha = PreferenceManager.getInstance().getFloatCameraPreviewAlpha() / 100f;
            mCameraView.setOnViewEventListener(new FloatCameraView.OnViewEventListener() {
                private float mDownX, mDownY;
                private int mStartX, mStartY;

                @Override
                public void dispatchTouchEvent(MotionEvent ev) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDownX = ev.getRawX();
                        mDownY = ev.getRawY();
                        mStartX = mParams.x;
                        mStartY = mParams.y;
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mCameraView != null) {
                        mParams.x = mStartX + (int) (ev.getRawX() - mDownX);
                        mParams.y = mStartY + (int) (ev.getRawY() - mDownY);
                        mWindowManager.updateViewLayout(mCameraView, mParams);
                    }
                }
            });
            mWindowManager.addView(mCameraView, mParams);
        } else if (!mCameraView.isRecording()) {
            if (mCameraView.isFrontCamera() != isFront) {
                mCameraView.switchCamera();
            }
            if (mCameraView.isVideoSessionMode() != isVideo) {
                mCameraView.switchSessionMode();
            }
        }
        mCloseOnRecordEnd = false;
        return mCameraView;
    }

    /** Shows or hides the preview; capture goes on either way. */
    public void setPreviewVisible(boolean visible) {
        if (mCameraView != null) {
            mCameraView.setAlpha(visible ? 1f : 0f);
        }
    }

    /** Applies the preview transparency of the settings to the open window. */
    public void refresh() {
        if (mCameraView != null) {
            mParams.alpha = PreferenceManager.getInstance().getFloatCameraPreviewAlpha() / 100f;
            mWindowManager.updateViewLayout(mCameraView, mParams);
        }
    }

    /** Runs once the window is closed (after a recording being stopped has been saved). */
    public void setOnClosed(Runnable onClosed) {
        mOnClosed = onClosed;
    }

    /** Stops a running recording and closes the window once it is saved; closes at once otherwise. */
    public void stopAndClose() {
        if (isRecording()) {
            mCloseOnRecordEnd = true;
            mCameraView.toggleRecord();
        } else {
            close();
        }
    }

    /** Removes the window, which closes the camera. */
    public void close() {
        if (mCameraView != null) {
            mWindowManager.removeView(mCameraView);
            mCameraView = null;
        }
        mCloseOnRecordEnd = false;
        Runnable onClosed = mOnClosed;
        mOnClosed = null;
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
