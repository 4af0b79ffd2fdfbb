package app.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

/**
 * 自定义弹窗
 * <p>
 */

public class CustomDialog extends AppBaseDlgFrag {

    /**
     * 1.加入动态参数,传递数值
     */
    private SpannableStringBuilder spannableContent;
    private String contentText;
    private String titleText;

    private int rightTextRes;
    private int leftTextRes;
    private int contentGravity;

    //右边的文字是否需要倒计时
    private boolean rightCountdown;

    /**
     * 2.界面元素
     */
    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;

    //分隔线
    private ImageView dividerView;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    private boolean boldRight;

    /**
     * A single right button labelled "known". The dialog is dismissed before the caller's listener
     * runs, and that listener may be null.
     */
    public static void showDialog(FragmentManager manager, String title, String content,
                                  boolean countDown, int gravity, final View.OnClickListener clickListener){
        final CustomDialog dialog = new CustomDialog();
        dialog.setContentText(content);
        dialog.setTitleText(title);
        dialog.setContentGravity(gravity);
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        dialog.setRightTextRes(R.string.known);
        dialog.setRightCountdown(countDown);
        dialog.show(manager, CustomDialog.class.getSimpleName());
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_custom;
    }

    @Override
    public void initViews(View mView, Bundle savedInstanceState) {

        titleView = mView.findViewById(R.id.tv_Title);
        contentView = mView.findViewById(R.id.tv_Content);
        leftButton = mView.findViewById(R.id.btn_Left);
        rightButton = mView.findViewById(R.id.btn_Right);
        dividerView = mView.findViewById(R.id.iv_ButtonDivider);

        // defalut gone
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.INVISIBLE);

        // A button appears only when it has a listener. Its text is set only when the resource id
        // is above 0.
        setupLeftButton(leftTextRes, leftListener);
        setupRightButton(rightTextRes, rightListener);

        if (!TextUtils.isEmpty(titleText)) {
            showTitle(titleText);
        }

        // 内容文字内容,spannableContent优先级高于contentText
        if (spannableContent != null
                && spannableContent.length() > 0) {
            showContent(spannableContent, contentGravity);
        } else if (!TextUtils.isEmpty(contentText)) {
            showContent(new SpannableStringBuilder(contentText), contentGravity);
        }

        setCancelable(false);
        // Must run after both buttons are set up, because it reads their visibility.
        updateDividerVisibility();

        // Countdown text is built from rightTextRes, so a valid string resource is needed here.
        // showDialog always sets R.string.known.
        if (rightCountdown){
            rightButton.setTextColor(getResources().getColor(R.color.textGrayColor2));
            rightButton.setEnabled(false);

            final Runnable runnable = new Runnable() {
                private int count = 5;

                @Override
                public void run() {
                    // Shows (5) down to (1) at 1 s steps, then restores the plain label, the blue
                    // colour and the enabled state.
                    if (count > 0) {
                        rightButton.setText(mContext.getString(rightTextRes) + "(" + count + ")");
                        rightButton.postDelayed(this, 1000);
                    } else {
                        rightButton.setText(mContext.getString(rightTextRes));
                        rightButton.setTextColor(getResources().getColor(R.color.textBlueColor));
                        rightButton.setEnabled(true);
                    }

                    count--;
                }
            };

            rightButton.post(runnable);
        }

    }

    /**
     * No title, centred content, and the button only closes the dialog.
     */
    public static void showMessage(FragmentManager manager, String content) {

        showDialog(manager, "", content, false, Gravity.CENTER, null);

    }

    public void setSpannableContent(SpannableStringBuilder spannableContent) {
        this.spannableContent = spannableContent;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setLeftListener(View.OnClickListener onClickListener) {
        this.leftListener = onClickListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }


    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setRightTextRes(int rightTextRes) {
        this.rightTextRes = rightTextRes;
    }

    public void setLeftTextRes(int leftTextRes) {
        this.leftTextRes = leftTextRes;
    }

    public void setContentGravity(int mContentGravity) {
        this.contentGravity = mContentGravity;
    }

    public void setRightCountdown(boolean needCountdown) {
        this.rightCountdown = needCountdown;
    }

    /**
     * 显示内容
     *
     * @param content
     */
    private void showContent(SpannableStringBuilder content, int contentGravity) {
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A gravity of 0 keeps the layout's gravity.
        if (contentGravity != 0) {
            contentView.setGravity(contentGravity);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边按钮
     *
     * @param textRes         文字资源id
     * @param clickListener 点击事件
     */
    private void setupLeftButton(int textRes, View.OnClickListener clickListener) {

        if (textRes > 0) {
            leftButton.setText(textRes);
            // The left text is bold exactly when boldRight is false.
            leftButton.getPaint().setFakeBoldText(!boldRight);
        }

        if (clickListener != null) {
            leftButton.setOnClickListener(clickListener);
            leftButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置右边按钮
     *
     * @param textRes
     * @param clickListener
     */
    private void setupRightButton(int textRes, View.OnClickListener clickListener) {

        if (textRes > 0) {
            rightButton.setText(textRes);
            if (boldRight) {
                rightButton.getPaint().setFakeBoldText(true);
            }
        }

        if (clickListener != null) {
            rightButton.setOnClickListener(clickListener);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示title
     *
     * @param text
     */
    private void showTitle(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新分割线显示,默认是隐藏的
     */
    private void updateDividerVisibility() {

        // The divider appears only when both buttons show. Otherwise both buttons get the
        // single-button background, whichever one is visible.
        if (leftButton.getVisibility() == View.VISIBLE
                && rightButton.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
            leftButton.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
        }

    }
}
