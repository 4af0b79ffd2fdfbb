package com.zalredor.secretshoot.service;

import com.zalredor.secretshoot.googleV2.R;

/**
 * Quick-settings tile: rear-camera video.
 */
public class QuickTakeRearVideoService extends QuickTileService {
    @Override
    protected int getActionRes() {
        return R.string.quick_action_rear_record;
    }
}
