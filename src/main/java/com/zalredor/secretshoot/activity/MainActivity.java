/*
 * Runs the home screen: a ViewPager of pages from MainPagerAdapter driven by three tab radio
 * buttons, plus start-up work and upgrade prompts. initVariables may choose the starting tab from
 * the launch intent. initViews wires the buttons and pager and applies that tab through selectTab,
 * and onFirstVisible runs the one-time prompts, the optional start-up lock and the presenter
 * calls. HomePresenter reports back through onUpgrade and onNetworkInvalid, back must be pressed
 * twice within two seconds to leave, and onNewIntent lets callers close or restart the screen.
 */
package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.UpgradeConfig;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

import callbacks.PagerCallback;
import callbacks.UpgradeStatusView;

import dialogs.AgreementDialog;
import app.dialog.NetworkInvalidDialog;
import app.dialog.UpgradeDialog;

import adapter.MainPagerAdapter;

import presenter.HomePresenter;

import ui.AdManager2;
import ui.AppNavigator;

public class MainActivity extends AppBaseActivity<PagerCallback> implements UpgradeStatusView {


    /**
     * Boolean extras read by onNewIntent: the first only finishes this screen, while the second
     * finishes it and reopens it on the first tab.
     */
    public static final String ARG_FINISH_FLAG = "arg_finish_flag";
    public static final String ARG_RECREATE = "arg_recreate";

    /**
     * Page indexes, matching the order of the tab buttons inside the radio group.
     */
    public static final int VIEW_PAGE_TAB1 = 0;
    public static final int VIEW_PAGE_TAB2 = 1;
    public static final int VIEW_PAGE_TAB3 = 2;

