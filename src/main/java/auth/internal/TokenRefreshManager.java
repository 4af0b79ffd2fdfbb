/*
 * Decides when the token refresher may run: a refresh is scheduled only while retryCount is
 * positive and inProgress is false. The constructor registers a ForegroundListener, which flips
 * inProgress on background changes through the static accessors. updateExpiry computes a new
 * expiry from a token response before scheduling.
 */
package auth.internal;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.google.android.gms.internal.firebase_auth_api.xk_2;

import firebase.FirebaseApp;

public final class TokenRefreshManager {
    public final TokenRefresher refresher;
    public volatile boolean inProgress;
    public volatile int retryCount;

    public TokenRefreshManager(FirebaseApp firebaseApp) {
        Context context = firebaseApp.getApplicationContext();
        TokenRefresher tokenRefresher = new TokenRefresher(firebaseApp);
        this.inProgress = false;
        this.retryCount = 0;
        this.refresher = tokenRefresher;
        // BackgroundDetector is initialized with the Application before the listener is added to
        // its instance.
        BackgroundDetector.initialize((Application) context.getApplicationContext());
        BackgroundDetector.getInstance().addListener(new ForegroundListener(this));
    }

    public static TokenRefresher getRefresher(TokenRefreshManager manager) {
        return manager.refresher;
    }

    public static void setInProgress(TokenRefreshManager manager, boolean inProgress) {
        manager.inProgress = inProgress;
    }

    public static boolean checkRefreshable(TokenRefreshManager manager) {
        return manager.isRefreshable();
    }

    public final void cancel() {
        this.refresher.cancel();
    }

    public final void updateExpiry(xk_2 tokenResponse) {
        if (tokenResponse != null) {
            long expiresIn = tokenResponse.L();
            // Without a positive lifetime, one hour is assumed.
            if (expiresIn <= 0) {
                expiresIn = 3600;
            }
            long issuedAt = tokenResponse.zzc();
            TokenRefresher tokenRefresher = this.refresher;
            // The value from L() is used as seconds and the value from zzc() as milliseconds. For
            // example, zzc() 1,000,000 with L() 0 becomes 3600 seconds, so expiresAt is 1,000,000
            // + 3,600,000 = 4,600,000. retryDelay is reset to -1.
            tokenRefresher.expiresAt = issuedAt + (expiresIn * 1000);
            tokenRefresher.retryDelay = -1;
            if (isRefreshable()) {
                this.refresher.schedule();
            }
        }
    }

    public final boolean isRefreshable() {
        return this.retryCount > 0 && !this.inProgress;
    }
}
