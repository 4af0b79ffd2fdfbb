/*
 * Builds the home screen: it routes taps to the capture features, shows a remotely configured
 * message and a help link, and displays a membership status bar with a banner ad. After each
 * resume, the presenter is asked to retry after 500 ms. It reports back through onBegin (trial or
 * no membership) or onEnd (paid membership), and both feed setState. setState animates the status
 * bar, swaps the feature arrow icons and tints, shows or hides the banner, and records the new
 * state in vipState. initViews must run before the lifecycle callbacks, because each of them
 * touches the views it looks up.
 */
package com.zalredor.secretshoot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import permission.PermissionUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.flyco.roundview.RoundLinearLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalredor.secretshoot.base.AppBaseFragment;
import com.zalredor.secretshoot.bean.MsgBoxBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

import config.RemoteConfig;
import com.google.gson.reflect.TypeToken;
import listener.AnimationListenerAdapter;
import callback.PermissionResultCallback;
import constants.PermissionConstants;
import callbacks.RefreshView;
import callbacks.RetryCallback;
import app.dialog.UnlockDialog;
import screen.ScreenUtils;
import ui.AdManager;
import ui.AdManager2;
import ui.AppNavigator;
import presenter.ProbationPresenter;

import java.util.List;
import java.util.Locale;

/**
 * Implementing RefreshView lets the presenter call back into onBegin and onEnd, and the generic
 * argument types that presenter as a RetryCallback.
 */
public class MainFragment extends AppBaseFragment<RetryCallback> implements RefreshView {
    public View msgLayout;
    public TextView msgText;
    public View helpLayout;
    public TextView probationHint;
    public RoundLinearLayout vipStatusLayout;
    public ImageView oneTapArrow;
    public ImageView backgroundShootArrow;
    public ImageView globalBlackArrow;
    public FrameLayout adLayout;
    public MaxAdView adView;

    /**
     * Stays true until onBegin has opened the unlock dialog once, so later refreshes within this
     * fragment instance do not reopen it.
     */
    public boolean vipPopupPending = true;

    public String helpUrl;
    /**
     * Resolved once in initVariables and reused for both the status bar background and the arrow
     * tints: unauthColor for state 1, authedColor for state 2 and probationColor for state 3.
     */
    public int authedColor;
    public int unauthColor;
    public int probationColor;

