package com.zalredor.secretshoot.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.activity.FloatTakeActivity;
import com.zalredor.secretshoot.bean.QuickTilesBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import bus.EventBus;
import event.ServiceStatusEvent;

/**
 * Keeps the capture notification in the notification bar: one button for each quick action (front
 * video, rear video, black mode, with the labels of the tile settings), each run by
 * DesktopWidgetService. Its state goes out as a ServiceStatusEvent on the event bus.
 */
public class NotificationBarService extends Service {
    private static final int NOTIFICATION_ID = 1002;
    private static final String CHANNEL_ID = "channel_backstage_capture";
    private static boolean sShowing;

    public static void startService(Context context, String action) {
        Intent intent = new Intent(context, NotificationBarService.class).setAction(action);
        if (sShowing) {
            context.startService(intent);
        } else if ("action_show_notification".equals(action)) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            // Nothing is showing: the answer needs no service.
            postStatus(context, false);
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, NotificationBarService.class));
    }

    /** Enabled: the notification is up; required: notifications of the app are still off. */
    private static void postStatus(Context context, boolean enabled) {
        boolean required = !NotificationManagerCompat.from(context).areNotificationsEnabled();
        EventBus.getInstance().post(new ServiceStatusEvent(enabled, required));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackstageCameraWindow.startForeground(this, NOTIFICATION_ID, buildNotification());
        sShowing = true;
        postStatus(this, true);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        sShowing = false;
        postStatus(this, false);
        super.onDestroy();
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_bar_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        PendingIntent openIntent = PendingIntent.getActivity(this, 0, new Intent(this, FloatTakeActivity.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notice_little)
                .setContentTitle(getString(R.string.notification_bar_title))
                .setContentText(getString(R.string.notification_bar_text))
                .setContentIntent(openIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        int requestCode = 0;
        for (QuickTilesBean.ItemBean item : PreferenceManager.getInstance().getQuickSettingsTiles(this).getTilesList()) {
            builder.addAction(item.getDefaultResId(), item.getLable(),
                    DesktopWidgetService.getPendingIntent(this, item.getAction(), ++requestCode));
        }
        return builder.build();
    }
}
