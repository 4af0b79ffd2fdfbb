/*
 * Builds the user centre screen: a header with the user's name, avatar and invite code, a VIP
 * card, and a list of settings rows that each open another screen, dialog or permission request.
 * initViews binds the views and gives every clickable row one shared click listener.
 * updateLoginState runs on every onStart and on each pull-to-refresh, and switches the header
 * between cached user info and a login prompt. onUserFailed draws the VIP card from AdManager2's
 * state, and the text it puts on the buy button decides what a tap on that button does. helpUrl
 * and shareText come from remote config, and an empty value hides its row.
 */
package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundLinearLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.widget.CustomScrollView;

import config.RemoteConfig;
import permission.PermissionListener;
import permission.PermissionUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import constants.PermissionConstants;
import callbacks.StateCallback;
import callbacks.UserView;
import app.dialog.ServiceSelectDialog;
import app.dialog.LanguageDialog;
import app.dialog.ProbationDialog;
import ui.AppNavigator;
import ui.AdManager2;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import presenter.PaymentPresenter;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.Logger;
import image.ImageLoader;

import java.util.List;
import java.util.Locale;

//用户中心
public class UserActivity extends AppBaseActivity<StateCallback> implements UserView {

    /**
     * Top bar container; its top padding equals the status bar height, and its background colour
     * follows the scroll position.
     */
    public View topView;
    /**
     * Pull-to-refresh wrapper; a refresh reruns updateLoginState, and hideLoadingDialog closes the
     * refresh again.
     */
    public SmartRefreshLayout refreshLayout;
    public SimpleDraweeView avatarView;
    public TextView userNameView;
    public TextView userSummaryView;
    /**
     * Shows the VIP type, with a time-left suffix appended in some states, or the join hint for
     * non-VIP users.
     */
    public TextView vipHintView;
    /**
     * Its text is set by onUserFailed or showVipHint and read back by the click listener to choose
     * what a tap does.
     */
    public TextView buyVipView;
    public View vipPermanentView;
    /**
     * Unread badge; it is made INVISIBLE rather than GONE when empty, so it keeps its space in the
     * layout.
     */
    public TextView msgCountView;
    public TextView vipTitleView;
    /**
     * Holds the invite code set in showUserInfo; a tap on its row copies this text.
     */
    public TextView plantIdView;
    /**
     * Content hint inside the language row, filled by showLocale.
     */
    public TextView localeView;
    public RoundLinearLayout vipLayout;
    public View plantIdLayout;
    /**
     * The clickable area of the VIP card; it is hidden for a permanent VIP who has no
     * subscription.
     */
    public View buyVipContainer;
    /**
     * The help row, which also serves as the anchor of the guide popup.
     */
    public View questionLayout;
    public ImageView vipLabelView;
    /**
     * Both labels are compared with buyVipView's text by equality, so the exact strings matter;
     * only resumeLabel changes the action of the tap.
     */
    public final String restoreLabel = "Restore";
    public final String resumeLabel = "Resume";
    /**
     * Read from remote config; an empty value hides the help row and blocks its click.
     */
    public String helpUrl;
    /**
     * Read from remote config; an empty value hides the share row and makes its click do nothing.
     */
    public String shareText;

