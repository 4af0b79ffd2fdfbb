/*
 * Drives the account page: a header with the user's name, avatar and invite code, a VIP card whose
 * texts, colors and button follow AdManager2's membership state, and a list of menu rows that open
 * settings, dialogs and web pages. On every resume refreshLoginState chooses between the cached
 * logged-in profile and a guest header and starts or stops the PaymentPresenter. showUserInfo then
 * calls onUserFailed, which is the method that redraws the VIP card. One click listener from
 * createClickListener serves the header and every menu row and dispatches by view id. Remote
 * config supplies the share text and the help URL, and an empty value hides the matching row.
 */
package com.zalredor.secretshoot.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import permission.PermissionListener;
import permission.PermissionUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundLinearLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalredor.secretshoot.base.AppBaseFragment;
import com.zalredor.secretshoot.bean.AppConfiguration;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.widget.CustomScrollView;

import java.util.List;
import java.util.Locale;

import callbacks.StateCallback;
import callbacks.UserView;

import app.dialog.LanguageDialog;
import app.dialog.ProbationDialog;
import app.dialog.ServiceSelectDialog;

import ui.AdManager2;
import ui.AppNavigator;

import presenter.PaymentPresenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import image.ImageLoader;
import config.RemoteConfig;
import constants.PermissionConstants;

/**
 * @describe:个人中心
 */
public class UserFragment extends AppBaseFragment<StateCallback> implements UserView {

    /**
     * Padded by the status bar height in setupTopBar, and its background is switched by the scroll
     * listener registered in initViews.
     */
    public View topLayout;
    //布局控件
    public SmartRefreshLayout refreshLayout;
    public SimpleDraweeView avatarView;
    public TextView userNameView;
    public ImageView vipLabelView;
    public TextView userSummaryView;
    public TextView vipHintView;
    public RoundLinearLayout vipLayout;
    public TextView buyVipView;
    public TextView vipTitleView;
    public View vipPermanentView;
    public View plantIdLayout;
    public TextView plantIdView;
    public TextView msgCountView;
    public TextView languageHintView;
    public TextView chinaUserView;
    public View buyVipLayout;
    public View questionLayout;

    /**
     * Read from the remote config key share_text in initVariables. initViews hides the share row
     * when it is null or empty, so it must be set before initViews runs.
     */
    public String shareText;
    /**
     * Reloaded from the remote config key help_url on every onResume. When it is empty, the
     * question row is hidden and its click does nothing.
     */
    public String helpUrl;

    /**
     * Button label for a VIP that is neither subscribed nor permanent. Clicking it takes the
     * normal buy-VIP path.
     */
    public final String restoreText="Restore";
    /**
     * Button label for VIP state 11. The click handler compares the button text against this field
     * to decide whether to open the store subscription page instead of the buy-VIP screen, so the
     * two uses must stay identical.
     */
    public final String resumeText="Resume";
    
    /**
     * The presenter is built with this fragment as its view. refreshLoginState later calls its
     * onStart and onStop through getPresenter.
     */
    @Override
    public StateCallback createPresenter() {
        return new PaymentPresenter(this);
    }

    
    /**
     * 刷新详情 是否提示登录
     */
    public final void refreshLoginState(){
        // The logged-in branch draws the header from the user info cached in PreferenceManager
        // rather than fetching it. The guest branch rebuilds the header by hand.
        if (AdManager2.getInstance().isLogged()){
            getPresenter().onStop();
            showUserInfo(PreferenceManager.getInstance().getUserInfo());
        }else {
            // The guest header leaves the VIP card as it was; only onUserFailed and showNoVipState
            // change that card.
            getPresenter().onStart();
            avatarView.setActualImageResource(R.mipmap.ic_launcher);
            userNameView.setText(R.string.click_to_login);
            vipLabelView.setVisibility(View.INVISIBLE);
            userSummaryView.setText(R.string.login_hint);
            plantIdLayout.setVisibility(View.GONE);
            userSummaryView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the badge's space in the layout, while the invite-code row above is
            // GONE and collapses.
            msgCountView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 显示未开通会员状态
     */
    public final void showNoVipState(){
        // Undoes the VIP styling that onUserFailed applies. It clears the title's drawable set
        // there and switches the card color from authed to unauth.
        buyVipLayout.setVisibility(View.VISIBLE);
        vipLabelView.setVisibility(View.INVISIBLE);
        vipHintView.setText(R.string.no_vip_hint_in_user);
        vipTitleView.setText(R.string.join_vip);
        vipTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buyVipView.setText(R.string.view_now);
        vipLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.unauth));
    }

