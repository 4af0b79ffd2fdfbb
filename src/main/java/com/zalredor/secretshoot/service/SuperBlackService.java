package com.zalredor.secretshoot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.utils.AppUtils;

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
        return DesktopWidgetService.toggleCapture(this, false, true);
    }
}
