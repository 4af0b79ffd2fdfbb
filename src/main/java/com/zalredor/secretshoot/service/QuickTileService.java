package com.zalredor.secretshoot.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.text.TextUtils;

import com.zalredor.secretshoot.activity.DesktopActionActivity;
import com.zalredor.secretshoot.bean.QuickTilesBean;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

/**
 * A quick-settings tile that runs one quick capture action. It shows the label and icon of its
 * tile settings. A tap collapses the panel and asks for the permissions first when "collapse on
 * click" is on, and starts the capture at once otherwise.
 */
public abstract class QuickTileService extends TileService {

    /** The quick_action_* text of this tile. */
    protected abstract int getActionRes();

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        QuickTilesBean.ItemBean item = PreferenceManager.getInstance().getQuickSettingsTiles(this)
                .getActionInfo(getString(getActionRes()));
        if (tile == null || item == null) {
            return;
        }
        tile.setLabel(item.getLable());
        tile.setIcon(TextUtils.isEmpty(item.getSelIconAssetPath()) ? Icon.createWithResource(this, item.getDefaultResId())
                : Icon.createWithBitmap(AppUtils.loadAssetBitmap(this, item.getSelIconAssetPath())));
        tile.setState(Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        String action = getString(getActionRes());
        if (!PreferenceManager.getInstance().isQuickSettingsAutoCollapseOnClick()) {
            DesktopWidgetService.startService(this, action);
            return;
        }
        Intent intent = new Intent(this, DesktopActionActivity.class)
                .putExtra(DesktopActionActivity.ARG_ACTION, action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(PendingIntent.getActivity(this, getActionRes(), intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            startActivityAndCollapse(intent);
        }
    }
}
