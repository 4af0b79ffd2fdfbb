package com.zalredor.secretshoot.service;

import com.zalredor.secretshoot.googleV2.R;

/**
 * Quick-settings tile: front-camera video.
 */
public class QuickTakeFrontVideoService extends QuickTileService {
    @Override
    protected int getActionRes() {
        return R.string.quick_action_front_record;
    }
}
