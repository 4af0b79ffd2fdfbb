package com.zalredor.secretshoot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.activity.DlgActivity;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.widget.FloatCameraView;

import bus.EventBus;
import event.CloseEvent;

/**
 * Super black screen: the rear camera records with its preview hidden while a black full-screen
 * page covers the display. Started again while recording, it stops and saves the video. Needs
 * VIP or a trial and the overlay permission (checked by the camera window).
 */
public class SuperBlackService extends Service {
    private static final int NOTIFICATION_ID = 1021;

    public static void startService(Context context, String action) {
        ContextCompat.startForegroundService(context, new Intent(context, SuperBlackService.class).setAction(action));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackstageCameraWindow.startForeground(this, NOTIFICATION_ID, AppUtils.createForegroundNotification(this));
        BackstageCameraWindow camera = BackstageCameraWindow.getInstance(this);
        camera.setOnClosed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        });
        if (camera.isRecording()) {
            EventBus.getInstance().post(new CloseEvent());
            camera.stopAndClose();
            return START_NOT_STICKY;
        }
        FloatCameraView cameraView = camera.show(false, true);
        if (cameraView == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        camera.setPreviewVisible(false);
        startActivity(new Intent(this, DlgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        cameraView.toggleRecord();
        return START_NOT_STICKY;
    }
}
