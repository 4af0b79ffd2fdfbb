package com.zalredor.secretshoot.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalredor.secretshoot.activity.DesktopActionActivity;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Home-screen widget with three capture buttons: front video, rear video, black mode. A button
 * opens DesktopActionActivity, which asks for the permissions and starts the capture.
 */
public class BackstageCameraWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.component_widget_control);
        bindButton(context, views, R.id.ll_WidgetFrontRecord, R.string.quick_action_front_record);
        bindButton(context, views, R.id.ll_WidgetRearRecord, R.string.quick_action_rear_record);
        bindButton(context, views, R.id.ll_WidgetBlackScreen, R.string.quick_action_black_mode);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static void bindButton(Context context, RemoteViews views, int viewId, int actionRes) {
        Intent intent = new Intent(context, DesktopActionActivity.class)
                .putExtra(DesktopActionActivity.ARG_ACTION, context.getString(actionRes))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, actionRes, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
