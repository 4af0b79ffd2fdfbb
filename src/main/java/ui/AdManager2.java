package ui;

import android.content.Context;
import android.text.TextUtils;

import com.zalredor.secretshoot.bean.ProbationBean;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * VIP and trial state of the signed-in user: the user info stored after login and the trial the
 * server granted at start-up. Ads show only to users who are neither.
 */
public class AdManager2 {
    /** Google Play notification type of a paused subscription. */
    public static final int VIP_STATE_PAUSED = 11;
    private static AdManager2 sInstance;
    private ProbationBean mProbation;
    private boolean mReady;

    public static synchronized AdManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager2();
        }
        return sInstance;
    }

    /** The start-up trial answer; the state is ready once the server has answered. */
    public void setProbation(ProbationBean probation) {
        mProbation = probation;
        mReady = true;
    }

    public boolean isReady() {
        return mReady;
    }

    private UserInfoBean user() {
        return PreferenceManager.getInstance().getUserInfo();
    }

    public boolean isLogged() {
        return !TextUtils.isEmpty(PreferenceManager.getInstance().getLoginToken());
    }

    public boolean isLoggedIn() {
        return isLogged();
    }

    /** Opens the login screen when nobody is signed in. */
    public boolean checkLogin(Context context) {
        if (!isLogged()) {
            AppNavigator.openLogin(context);
            return false;
        }
        return true;
    }

    public boolean isVip() {
        UserInfoBean user = user();
        if (!isLogged() || user == null || user.getIsVip() != 1) {
            return false;
        }
        Long expiry = user.getExpiryTimeMillis();
        return expiry == null || expiry > System.currentTimeMillis();
    }

    public boolean isPurchased() {
        return isVip();
    }

    /** A VIP with no end date. */
    public boolean isPermanentVip() {
        return isVip() && user().getExpiryTimeMillis() == null;
    }

    public boolean isLifetimeVip() {
        return isPermanentVip();
    }

    public boolean isSubscribed() {
        return isVip() && Boolean.TRUE.equals(user().getAutoRenewing());
    }

    public boolean isSubscription() {
        return isSubscribed();
    }

    public int getVipState() {
        UserInfoBean user = user();
        return user == null || user.getNotificationType() == null ? 0 : user.getNotificationType();
    }

    public int getVipType() {
        return getVipState();
    }

    public String getVipTypeText(Context context) {
        if (!isVip()) {
            return context.getString(R.string.vip_type_none);
        }
        return context.getString(isPermanentVip() ? R.string.vip_type_lifetime : R.string.vip_type_subscription);
    }

    public String getVipName(Context context) {
        return getVipTypeText(context);
    }

    /** The VIP end date, or an empty text for a VIP without one. */
    public String getVipTimeLeft(Context context) {
        UserInfoBean user = user();
        if (user == null || user.getExpiryTimeMillis() == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(user.getExpiryTimeMillis()));
    }

    public String getVipTimeText(Context context) {
        return getVipTimeLeft(context);
    }

    public String getSku() {
        UserInfoBean user = user();
        return user == null ? null : user.getProductId();
    }

    public String getSubscriptionId() {
        return getSku();
    }

    public String getPurchaseToken() {
        UserInfoBean user = user();
        return user == null ? null : user.getPurchaseToken();
    }

    public boolean isProbation() {
        return mProbation != null && mProbation.isIsProbation() && getProbationEndTime() > System.currentTimeMillis();
    }

    public long getProbationEndTime() {
        if (mProbation == null || TextUtils.isEmpty(mProbation.getEndTime())) {
            return 0;
        }
        try {
            return Long.parseLong(mProbation.getEndTime());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** No trial is granted for watching rewarded ads: the ad service is not part of this build. */
    public boolean isRewardProbation() {
        return false;
    }

    public long getRewardProbationEndTime() {
        return 0;
    }

    public boolean isAuthorized() {
        return isVip() || isProbation() || isRewardProbation();
    }

    public boolean isShowBannerAd() {
        return !isAuthorized();
    }

    public boolean isShowPopupAd() {
        return !isAuthorized();
    }
}
