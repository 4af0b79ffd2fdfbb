/*
 * Links app background changes to token refreshing. Going to the background marks the manager in
 * progress and cancels its refresher; returning to the foreground clears the mark and reschedules
 * only if the manager reports it is refreshable.
 */
package auth.internal;

import com.google.android.gms.common.api.internal.BackgroundDetector;

public final class ForegroundListener implements BackgroundDetector.BackgroundStateChangeListener {
    public final TokenRefreshManager manager;

    public ForegroundListener(TokenRefreshManager tokenRefreshManager) {
        this.manager = tokenRefreshManager;
    }

    @Override
    public final void onBackgroundStateChanged(boolean inBackground) {
        if (inBackground) {
            TokenRefreshManager.setInProgress(this.manager, true);
            this.manager.cancel();
            return;
        }
        TokenRefreshManager.setInProgress(this.manager, false);
        if (TokenRefreshManager.checkRefreshable(this.manager)) {
            TokenRefreshManager.getRefresher(this.manager).schedule();
        }
    }
}
