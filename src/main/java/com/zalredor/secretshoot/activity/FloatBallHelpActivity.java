/*
 * Shows the floating ball tutorial page with a title bar, a back button and a hint sentence. The
 * hint ends in a link that opens the app's system details page and tells the user, in a centered
 * toast, which permission to look for there.
 */
package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import ui.AppNavigator;

public class FloatBallHelpActivity extends AppBaseActivity {
    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_float_ball_help;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Sets the tutorial title and makes the back icon close the page.
     */
    public final void initTitle() {
        LinearLayout titleRoot = findViewById(R.id.rl_Title);

        //标题
        TextView titleText = titleRoot
                .findViewById(R.id.tv_TitleName);
        titleText.setText(R.string.function_tutorial);

        //返回按钮
        ImageView leftIcon = titleRoot
                .findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();
        TextView blackHintText = findViewById(R.id.tv_GotoSetting);
        SpannableString spannableString = new SpannableString(getString(R.string.label_black_hint_suffix));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openAppDetailsSettings(mContext);
                showToastCenter(getString(R.string.background_popup_permission_hint));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mRes.getColor(R.color.textBlueColor));
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The layout text holds a format placeholder that is filled with label_black. This happens
        // before the append, because setText replaces the whole text and would drop the clickable
        // suffix.
        blackHintText.setText(String.format(blackHintText.getText().toString(),
                getString(R.string.label_black)));
        blackHintText.append(spannableString);
        // Needed so taps on the appended span reach its onClick.
        blackHintText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