    /**
     * 获取用户信息进行设置
     * @param userInfoBean
     */
    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        AdManager2.getInstance();
        // TextUtils.isEmpty covers both null and "", so either falls back to the literal APP_USER.
        String name = userInfoBean.getUsersName();
        if(TextUtils.isEmpty(name)){
            name = "APP_USER";
        }
        userNameView.setText(name);
        // The invite code shown here is what the ll_PlantId click copies to the clipboard.
        plantIdView.setText(userInfoBean.getInviteCode());
        plantIdLayout.setVisibility(View.VISIBLE);
        userSummaryView.setVisibility(View.GONE);
        // A null or empty picture URL loads the bundled avatar resource; anything else is loaded
        // as a URL.
        if(TextUtils.isEmpty(userInfoBean.getUserPic())){
            ImageLoader.loadResource(R.drawable.ic_user_avatar,avatarView);
        }else {
            ImageLoader.loadUrl(userInfoBean.getUserPic(),avatarView);
        }

        // Every profile display also redraws the VIP card from AdManager2's current state.
        onUserFailed();
    }


    @Override
    public void onUserLoading() {
        // The message is a literal string, not a string resource.
        showToast("Failed to obtain user information");
    }

    @Override
    public boolean hideLoadingDialog() {
        // The pull-to-refresh header is closed here before the base class hides its dialog, so any
        // path that hides the loading dialog also ends a running refresh.
        refreshLayout.finishRefresh();
        return super.hideLoadingDialog();

    }

    @Override
    public void onUserFailed() {
        // Outcomes: not VIP gives showNoVipState. A subscribed VIP gets switch_label, or Resume
        // plus the pause time left when the state is 11. An unsubscribed permanent VIP has the buy
        // row hidden. Any other VIP gets Restore plus the expiry time left.
        AdManager2 adManager2 = AdManager2.getInstance();
        // Visibility is reset first because the permanent-VIP branch sets the buy row to GONE.
        // Without this reset, a later call for a different state would keep the row hidden.
        vipTitleView.setVisibility(View.VISIBLE);
        buyVipLayout.setVisibility(View.VISIBLE);
        if(adManager2.isVip()){
            vipLabelView.setVisibility(View.VISIBLE);
            // setText replaces the hint before any append, so repeated calls do not stack " | ..."
            // suffixes. For example, "type | time left" stays a single suffix after two refreshes.
            vipHintView.setText(adManager2.getVipTypeText(mContext));
            if(adManager2.isSubscribed()){
                buyVipView.setText(R.string.switch_label);
                // 订阅已暂停
                if(adManager2.getVipState() == 11){
                    vipHintView.append(" | "+ String.format(getString(R.string.time_left_for_vip_pause),adManager2.getVipTimeLeft(mContext)));
                    buyVipView.setText(resumeText);
                }
            }else {
                if(adManager2.isPermanentVip()){
                    buyVipLayout.setVisibility(View.GONE);
                }else {
                    buyVipView.setText(restoreText);
                    vipHintView.append(" | "+ String.format(getString(R.string.time_left_for_vip_expires),adManager2.getVipTimeLeft(mContext)));
                }
            }
            vipTitleView.setText(R.string.app_name);
            // The VIP icon is placed on the right of the title; showNoVipState clears it by
            // passing all zeros.
            vipTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vip_text, 0);
            vipLayout.getDelegate().setBackgroundColor(getResources().getColor(R.color.authed));
        }else {
            //未开通会员
            showNoVipState();
        }
    }

    /**
     * Pull to refresh redraws the whole header through refreshLoginState.
     */
    private void registerRefreshListener() {
        // refreshLoginState redraws the header on pull; stopping the refresh animation is left to
        // hideLoadingDialog.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLoginState();
            }
        });
    }

    /**
     * Pushes the title bar below the system bar and lines up the refresh header with it.
     */
    private void setupTopBar(View view) {
        int statusBarHeight = getSystemBarHeight();
        topLayout = view.findViewById(R.id.fl_Top);
        topLayout.setPadding(0, statusBarHeight, 0, 0);
        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        classicsHeader.setAccentColorId(R.color.whiteColor);
        // For example, a 72 px status bar and 10 dp at density 3 (30 px) give the refresh header a
        // top margin of 102 px.
        int px = AppUtils.dpToPx(mContext, 10.0F);
        classicsHeader.setPadding(0, 1, 0, 1);
        // The cast assumes the header's parent gives it MarginLayoutParams; other layout params
        // would throw ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) classicsHeader.getLayoutParams();
        marginLayoutParams.topMargin = statusBarHeight + px;
        classicsHeader.setLayoutParams(marginLayoutParams);
        ((TextView) view.findViewById(R.id.tv_TitleName)).setText(getString(R.string.mine));
    }

    /**
     * itemView must contain both tv_ItemName and iv_LeftIcon, or the casts and setters fail.
     */
    public final void setupMenuItem(int iconResId, View itemView, String title) {
        ((TextView) itemView.findViewById(R.id.tv_ItemName)).setText(title);
        ((ImageView) itemView.findViewById(R.id.iv_LeftIcon)).setImageResource(iconResId);
    }

    /**
     * One listener instance is attached to every clickable row in initViews, and the switch on the
     * clicked view's id picks the action.
     */
    private View.OnClickListener createClickListener(){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.fl_BuyVip:
                        // The Resume label marks a subscription in state 11. Such users are sent
                        // to the store's subscription page for the current SKU and this app's
                        // package, for example "...subscriptions?sku=abc&package=com.example". Any
                        // other label goes to the buy-VIP screen.
                        if (resumeText.equals(buyVipView.getText())){
                            String url="https://play.google.com/store/account/subscriptions?sku="+AdManager2.getInstance().getSku()+"&package="+mContext.getPackageName();
                            AppUtils.openUrlInBrowser(mContext,url);
                        }else {
                            AppNavigator.openBuyVip(mContext);
                        }
                        break;
                    case R.id.iv_Settings:
                    case R.id.rl_UserInfo:
                        // Account management opens only when checkLogin returns true for the
                        // current context.
                        if(AdManager2.getInstance().checkLogin(mContext)){
                            AppNavigator.openAccountManage(mContext);
                        }
                        break;
                    case R.id.ll_Customer://客服中心
                        ServiceSelectDialog.newInstance().show(getViewFragmentManager());
                        break;
                    case R.id.ll_Language://语言
                        LanguageDialog.newInstance(new LanguageDialog.LanguageCallback() {
                            @Override
                            public void onSelected(boolean needRecreate) {
                                // Every language selection posts a reopen of the main screen 300
                                // ms later on the fragment's handler.
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppNavigator.openMainRecreate(mContext);
                                    }
                                },300);
                            }
                        }).show(getViewFragmentManager());
                        break;
                    case R.id.ll_GesturePsd://手势密码
                        AppNavigator.openGesturePsdManager(mContext);
                        break;
                    case R.id.ll_ReplaceIcon://更换图标
                        // The icon screen opens only when isPurchasedOrShow returns true.
                        if (ProbationDialog.isPurchasedOrShow(getViewFragmentManager())) {
                            AppNavigator.openReplaceIcon(mContext);
                        }
                        break;
                    case R.id.ll_AboutUs://关于我们
                        AppNavigator.openAboutUs(mContext);
                        break;
                    case R.id.ll_Share://分享应用
                        if (!TextUtils.isEmpty(shareText)) {
                            AppNavigator.shareText(mContext, shareText);
                        }
                        break;
                    case R.id.ll_OtherSet://其他设置
                        AppNavigator.openOtherSettings(mContext);
                        break;
                    case R.id.ll_VideoRecordSettings://视频录制设置
                        AppNavigator.openVideoSettings(mContext);
                        break;
                    case R.id.ll_PictureSettings://图片设置
                        AppNavigator.openPictureSettings(mContext);
                        break;
                    case R.id.ll_StorageSettings://存储设置
                        //先动态申请权限，权限通过后跳转
                        PermissionUtils.with(mContext)
                                .permission(PermissionConstants.STORAGE)
                                .request(new PermissionListener() {
                                    @Override
                                    public void onDenied(List deniedList, boolean isPermanentDenied) {
                                        if (isPermanentDenied) {
                                            showToastCenter(getString(R.string.permission_denied));
                                            PermissionUtils.startPermissionActivity(mContext, deniedList);
                                        }
                                    }

                                    @Override
                                    public void onGranted(List grantedList, boolean all) {
                                        if (all) {
                                            AppNavigator.openStorageSettings(mContext);
                                        }
                                    }
                                });
                        break;
                    case R.id.ll_Question://使用教程
                        if (!TextUtils.isEmpty(helpUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "user_activity");
                            // The analytics event, carrying from=user_activity, is logged before
                            // the web page opens.
                            FirebaseAnalytics.getInstance(mContext).logEvent("view_tutoiral_web", bundle);

                            AppNavigator.openWebUrl(mContext, helpUrl, 0);
                        }
                        break;
                    case R.id.ll_PlantId:
                        AppUtils.copyToClipboard(mContext, plantIdView.getText().toString());
                        showToast(getString(R.string.copy_successfully));
                        break;

                    case R.id.tv_ChinaUser:
                        // The stored configuration may be null; the link opens only when it exists
                        // and has a non-empty detail URL.
                        AppConfiguration appConfiguration = PreferenceManager.getInstance().getAppConfiguration();
                        if (appConfiguration != null && !TextUtils.isEmpty(appConfiguration.getAppDetailUrl())) {
                            AppNavigator.openUrlInBrowser(mContext, appConfiguration.getAppDetailUrl());
                        }
                        break;
                }
            }
        };
    }

    public final void showLanguageName(Locale locale) {
        // The locale's name is shown in its own language, then region words are replaced. For
        // example, "中文 (台灣)" becomes "中文 (繁體)" and "中文 (中国)" becomes "中文 (简体)".
        String language=locale.getDisplayName(locale).replace("台灣","繁體").replace("中国","简体");
        languageHintView.setText(language);
        languageHintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initVariables() {
        shareText= RemoteConfig.getInstance().getString("share_text");
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Runs first because it assigns topLayout, which the scroll listener below depends on.
        setupTopBar(view);
        refreshLayout = view.findViewById(R.id.xrv_refresh_view);
        avatarView = view.findViewById(R.id.iv_Avart);
        userNameView = view.findViewById(R.id.tv_UserName);
        userSummaryView = view.findViewById(R.id.tv_UserSummary);
        vipHintView = view.findViewById(R.id.tv_VipHint);
        buyVipView = view.findViewById(R.id.tv_BuyVip);
        vipPermanentView = view.findViewById(R.id.iv_VipPermanent);
        msgCountView = view.findViewById(R.id.tv_MsgCount);
        vipTitleView = view.findViewById(R.id.tv_VipTitle);
        vipLayout = view.findViewById(R.id.ll_VipLayout);
        plantIdLayout = view.findViewById(R.id.ll_PlantId);
        plantIdView = view.findViewById(R.id.tv_PlantId);
        buyVipLayout = view.findViewById(R.id.fl_BuyVip);
        chinaUserView = view.findViewById(R.id.tv_ChinaUser);
        vipLabelView = view.findViewById(R.id.iv_VipLabel);
        CustomScrollView scrollView = view.findViewById(R.id.scroll_view);
        View otherSettingsLayout = view.findViewById(R.id.ll_OtherSet);
        View gesturePsdLayout = view.findViewById(R.id.ll_GesturePsd);
        View replaceIconLayout = view.findViewById(R.id.ll_ReplaceIcon);
        View videoRecordLayout = view.findViewById(R.id.ll_VideoRecordSettings);
        View picSettingsLayout = view.findViewById(R.id.ll_PictureSettings);
        View storageSettingsLayout = view.findViewById(R.id.ll_StorageSettings);
        View customerLayout = view.findViewById(R.id.ll_Customer);
        View languageLayout = view.findViewById(R.id.ll_Language);
        View shareLayout = view.findViewById(R.id.ll_Share);
        questionLayout = view.findViewById(R.id.ll_Question);
        View aboutLayout = view.findViewById(R.id.ll_AboutUs);
        // Menu rows share item ids such as tv_ContentHint, so the lookup is scoped to the language
        // row rather than the root view.
        languageHintView = languageLayout.findViewById(R.id.tv_ContentHint);
        setupMenuItem(R.drawable.ic_other_set, otherSettingsLayout, getString(R.string.user_item_other_settings));
        setupMenuItem(R.drawable.ic_gesture_psd, gesturePsdLayout, getString(R.string.user_item_gesture_psd));
        setupMenuItem(R.drawable.ic_replace_icon, replaceIconLayout, getString(R.string.user_item_replace_icon));
        setupMenuItem(R.drawable.ic_video_record_settings, videoRecordLayout, getString(R.string.user_item_video_record_settings));
        setupMenuItem(R.drawable.ic_picture_settings, picSettingsLayout, getString(R.string.user_item_picture_settings));
        setupMenuItem(R.drawable.ic_storage_settings, storageSettingsLayout, getString(R.string.user_item_storage_settings));
        setupMenuItem(R.drawable.ic_hot_question, questionLayout, getString(R.string.user_item_question));
        setupMenuItem(R.drawable.ic_share_entry, shareLayout, getString(R.string.user_item_share));
        setupMenuItem(R.drawable.ic_customer, customerLayout, getString(R.string.user_item_customer));
        setupMenuItem(R.drawable.ic_language, languageLayout, getString(R.string.user_item_Language));
        setupMenuItem(R.drawable.ic_about, aboutLayout, getString(R.string.user_item_about));
        View.OnClickListener clickListener=createClickListener();
        view.findViewById(R.id.rl_UserInfo).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_Settings).setOnClickListener(clickListener);

        buyVipLayout.setOnClickListener(clickListener);
        customerLayout.setOnClickListener(clickListener);
        languageLayout.setOnClickListener(clickListener);
        gesturePsdLayout.setOnClickListener(clickListener);
        replaceIconLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        otherSettingsLayout.setOnClickListener(clickListener);
        videoRecordLayout.setOnClickListener(clickListener);
        picSettingsLayout.setOnClickListener(clickListener);
        storageSettingsLayout.setOnClickListener(clickListener);
        questionLayout.setOnClickListener(clickListener);
        plantIdLayout.setOnClickListener(clickListener);
        chinaUserView.setOnClickListener(clickListener);
        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollToStart(boolean isStart) {
                // 0xffffff has a zero alpha byte, so the bar is fully transparent at the top of
                // the scroll and opaque 0xFF3360F6 after scrolling.
                topLayout.setBackgroundColor(isStart ? 0xffffff : 0xFF3360F6);
            }
        });

        shareLayout.setVisibility(TextUtils.isEmpty(shareText)? View.GONE:View.VISIBLE);
        registerRefreshListener();
    }


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Draws the VIP card once when the page first becomes visible, since the guest path of
        // refreshLoginState does not draw it.
        onUserFailed();
        showLanguageName(Locale.getDefault());
        AppConfiguration config = PreferenceManager.getInstance().getAppConfiguration();
        // The China hint appears only when the configuration exists, its hint text is non-empty
        // and AppUtils.isInChina returns true.
        if (config != null && !TextUtils.isEmpty(config.getChineseUserHint()) && AppUtils.isInChina(mContext)) {
            chinaUserView.setVisibility(View.VISIBLE);
            chinaUserView.setText(config.getChineseUserHint());
            // Paint.setFlags replaces all flags, which drops anti-aliasing; the next line turns it
            // back on.
            chinaUserView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            chinaUserView.getPaint().setAntiAlias(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that changes made on the login or account screens show up when
        // the user returns.
        refreshLoginState();
        helpUrl = RemoteConfig.getInstance().getString("help_url");
        // Only the help URL is refreshed here; the share row's visibility is fixed in initViews.
        questionLayout.setVisibility(TextUtils.isEmpty(helpUrl) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_user;
    }

    
}