    /**
     * Starts at 0 unless the launch intent picks another page; selectTab stores it even before the
     * buttons exist.
     */
    public int currentTab;
    public ViewPager viewPager;
    public RadioGroup tabGroup;
    public RadioButton tab1Button, tab2Button, tab3Button;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void initVariables() {
        MyApplication.getInstance().addFlag(15);
        if (TextUtils.equals(getIntent().getDataString(), "content://midia")) {
            currentTab = VIEW_PAGE_TAB2;
        }
        mNavigationBarColor = mRes.getColor(R.color.whiteColor);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.vp_FragmentContainer);
        CompoundButton.OnCheckedChangeListener tabCheckListener = createTabCheckListener();
        tabGroup = findViewById(R.id.rg_TabButtonGroup);
        tab1Button = findViewById(R.id.rbtn_TAB1);
        tab2Button = findViewById(R.id.rbtn_TAB2);
        tab3Button = findViewById(R.id.rbtn_TAB3);
        // Listeners are attached before selectTab below runs, so checking the starting button also
        // moves the pager.
        tab1Button.setOnCheckedChangeListener(tabCheckListener);
        tab2Button.setOnCheckedChangeListener(tabCheckListener);
        tab3Button.setOnCheckedChangeListener(tabCheckListener);
        PagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Using the page count as the limit keeps every page alive instead of destroying those
        // scrolled away.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        selectTab(currentTab);
    }

    @Override
    public PagerCallback createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Logs the first_use_self event once, then marks first use done so later starts skip it.
        if (PreferenceManager.getInstance().isFirstUse()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            firebaseAnalytics.logEvent("first_use_self", null);//app第一次使用的时候，统计
            PreferenceManager.getInstance().markFirstUseDone();
        }
        if (PreferenceManager.getInstance().isShowWelcomeDlg()) {
            showAgreementDialog();
        }
        if (PreferenceManager.getInstance().isShowGuideV1()) {
            AppNavigator.openGuide(mContext);
        }
        //判断应用启动时是否需要验证密码
        if (PreferenceManager.getInstance().isProtectStart()) {
            // Uses request code 1009; the result comes back through onActivityResult, which also
            // hands it to the tab fragments.
            AppNavigator.openGesturePsdVerify(mContext, false, 1009);
        }
        getPresenter().onNext();
        // onPrev is called only when the ad manager reports it is not ready.
        if (!AdManager2.getInstance().isReady()) {
            getPresenter().onPrev();
        }
    }

    /**
     * 标签按钮点击监听事件
     */
    public final CompoundButton.OnCheckedChangeListener createTabCheckListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.getPaint().setFakeBoldText(true);
                    // The page index is the button's position among the group's children, so the
                    // buttons must sit in page order with no other child views before them; false
                    // switches pages without a scroll animation.
                    int index = tabGroup.indexOfChild(buttonView);
                    viewPager.setCurrentItem(index, false);
                } else {
                    buttonView.getPaint().setFakeBoldText(false);
                }
            }
        };
    }

    /**
     * Time of the last back press that only showed the exit hint; starting at 0 makes the first
     * press always show it.
     */
    public long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentPressTime = System.currentTimeMillis();
            // A press at 10000 ms with the last at 0 shows the hint and stores 10000; one at 11500
            // is within 2000 ms and falls through to the default back handling, while one at 12500
            // would show the hint again.
            if (lastBackPressTime < currentPressTime - 2000) {
                lastBackPressTime = currentPressTime;
                showToast(R.string.click_to_confirm_exit);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1.0 makes the resources take a fresh default configuration, so
        // this screen's text ignores the system font size setting.
        if (res.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 显示应用启动时的欢迎弹框
     */
    public final void showAgreementDialog() {
        AgreementDialog.newInstance().show(getViewFragmentManager());
    }

    public final void selectTab(int position) {
        currentTab = position;
        // Before initViews binds the buttons only the index is stored; a position outside the
        // three constants changes no button.
        if (tab1Button == null || tab2Button == null || tab3Button == null) {
            return;
        }

        switch (position) {
            case VIEW_PAGE_TAB1:
                tab1Button.setChecked(true);
                break;
            case VIEW_PAGE_TAB2:
                tab2Button.setChecked(true);
                break;

            case VIEW_PAGE_TAB3:
                tab3Button.setChecked(true);
                break;

        }
    }


    /** Requests started with this activity (the start-up lock, 1009) are answered to its tabs. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also passed to each fragment the manager
        // currently holds.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra(ARG_FINISH_FLAG, false)) {
                // Both extras may be set; each is checked on its own.
                finish();
            }

            if (intent.getBooleanExtra(ARG_RECREATE, false)) {
                // The restart finishes this instance and opens a new main screen on tab 0 with a
                // plain fade.
                finish();
                AppNavigator.openMain(mContext, 0);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }


    private void showUpgradeDialog(final int newVersionCode, String newVersionName, String newVersionFeature,
                                   boolean forceUpgrade, final String downloadUrl, final String toMarketUrl) {
        DialogFragment dialog = UpgradeDialog.newInstance(newVersionName, newVersionFeature, forceUpgrade, new UpgradeDialog.UpgradeListener() {
            @Override
            public boolean onUpgradeClicked(boolean ignoreCurrentVerCode) {
                // The download URL opens in both cases; only the returned value depends on whether
                // the user chose to ignore this version.
                if (ignoreCurrentVerCode) {
                    AppUtils.openUrlInBrowser(mContext, downloadUrl);

                    return false;
                } else {
                    AppUtils.openUrlInBrowser(mContext, downloadUrl);
                    return true;
                }
            }

            @Override
            public void onUpgradeDismissed(boolean ignoreCurrentVerCode) {
                if (ignoreCurrentVerCode) {//如果用户选择了忽略本次更新，则记录这个版本号
                    // The stored code makes onUpgrade skip this same version next time, though a
                    // newer code still prompts.
                    PreferenceManager.getInstance().setIgnoreUpgradeVersionCode(newVersionCode);
                }
            }
        });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }


    /**
     * 升级弹框展示
     */
    @Override
    public void onUpgrade(UpgradeConfig upgradeConfig) {
        int ignoreVerCode = PreferenceManager.getInstance().getIgnoreUpgradeVersionCode();
        int currentVerCode = AppUtils.getVersionCode(mContext);
        // The dialog shows only for a newer version that was not ignored: with current 10, new 12
        // and ignored 12 nothing shows, while ignored 11 shows it.
        if (upgradeConfig.getNewVersionCode() != null && (upgradeConfig.getNewVersionCode() != ignoreVerCode) && upgradeConfig.getNewVersionCode() > currentVerCode) {
            // Boolean.TRUE.equals treats a missing flag as false; with a force code of 11 and
            // current 10 the upgrade is forced, and with current 11 it is not.
            boolean forceUpgrade = Boolean.TRUE.equals(upgradeConfig.getForceUpgrade()) && upgradeConfig.getForceUpgradeVerCode() != null && currentVerCode < upgradeConfig.getForceUpgradeVerCode();
            showUpgradeDialog(upgradeConfig.getNewVersionCode(), upgradeConfig.getNewVersionName(), upgradeConfig.getNewVersionFeature()
                    , forceUpgrade, upgradeConfig.getDownloadUrl(), upgradeConfig.getDownloadUrl());
        }
    }

    @Override
    public void onNetworkInvalid() {
        NetworkInvalidDialog.newInstance().show(getViewFragmentManager());
    }
}