    /**
     * One listener serves every clickable row and branches on the view id, so each row registered
     * in initViews needs a matching case here; a view with any other id is ignored.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_BuyVip:
                        // The button text doubles as state: onUserFailed sets it to resumeLabel
                        // only for a paused VIP with status 11, and only then does a tap open the
                        // Google Play subscription page for the current sku and this package. Any
                        // other text opens the in-app purchase screen.
                        if(resumeLabel.equals(buyVipView.getText())){
                            String url = "https://play.google.com/store/account/subscriptions?sku=" + AdManager2.getInstance().getSku() + "&package=" + getPackageName();
                            AppUtils.openUrlInBrowser(mContext, url);
                        }else {
                            AppNavigator.openBuyVip(mContext);
                        }
                        break;
                    case R.id.rl_UserInfo:
                    case R.id.iv_Settings:
                        // Account management opens only when checkLogin returns true for this
                        // context.
                        if (AdManager2.getInstance().checkLogin(mContext)) {
                            AppNavigator.openAccountManage(mContext);
                        }
                        break;
                    case R.id.ll_Customer:
                        ServiceSelectDialog.newInstance().show(getViewFragmentManager());
                        break;
                    case R.id.ll_Language:
                        // The callback's success flag is not checked: any selection recreates the
                        // main screen 300 ms later.
                        LanguageDialog.newInstance(new LanguageDialog.LanguageCallback() {
                            @Override
                            public void onSelected(boolean success) {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppNavigator.openMainRecreate(mContext);
                                    }
                                }, 300);
                            }
                        }).show(getViewFragmentManager());
                        break;
                    case R.id.ll_GesturePsd:
                        AppNavigator.openGesturePsdManager(mContext);
                        break;
                    case R.id.ll_ReplaceIcon:
                        // The icon replacement screen opens only when isPurchasedOrShow returns
                        // true.
                        if (ProbationDialog.isPurchasedOrShow(getViewFragmentManager())) {
                            AppNavigator.openReplaceIcon(mContext);
                        }
                        break;
                    case R.id.ll_AboutUs:
                        AppNavigator.openAboutUs(mContext);
                        break;
                    case R.id.ll_Share:
                        if (!TextUtils.isEmpty(shareText)) {
                            AppNavigator.shareText(mContext, shareText);
                        }
                        break;
                    case R.id.ll_OtherSet:
                        AppNavigator.openOtherSettings(mContext);
                        break;
                    case R.id.ll_VideoRecordSettings:
                        AppNavigator.openVideoSettings(mContext);
                        break;
                    case R.id.ll_PictureSettings:
                        AppNavigator.openPictureSettings(mContext);
                        break;
                    case R.id.ll_StorageSettings:
                        // Storage settings open only when every requested storage permission is
                        // granted; a partial grant does nothing.
                        PermissionUtils.with(mContext).permission(PermissionConstants.STORAGE).request(new PermissionListener() {
                            @Override
                            public void onDenied(List<String> deniedPermissions, boolean alwaysDenied) {
                                // Only a permanent denial is handled, with a toast and a jump to
                                // the permission screen; an ordinary denial is silent.
                                if (alwaysDenied) {
                                    showToastCenter(getString(R.string.permission_denied));
                                    PermissionUtils.startPermissionActivity(mContext, deniedPermissions);
                                }
                            }

                            @Override
                            public void onGranted(List<String> grantedPermissions, boolean allGranted) {
                                if (allGranted) {
                                    AppNavigator.openStorageSettings(mContext);
                                }
                            }
                        });
                        break;
                    case R.id.ll_Question:
                        if (!TextUtils.isEmpty(helpUrl)) {
                            // The analytics event is logged before navigation and carries a from
                            // value that names this screen.
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "user_activity");
                            FirebaseAnalytics.getInstance(mContext).logEvent("view_tutoiral_web", bundle);
                            AppNavigator.openWebUrl(mContext, helpUrl, 0);
                        }
                        break;
                    case R.id.ll_PlantId:
                        // This copies the invite code that showUserInfo put into plantIdView.
                        AppUtils.copyToClipboard(mContext, plantIdView.getText().toString());
                        showToast(getString(R.string.copy_successfully));
                        break;
                }
            }
        };
    }

    @Override
    public StateCallback createPresenter() {
        // The presenter is a PaymentPresenter with this activity as its view; updateLoginState
        // starts or stops it according to login state.
        return new PaymentPresenter(this);
    }

    /**
     * A pull-down refresh only reruns updateLoginState; the refresh indicator is closed in
     * hideLoadingDialog.
     */
    public final void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                updateLoginState();
            }
        });
    }

    //顶部
    public final void setupTopBar() {
        // The status bar height becomes the bar's top padding so its content sits below the status
        // bar, and the refresh header's top margin adds 10 dp to it; with a 72 px status bar and
        // 10 dp = 30 px at density 3, the margin is 102 px.
        int statusBarHeight = getSystemBarHeight();
        topView = findViewById(R.id.fl_Top);
        topView.setPadding(0, statusBarHeight, 0, 0);

        ClassicsHeader header = findViewById(R.id.classicsHeader);
        header.setAccentColorId(R.color.whiteColor);
        int topMargin = AppUtils.dpToPx(mContext, 10.0F);
        // The header keeps just 1 px of vertical padding; its offset from the top comes from the
        // margin set next.
        header.setPadding(0, 1, 0, 1);
        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        headerParams.topMargin = statusBarHeight + topMargin;
        header.setLayoutParams(headerParams);

        TextView titleNameView = findViewById(R.id.tv_TitleName);
        ImageView backView = findViewById(R.id.iv_Left);
        titleNameView.setText(getString(R.string.mine));
        // The left icon acts as a back button through onBackPressed.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Puts the VIP card back in its non-VIP form and undoes what onUserFailed sets for a VIP:
     * label hidden, title drawable cleared by passing 0 for all four sides, button text set to
     * view now, and the unauth background colour.
     */
    public final void showVipHint() {
        buyVipContainer.setVisibility(View.VISIBLE);
        vipLabelView.setVisibility(View.INVISIBLE);
        vipHintView.setText(R.string.no_vip_hint_in_user);
        vipTitleView.setText(R.string.join_vip);
        vipTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buyVipView.setText(R.string.view_now);
        vipLayout.getDelegate().setBackgroundColor(mRes.getColor(R.color.unauth));
    }

    /**
     * Each settings row must contain a tv_ItemName and an iv_LeftIcon child; the lookup runs
     * inside itemView, so the same ids can repeat in every row.
     */
    public final void setupItem(int iconId, View itemView, String title) {
        TextView titleView = itemView.findViewById(R.id.tv_ItemName);
        titleView.setText(title);
        ImageView iconView = itemView.findViewById(R.id.iv_LeftIcon);
        iconView.setImageResource(iconId);
    }

    /**
     * The locale is named in its own language, and two fixed substrings are replaced before
     * display; a name that contains neither, such as English (United States) for en_US, is shown
     * unchanged.
     */
    public final void showLocale(Locale locale) {
        String desc = locale.getDisplayName(locale);
        desc = desc.replace("台灣", "繁體");
        desc = desc.replace("中国", "简体");
        localeView.setText(desc);
        localeView.setVisibility(View.VISIBLE);
    }

    /**
     * A count of 3 shows the text 3; zero or a negative count hides the badge.
     */
    public final void showMsgCount(int count) {
        if (count > 0) {
            msgCountView.setText("" + count);
            msgCountView.setVisibility(View.VISIBLE);
        } else {
            msgCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the help guide layout into a wrap-content popup anchored under questionLayout,
     * shifted 25 dp left and 5 dp up, and starts the guide animation on the popup's content view.
     */
    public final void showGuidePopup() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_to_help, null, false);
        PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        int offsetX = AppUtils.dpToPx(mContext, 25.0F);
        int offsetY = AppUtils.dpToPx(mContext, 5.0F);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.trans_horizontal_guide);
        view.startAnimation(animation);
        // Any exception thrown while showing the popup is logged instead of reaching the caller.
        try {
            popupWindow.showAsDropDown(questionLayout, -offsetX, -offsetY);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A logged-in user is shown from the copy held in PreferenceManager, not from a fresh request;
     * the presenter is stopped in that case and started otherwise.
     */
    public final void updateLoginState() {
        if (AdManager2.getInstance().isLogged()) {
            getPresenter().onStop();
            showUserInfo(PreferenceManager.getInstance().getUserInfo());
        } else {
            getPresenter().onStart();
            // Logged out: every header view is reset to the login prompt and the invite-code row
            // is removed, so nothing from an earlier session stays on screen.
            avatarView.setActualImageResource(R.mipmap.ic_launcher);
            userNameView.setText(R.string.click_to_login);
            vipLabelView.setVisibility(View.INVISIBLE);
            userSummaryView.setText(R.string.login_hint);
            plantIdLayout.setVisibility(View.GONE);
            userSummaryView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            msgCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean hideLoadingDialog() {
        // Any hidden loading dialog also ends the pull-to-refresh animation, so a refresh does not
        // stay open after loading ends.
        refreshLayout.finishRefresh();
        return super.hideLoadingDialog();
    }

    @Override
    public void initVariables() {
        // initViews sets row visibility from these two values, so they must be loaded before it
        // runs.
        helpUrl = RemoteConfig.getInstance().getString("help_url");
        shareText = RemoteConfig.getInstance().getString("share_text");
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_user;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mDarkSystemBar = false;
        setupTopBar();
        refreshLayout = findViewById(R.id.xrv_refresh_view);
        avatarView = findViewById(R.id.iv_Avart);
        userNameView = findViewById(R.id.tv_UserName);
        userSummaryView = findViewById(R.id.tv_UserSummary);
        vipHintView = findViewById(R.id.tv_VipHint);
        buyVipView = findViewById(R.id.tv_BuyVip);
        vipPermanentView = findViewById(R.id.iv_VipPermanent);
        msgCountView = findViewById(R.id.tv_MsgCount);
        vipTitleView = findViewById(R.id.tv_VipTitle);
        vipLayout = findViewById(R.id.ll_VipLayout);
        plantIdLayout = findViewById(R.id.ll_PlantId);
        plantIdView = findViewById(R.id.tv_PlantId);
        buyVipContainer = findViewById(R.id.fl_BuyVip);
        vipLabelView = findViewById(R.id.iv_VipLabel);
        CustomScrollView scrollView = findViewById(R.id.scroll_view);

        View otherSetView = findViewById(R.id.ll_OtherSet);
        View gesturePsdView = findViewById(R.id.ll_GesturePsd);
        View replaceIconView = findViewById(R.id.ll_ReplaceIcon);
        View videoRecordSetsView = findViewById(R.id.ll_VideoRecordSettings);
        View pictureSetsView = findViewById(R.id.ll_PictureSettings);
        View storageSetsView = findViewById(R.id.ll_StorageSettings);
        View customerView = findViewById(R.id.ll_Customer);
        View languageView = findViewById(R.id.ll_Language);
        View shareView = findViewById(R.id.ll_Share);
        questionLayout = findViewById(R.id.ll_Question);
        View aboutUsView = findViewById(R.id.ll_AboutUs);
        // localeView is looked up inside the language row, not the whole layout, because its id is
        // a shared row child id.
        localeView = languageView.findViewById(R.id.tv_ContentHint);

        setupItem(R.drawable.ic_other_set, otherSetView, getString(R.string.user_item_other_settings));
        setupItem(R.drawable.ic_gesture_psd, gesturePsdView, getString(R.string.user_item_gesture_psd));
        setupItem(R.drawable.ic_replace_icon, replaceIconView, getString(R.string.user_item_replace_icon));
        setupItem(R.drawable.ic_video_record_settings, videoRecordSetsView, getString(R.string.user_item_video_record_settings));
        setupItem(R.drawable.ic_picture_settings, pictureSetsView, getString(R.string.user_item_picture_settings));
        setupItem(R.drawable.ic_storage_settings, storageSetsView, getString(R.string.user_item_storage_settings));
        setupItem(R.drawable.ic_hot_question, questionLayout, getString(R.string.user_item_question));
        setupItem(R.drawable.ic_share_entry, shareView, getString(R.string.user_item_share));
        setupItem(R.drawable.ic_customer, customerView, getString(R.string.user_item_customer));
        setupItem(R.drawable.ic_language, languageView, getString(R.string.user_item_Language));
        setupItem(R.drawable.ic_about, aboutUsView, getString(R.string.user_item_about));

        // The same listener instance is shared by all rows; createClickListener branches on the id
        // of the tapped view.
        View.OnClickListener clickListener = createClickListener();
        findViewById(R.id.rl_UserInfo).setOnClickListener(clickListener);
        findViewById(R.id.iv_Settings).setOnClickListener(clickListener);
        buyVipContainer.setOnClickListener(clickListener);
        customerView.setOnClickListener(clickListener);
        languageView.setOnClickListener(clickListener);
        gesturePsdView.setOnClickListener(clickListener);
        replaceIconView.setOnClickListener(clickListener);
        aboutUsView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        otherSetView.setOnClickListener(clickListener);
        videoRecordSetsView.setOnClickListener(clickListener);
        pictureSetsView.setOnClickListener(clickListener);
        storageSetsView.setOnClickListener(clickListener);
        questionLayout.setOnClickListener(clickListener);
        plantIdLayout.setOnClickListener(clickListener);

        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollToStart(boolean toStart) {
                // At the top of the scroll the bar becomes fully transparent; anywhere else it is
                // an opaque dark colour.
                int color = toStart ? 0x00FFFFFF : 0xFF1F2029;
                topView.setBackgroundColor(color);
            }
        });

        // These rows are hidden when their remote config value is empty, which also keeps the
        // guide popup from anchoring to a hidden help row.
        questionLayout.setVisibility(TextUtils.isEmpty(helpUrl) ? View.GONE : View.VISIBLE);
        shareView.setVisibility(TextUtils.isEmpty(shareText) ? View.GONE : View.VISIBLE);

        setupRefreshLayout();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        onUserFailed();
        // The guide shows only while its preference flag is set and the help row is visible, 500
        // ms after the screen first appears.
        if (PreferenceManager.getInstance().shouldShowGuide() && questionLayout.getVisibility() == View.VISIBLE) {
            questionLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuidePopup();
                    // The flag is cleared right after showing, so the guide appears at most once
                    // until it is set again.
                    PreferenceManager.getInstance().setShouldShowGuide(false);
                }
            }, 500);
        }
        // The language row shows the current default locale each time the screen first becomes
        // visible.
        showLocale(Locale.getDefault());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing here means that returning from login or account screens updates the header.
        updateLoginState();
    }

    @Override
    public void onUserLoading() {
        // This view callback only shows a fixed toast; it changes no view state.
        showToast("Failed to obtain user information");
    }

    @Override
    public void showUserInfo(UserInfoBean info) {
        AdManager2.getInstance();
        String userName = info.getUsersName();
        // An empty or null name falls back to APP_USER.
        userName = TextUtils.isEmpty(userName) ? "APP_USER" : userName;
        userNameView.setText(userName);
        String plantId = info.getInviteCode();
        plantIdView.setText(plantId);
        plantIdLayout.setVisibility(View.VISIBLE);
        userSummaryView.setVisibility(View.GONE);
        // With no picture URL, the bundled avatar is loaded instead of the launcher icon that the
        // logged-out state uses.
        if (TextUtils.isEmpty(info.getUserPic())) {
            ImageLoader.loadResource(R.drawable.ic_user_avatar, avatarView);
        } else {
            ImageLoader.loadUrl(info.getUserPic(), avatarView);
        }
        // The VIP card is redrawn after the header so that it reflects AdManager2's current state.
        onUserFailed();
    }


    /**
     * Unread counts from the presenter go straight to the badge logic in showMsgCount.
     */
    public void onUnreadMsgCount(int count) {
        showMsgCount(count);
    }

    @Override
    public void onUserFailed() {
        // Trace: a subscribed VIP with state 11 gets the type text plus a pause time-left suffix
        // and resumeLabel; any other subscribed VIP gets the switch label; an unsubscribed
        // permanent VIP loses the button; any other unsubscribed VIP gets restoreLabel and an
        // expiry time-left suffix; a non-VIP gets showVipHint.
        AdManager2 vipManager = AdManager2.getInstance();
        // Both are made visible first, which undoes a GONE left by an earlier pass through the
        // permanent-VIP branch.
        vipTitleView.setVisibility(View.VISIBLE);
        buyVipContainer.setVisibility(View.VISIBLE);
        if (vipManager.isVip()) {
            vipLabelView.setVisibility(View.VISIBLE);
            vipHintView.setText(vipManager.getVipTypeText(mContext));
            if (vipManager.isSubscribed()) {
                buyVipView.setText(R.string.switch_label);
                // In this state the switch label set just above is replaced, so the tap opens the
                // store subscription page.
                if (vipManager.getVipState() == 11){
                    vipHintView.append(" | " + String.format(getString(R.string.time_left_for_vip_pause), vipManager.getVipTimeLeft(mContext)));
                    buyVipView.setText(resumeLabel);
                }
            } else {
                // A permanent VIP has nothing to buy or restore, so the whole button area is
                // removed.
                if (vipManager.isPermanentVip()) {
                    buyVipContainer.setVisibility(View.GONE);
                } else {
                    buyVipView.setText(restoreLabel);
                    vipHintView.append(" | " + String.format(getString(R.string.time_left_for_vip_expires), vipManager.getVipTimeLeft(mContext)));
                }
            }
            // Shared VIP styling: the app name with the VIP drawable on its right and the authed
            // background colour, the counterpart of showVipHint's unauth styling.
            vipTitleView.setText(R.string.app_name);
            vipTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vip_text, 0);
            vipLayout.getDelegate().setBackgroundColor(mRes.getColor(R.color.authed));
        } else {
            showVipHint();
        }
    }
}