    // 1 = no VIP, 2 = VIP, 3 = probation
    public int vipState = 1;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_main;
    }

    @Override
    public void initVariables() {
        authedColor = getResources().getColor(R.color.authed);
        unauthColor = getResources().getColor(R.color.unauth);
        probationColor = getResources().getColor(R.color.probation);
    }

    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        msgLayout = parentView.findViewById(R.id.ll_Msg);
        msgText = parentView.findViewById(R.id.tv_Msg);
        helpLayout = parentView.findViewById(R.id.ll_Help);
        probationHint = parentView.findViewById(R.id.tv_ProbationHint);
        vipStatusLayout = parentView.findViewById(R.id.ll_VipStatus);
        oneTapArrow = parentView.findViewById(R.id.iv_ArrowOneTap);
        backgroundShootArrow = parentView.findViewById(R.id.iv_ArrowBackgroundShoot);
        globalBlackArrow = parentView.findViewById(R.id.iv_ArrowGlobalBlack);
        adLayout = parentView.findViewById(R.id.fl_AdLayout);

        // One listener instance serves every clickable view, and createClickListener dispatches on
        // the view id.
        final View.OnClickListener onClickListener = createClickListener();
        msgLayout.setOnClickListener(onClickListener);
        vipStatusLayout.setOnClickListener(onClickListener);
        helpLayout.setOnClickListener(onClickListener);
        parentView.findViewById(R.id.ll_TakePic).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.ll_TakeVideo).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.ll_TakeAudio).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.ll_OneKey).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.ll_FloatTake).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.ll_SuperBlack).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.iv_CloseMsg).setOnClickListener(onClickListener);

        View topBar = parentView.findViewById(R.id.fl_Top);
        // Top padding equal to getSystemBarHeight() pushes the top bar's content down by that
        // height.
        topBar.setPadding(0, getSystemBarHeight(), 0, 0);
    }

    @Override
    public RetryCallback createPresenter() {
        // ProbationPresenter gets this fragment as its RefreshView. onResume triggers it through
        // onRetry.
        return new ProbationPresenter(this);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The banner is created only on first visibility and starts hidden. Until then adView is
        // null, and showAdView and hideAdView simply return.
        initAdView();
        final String msgStr = RemoteConfig.getInstance().getString("home_msg_bean");
        // The remote JSON string is parsed into a MsgBoxBean, and the condition below treats a
        // null result the same as having no message.
        MsgBoxBean msgBoxBean = (MsgBoxBean) AppUtils.fromJson(msgStr, new TypeToken<MsgBoxBean>() {
        });
        final int readMsgId = PreferenceManager.getInstance().getHasReadMsgId();
        // A message shows only if its id is positive, differs from the id stored as already read,
        // and has at least one record. For example, id 7 with a stored read id of 7 keeps the box
        // hidden.
        if (msgBoxBean != null && msgBoxBean.getId() > 0 && msgBoxBean.getId() != readMsgId && AppUtils.isListNotEmpty(msgBoxBean.getRecords())) {
            msgLayout.setVisibility(View.VISIBLE);
            Locale locale = Locale.getDefault();
            MsgBoxBean.RecordsBean primaryRecord = null;
            MsgBoxBean.RecordsBean fallbackRecord = null;
            // Prefer a record matching the device locale, else fall back to English
            for (MsgBoxBean.RecordsBean record : msgBoxBean.getRecords()) {
                // A record matches when the languages are equal and either side has no country or
                // the countries agree. A device set to en-GB matches en with an empty country or
                // en/GB, but not en/US. The loop stops at the first match, while each non-matching
                // English record overwrites the fallback, so the last one seen before a match
                // wins.
                if (locale != null &&
                        TextUtils.equals(locale.getLanguage(), record.getLanguage()) &&
                        (TextUtils.isEmpty(locale.getCountry()) ||
                                TextUtils.isEmpty(record.getContry()) ||
                                locale.getCountry().equals(record.getContry()))) {
                    primaryRecord = record;
                    break;
                } else if (TextUtils.equals("en", record.getLanguage())) {
                    fallbackRecord = record;
                }
            }
            // A locale match takes priority over the English fallback, and the result is kept in
            // one variable for the code below.
            if (primaryRecord != null) {
                fallbackRecord = primaryRecord;
            }
            if (fallbackRecord == null) {
                // Neither a locale match nor an English record exists: no message is shown.
                msgLayout.setVisibility(View.GONE);
                return;
            }
            // Only the title is shown here. Tapping the box opens the message box screen instead.
            msgText.setText(fallbackRecord.getTitle());

        } else {
            msgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 1009 returns anything other than RESULT_OK,
        // the host activity is closed. The null check covers a fragment that is no longer
        // attached.
        if (requestCode == 1009 &&
                resultCode != Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The help URL is re-read on every resume so a changed remote value takes effect. An empty
        // value hides the help entry, and the click handler also ignores it.
        helpUrl = RemoteConfig.getInstance().getString("help_url");
        helpLayout.setVisibility(TextUtils.isEmpty(helpUrl) ? View.GONE : View.VISIBLE);
        // The presenter refresh waits 500 ms and is skipped if no presenter exists by then. Its
        // result arrives through onBegin or onEnd.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final RetryCallback presenter = getPresenter();
                if (null == presenter) {
                    return;
                }
                presenter.onRetry();
            }
        }, 500L);

        // Any nonzero remote value enables the interstitial, but only when AdManager2 also allows
        // popup ads. It is posted 500 ms after resume, alongside the presenter refresh.
        final long showMainPopupAdType = RemoteConfig.getInstance().getLong("show_main_popup_ad_type");
        if (AdManager2.getInstance().isShowPopupAd() && showMainPopupAdType != 0L) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showInterstitial(mContext);
                }
            }, 500);
        }
    }

    @Override
    public synchronized void onBegin() {
        final boolean probation = AdManager2.getInstance().isProbation();
        final boolean rewardProbation = AdManager2.getInstance().isRewardProbation();
        final boolean vip = probation || rewardProbation;
        if (vip) {
            final String time = AppUtils.formatRemainingTime(mContext,
                    System.currentTimeMillis(),
                    probation ?
                            AdManager2.getInstance().getProbationEndTime() :
                            AdManager2.getInstance().getRewardProbationEndTime());
            probationHint.setText(String.format(getString(R.string.time_left_for_trial), time));
        } else {
            probationHint.setText(R.string.no_vip_hint_in_main);
            // With no trial active, the unlock dialog opens at most once per fragment instance,
            // and only if the stored preference allows it. The flag is cleared before the dialog
            // opens, so the onBegin call from the dialog's unlock callback cannot open it again.
            if (vipPopupPending) {
                if (PreferenceManager.getInstance().isShowNoVipDialog()) {
                    vipPopupPending = false;
                    showVipDialog(true);
                }
            }
        }
        // Any trial maps to state 3, and no membership maps to state 1.
        setState(vip ? 3 : 1);
    }

    @Override
    public synchronized void onEnd() {
        final AdManager2 adManager = AdManager2.getInstance();
        final StringBuilder builder = new StringBuilder(adManager.getVipName(mContext));
        if (adManager.isSubscription()) {
            if (adManager.getVipType() == 11) {
                builder.append(" | ");
                builder.append(String.format(getString(R.string.time_left_for_vip_pause), adManager.getVipTimeText(mContext)));
            }
        } else if (!adManager.isLifetimeVip()) {
            builder.append(" | ");
            builder.append(String.format(getString(R.string.time_left_for_vip_expires), adManager.getVipTimeText(mContext)));
        }
        probationHint.setText(builder);
        setState(2);
    }

    /**
     * Applies the new look right away: arrow icons, tints and background color. A state outside 1
     * to 3 keeps the current color and tint. The bar then slides in from the bottom over 1000 ms
     * after a 100 ms offset, and it becomes visible only when the slide starts, so it stays hidden
     * during the offset.
     */
    public final void animateState(int state) {
        updateArrowIcons(state);
        switch (state) {
            case 1:
                vipStatusLayout.getDelegate().setBackgroundColor(unauthColor);
                break;
            case 2:
                vipStatusLayout.getDelegate().setBackgroundColor(authedColor);
                break;
            case 3:
                vipStatusLayout.getDelegate().setBackgroundColor(probationColor);
                break;
            default:
                break;
        }
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                vipStatusLayout.setVisibility(View.VISIBLE);
            }
        });
        animation.setDuration(1000L);
        animation.setStartOffset(100L);
        vipStatusLayout.startAnimation(animation);
    }

    /**
     * Handles three cases. A bar that is not yet visible slides in directly. A visible bar whose
     * state changed slides out over 500 ms, and the new look is applied only in onAnimationEnd. A
     * visible bar with an unchanged state is left alone. The banner check and the vipState update
     * run in every case, so vipState already holds the new value while the slide-out is still
     * playing.
     */
    public final void setState(final int state) {
        if (vipStatusLayout.getVisibility() != View.VISIBLE) {
            animateState(state);
        } else if (vipState != state) {
            // Slide the status bar out first, then slide it back in with the new state
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
            animation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    animateState(state);
                }
            });
            animation.setDuration(500L);
            animation.setStartOffset(100L);
            vipStatusLayout.startAnimation(animation);
        }
        if (AdManager2.getInstance().isShowBannerAd()) {
            showAdView();
        } else {
            hideAdView();
        }
        vipState = state;
    }

    public final void initAdView() {
        // The size is the screen width minus both horizontal margins, scaled to a 50:300
        // proportion. A 1080 px screen with 48 px margins gives (1080 - 96) * 50 / 300 = 164.
        // Multiplying before dividing keeps integer division from truncating the ratio to zero.
        int adSize = ScreenUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        adSize = adSize * 50 / 300;
        adView = AdManager.getInstance().createBannerAd(mContext, "YOUR_MAX_BANNER_AD_UNIT_ID", adSize);
        adView.setVisibility(View.GONE);
        // The banner is added to adLayout hidden and stays hidden until setState finds banners
        // allowed and calls showAdView.
        adLayout.addView(adView);
    }

    public final void showAdView() {
        if (adView == null) {
            return;
        }
        // Each call loads a new ad and restarts auto refresh. setState calls this on every state
        // report while banners are allowed, not only on the first one.
        adView.loadAd();
        adView.startAutoRefresh();
        adView.setVisibility(View.VISIBLE);
    }

    public final void hideAdView() {
        if (adView == null) {
            return;
        }
        // Auto refresh is stopped as well as the view hidden, so the hidden banner no longer
        // refreshes on its own.
        adView.stopAutoRefresh();
        adView.setVisibility(View.GONE);
    }

    public final void updateArrowIcons(int state) {
        // State 1 shows lock icons, and any other value, including 2 and 3, shows the enter arrow.
        // State 2 then clears the tint so the drawable's own colors appear. Values outside 1 to 3
        // keep the previous tint.
        oneTapArrow.setImageResource(state == 1 ? R.drawable.ic_function_lock : R.drawable.ic_main_func_enter_arrow);
        backgroundShootArrow.setImageResource(state == 1 ? R.drawable.ic_function_lock : R.drawable.ic_main_func_enter_arrow);
        globalBlackArrow.setImageResource(state == 1 ? R.drawable.ic_function_lock : R.drawable.ic_main_func_enter_arrow);
        switch (state) {
            case 1:
                oneTapArrow.setImageTintList(ColorStateList.valueOf(unauthColor));
                backgroundShootArrow.setImageTintList(ColorStateList.valueOf(unauthColor));
                globalBlackArrow.setImageTintList(ColorStateList.valueOf(unauthColor));
                break;
            case 2:
                oneTapArrow.setImageTintList(null);
                backgroundShootArrow.setImageTintList(null);
                globalBlackArrow.setImageTintList(null);
                break;
            case 3:
                oneTapArrow.setImageTintList(ColorStateList.valueOf(probationColor));
                backgroundShootArrow.setImageTintList(ColorStateList.valueOf(probationColor));
                globalBlackArrow.setImageTintList(ColorStateList.valueOf(probationColor));
                break;
            default:
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each capture entry first requests its permission group and opens its screen only
                // when every requested permission is granted. Floating capture reuses the video
                // group. The one-key and super-black entries open with no request here.
                switch (v.getId()) {
                    case R.id.ll_TakePic:
                        PermissionUtils
                                .with(mContext)
                                .permission(PermissionConstants.PICTURE)
                                .request(new PermissionResultCallback(mContext) {
                                    @Override
                                    public void onGranted(List list, boolean allGranted) {
                                        if (allGranted) {
                                            AppNavigator.startTakePic(mContext);
                                        }
                                    }
                                });
                        break;
                    case R.id.ll_TakeVideo:
                        PermissionUtils
                                .with(mContext)
                                .permission(PermissionConstants.VIDEO)
                                .request(new PermissionResultCallback(mContext) {
                                    @Override
                                    public void onGranted(List list, boolean allGranted) {
                                        if (allGranted) {
                                            AppNavigator.startTakeVideo(mContext, true);
                                        }
                                    }
                                });
                        break;
                    case R.id.ll_TakeAudio:
                        PermissionUtils
                                .with(mContext)
                                .permission(PermissionConstants.AUDIO)
                                .request(new PermissionResultCallback(mContext) {
                                    @Override
                                    public void onGranted(List list, boolean allGranted) {
                                        if (allGranted) {
                                            AppNavigator.startTakeAudio(mContext);
                                        }
                                    }
                                });
                        break;
                    case R.id.ll_OneKey:
                        AppNavigator.startOneKey(mContext);
                        break;
                    case R.id.ll_FloatTake:
                        PermissionUtils
                                .with(mContext)
                                .permission(PermissionConstants.VIDEO)
                                .request(new PermissionResultCallback(mContext) {
                                    @Override
                                    public void onGranted(List list, boolean allGranted) {
                                        if (allGranted) {
                                            AppNavigator.startFloatTake(mContext);
                                        }
                                    }
                                });
                        break;
                    case R.id.ll_SuperBlack:
                        AppNavigator.startSuperBlack(mContext);
                        break;
                    case R.id.ll_Msg:
                        AppNavigator.startMsgBox(mContext);
                        break;
                    case R.id.iv_CloseMsg:
                        msgLayout.setVisibility(View.GONE);
                        break;
                    case R.id.ll_Help:
                        // Does nothing if the URL read at the last resume was empty. Otherwise it
                        // logs an analytics event with source main_activity before opening the web
                        // view.
                        if (!TextUtils.isEmpty(helpUrl)) {
                            Bundle params = new Bundle();
                            params.putString("from", "main_activity");
                            FirebaseAnalytics.getInstance(mContext).logEvent("view_tutoiral_web", params);
                            AppNavigator.startWebView(mContext,
                                    helpUrl,
                                    0);
                        }
                        break;
                    case R.id.ll_VipStatus:
                        // The check runs on the displayed hint text, so it depends on the wording
                        // onEnd puts there. A match opens the store's subscription page for this
                        // SKU and package in the browser. Otherwise, state 1 opens the unlock
                        // dialog without its checkbox, and states 2 and 3 open the purchase
                        // screen.
                        if (probationHint.getText().toString().contains("Pause")) {
                            final String url = "https://play.google.com/store/account/subscriptions?sku=" + AdManager2.getInstance().getSku() + "&package=" + mContext.getPackageName();
                            AppUtils.openUrlInBrowser(mContext, url);
                        } else if (vipState == 1) {
                            showVipDialog(false);
                        } else {
                            AppNavigator.startVipPurchase(mContext);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    public final void showVipDialog(boolean showCheckBox) {
        // The checkbox appears only for the automatic popup from onBegin. After an unlock, onBegin
        // runs again to refresh the hint and state.
        UnlockDialog.newInstance(showCheckBox, new UnlockDialog.UnlockListener() {
            @Override
            public void onUnlocked() {
                MainFragment.this.onBegin();
            }
        }).show(getViewFragmentManager());
    }
}
