package com.zalredor.secretshoot.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.activity.DlgActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.widget.FloatCameraView;

import bus.EventBus;
import event.CloseEvent;

/**
 * Runs the quick capture actions of the home-screen widget, the quick-settings tiles and the
 * notification bar; the action is one of the quick_action_* texts. Front or rear video records in
 * the floating camera; black mode records with the rear camera under a black cover with the
 * preview hidden. Any action while recording stops it; the service ends once the video is saved.
 */
public class DesktopWidgetService extends Service {
    private static final int NOTIFICATION_ID = 1003;

    public static void startService(Context context, String action) {
        ContextCompat.startForegroundService(context, new Intent(context, DesktopWidgetService.class).setAction(action));
    }

    /** For a notification button: starts the action without opening the app. */
    public static PendingIntent getPendingIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, DesktopWidgetService.class).setAction(action);
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackstageCameraWindow.startForeground(this, NOTIFICATION_ID, AppUtils.createForegroundNotification(this));
        String action = intent == null ? null : intent.getAction();
        boolean black = TextUtils.equals(action, getString(R.string.quick_action_black_mode));
        boolean front = TextUtils.equals(action, getString(R.string.quick_action_front_record));
        if (!black && !front && !TextUtils.equals(action, getString(R.string.quick_action_rear_record))
                && !BackstageCameraWindow.getInstance(this).isRecording()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return toggleCapture(this, front, black);
    }

    /**
     * Stops a running recording, or starts one in the floating camera (black: rear camera, preview
     * hidden, black cover). The service stops once the window closes or when it cannot open.
     */
    static int toggleCapture(final Service service, boolean front, boolean black) {
        BackstageCameraWindow camera = BackstageCameraWindow.getInstance(service);
        Runnable stop = new Runnable() {
            @Override
            public void run() {
                service.stopSelf();
            }
        };
        if (camera.isRecording()) {
            EventBus.getInstance().post(new CloseEvent());
            camera.setOnClosed(stop);
            camera.stopAndClose();
            return START_NOT_STICKY;
        }
        FloatCameraView cameraView = camera.show(front, true);
        if (cameraView == null) {
            service.stopSelf();
            return START_NOT_STICKY;
        }
        camera.setOnClosed(stop);
        camera.setPreviewVisible(!black);
        if (black) {
            service.startActivity(new Intent(service, DlgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        cameraView.toggleRecord();
        return START_NOT_STICKY;
    }
}
