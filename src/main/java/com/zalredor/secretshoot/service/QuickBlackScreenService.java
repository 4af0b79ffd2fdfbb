package com.zalredor.secretshoot.service;

import com.zalredor.secretshoot.googleV2.R;

/**
 * Quick-settings tile: black-screen video.
 */
public class QuickBlackScreenService extends QuickTileService {
    @Override
    protected int getActionRes() {
        return R.string.quick_action_black_mode;
    }
}
