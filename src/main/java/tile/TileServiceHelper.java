package tile;

import android.content.ComponentName;
import android.content.Context;
import android.service.quicksettings.TileService;

import com.zalredor.secretshoot.service.NotificationBarService;

/**
 * Brings changed tile settings to the quick-settings panel and to the capture notification.
 */
public class TileServiceHelper {
    public static void refreshTile(Context context, ComponentName componentName) {
        TileService.requestListeningState(context, componentName);
        // Rebuilds the notification with the new labels when it is showing.
        NotificationBarService.startService(context, "action_service_status");
    }
}
