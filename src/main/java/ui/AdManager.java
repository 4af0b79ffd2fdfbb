package ui;

import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.zalredor.secretshoot.utils.Logger;

/**
 * Ads through AppLovin MAX. This build has no ad service: banners load nothing, interstitials
 * and rewarded ads are never shown and no reward is granted.
 */
public class AdManager {
    private static AdManager sInstance;

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /** A banner as wide as its parent and {@code height} pixels high. */
    public MaxAdView createBannerAd(Context context, String adUnitId, int height) {
        MaxAdView adView = new MaxAdView(adUnitId, context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return adView;
    }

    public void showInterstitial(Context context) {
        Logger.logInfo("no ad service: interstitial not shown");
    }

    /** Tells the listener at once that no reward was earned. */
    public void showRewardedAd(Context context, DismissListener listener) {
        Logger.logInfo("no ad service: rewarded ad not shown");
        if (listener != null) {
            listener.onDismiss(false);
        }
    }

    public interface DismissListener {
        void onDismiss(boolean isRewardSatisfied);
    }
}
