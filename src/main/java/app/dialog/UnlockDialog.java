/*
 * Offers the user two ways to unlock content: opening the VIP purchase screen or watching a
 * rewarded ad. initVariables reads a remote flag and the remaining ad count and builds the ad
 * callback. initViews hides the "don't show again" checkbox and its text unless requested, and
 * hides the ad option when neither the flag nor a remaining count allows it. A rewarded ad that
 * completes closes the dialog and calls UnlockListener.onUnlocked, every ad result is logged to
 * Firebase Analytics, and dismissal stores the checkbox choice.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import config.RemoteConfig;
import ui.AdManager;
import ui.AdManager2;
import ui.AppNavigator;

/**
 * 类描述：购买/解锁弹窗<br/>
 */
public class UnlockDialog extends AppBaseDlgFrag {
    public CheckBox noHintCheckBox;
    public boolean showCheckbox = false;

    public AdManager.DismissListener rewardAdCallback;
    public UnlockListener listener;

    public boolean rewardAdEnabled = false;
    public int rewardCount = 0;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_unlock;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
        super.initVariables();

        // 获取后台下发的开关
        rewardAdEnabled = RemoteConfig.getInstance().getBoolean("is_show_reward_ad");

        // 剩余广告次数
        rewardCount = PreferenceManager.getInstance().getShowRewardAdCount();

        // Runs when the ad finishes; a result without reward leaves the dialog open so the user
        // can pick another option, but the outcome is logged in both cases.
        rewardAdCallback = isRewardSatisfied -> {
            if (isRewardSatisfied) {
                dismiss();
                if (listener != null) {
                    listener.onUnlocked();
                }
            }

            Bundle paramBundle = new Bundle();
            paramBundle.putBoolean("isReward", isRewardSatisfied);
            FirebaseAnalytics.getInstance(mContext).logEvent("reward_ad_result", paramBundle);
        };
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        TextView buyOptionButton = (Button) findViewFromLayout(contentView, R.id.btn_Subscribe);
        View rewardButton = findViewFromLayout(contentView, R.id.fl_RewardedAd);
        TextView unlockDialogContent = (TextView) findViewFromLayout(contentView, R.id.tv_Content);

        noHintCheckBox = (CheckBox) findViewFromLayout(contentView, R.id.cb_NoHint);
        if (!showCheckbox) {
            noHintCheckBox.setVisibility(View.GONE);
            findViewFromLayout(contentView, R.id.tv_FirstContent).setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = createClickListener();
        buyOptionButton.setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_Cancel).setOnClickListener(onClickListener);

        rewardButton.setOnClickListener(onClickListener);

        // The ad option is hidden only when both conditions hold: with the flag off and a count of
        // 2, or the flag on and a count of 0, it stays visible.
        if (!rewardAdEnabled && rewardCount <= 0) {
            // 不显示看广告模块
            rewardButton.setVisibility(View.GONE);
            unlockDialogContent.setText(R.string.unlock_dialog_content_without_reward);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A ticked box turns off this no-VIP prompt in preferences on every dismissal, including
        // cancel and back.
        if (noHintCheckBox.isChecked()) {
            PreferenceManager.getInstance().setShowNoVipDialog(false);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // The back key closes the dialog but a tap outside it does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Subscribe:
                        //跳转到升级VIP界面
                        AppNavigator.openBuyVip(mContext);
                        dismiss();
                        break;
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                    case R.id.fl_RewardedAd:
                        FirebaseAnalytics.getInstance(getView().getContext()).logEvent("click_reward_ad", null);
                        // The ad shows asynchronously and its result comes back through
                        // rewardAdCallback.
                        AdManager.getInstance().showRewardedAd(mContext, rewardAdCallback);
                        // 当没有订阅时，显示奖励广告需要减少广告次数。
                        if (!AdManager2.getInstance().isSubscribed()) {
                            // The count is lowered when the ad is requested, before any result
                            // arrives, and is derived from the value read in initVariables: a
                            // stored 3 is written back as 2.
                            PreferenceManager.getInstance().setShowRewardAdCount(rewardCount - 1);
                        }

                        break;
                }
            }
        };
    }

    public static UnlockDialog newInstance(boolean checkbox, UnlockListener listener) {
        UnlockDialog dialog = new UnlockDialog();
        dialog.showCheckbox = checkbox;
        dialog.listener = listener;
        return dialog;
    }

    public interface UnlockListener {
        void onUnlocked();
    }
}
