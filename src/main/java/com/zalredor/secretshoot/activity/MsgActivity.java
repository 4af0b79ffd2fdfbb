/*
 * Shows a single message box whose content is JSON read from the remote config key home_msg_bean.
 * initVariables parses the bean, and onFirstVisible renders it. It picks the record matching the
 * device language and country, or falls back to an English one, and shows that record's HTML body
 * with tappable links. It then shows or hides the image and marks the message id as read. Nothing
 * is rendered or marked when there is no bean, no record list, or no usable record.
 */
package com.zalredor.secretshoot.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.MsgBoxBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

import config.RemoteConfig;

import image.ImageLoader;

import java.util.Locale;

import com.google.gson.reflect.TypeToken;

public class MsgActivity extends AppBaseActivity {
    // title layout
    public TextView titleText;

    public TextView msgTitleText;
    public TextView msgContentText;
    public CardView imageLayout;
    public ImageView adImage;

    /**
     * May be null. onFirstVisible then returns early, leaving the views empty and the message
     * unread.
     */
    public MsgBoxBean msgBox;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_msg;
    }

    private void initTitle() {
        LinearLayout titleView = findViewById(R.id.rl_Title);
        titleText = titleView.findViewById(R.id.tv_TitleName);
        ImageView ivLeft = titleView.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initVariables() {
        String json = RemoteConfig.getInstance().getString("home_msg_bean");
        msgBox = AppUtils.fromJson(json, new TypeToken<MsgBoxBean>() {
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();

        msgTitleText = findViewById(R.id.tv_MsgTitle);
        msgContentText = findViewById(R.id.tv_MsgContent);
        imageLayout = findViewById(R.id.cv_ImageLayout);
        adImage = findViewById(R.id.iv_AdImage);

    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // The device locale's language and country are compared with each record.
        Locale def = Locale.getDefault();

        MsgBoxBean.RecordsBean bean = null;
        MsgBoxBean.RecordsBean backupBean = null;
        if (msgBox == null || msgBox.getRecords() == null) {
            return;
        }
        // Takes the first record whose language equals the device's and whose country matches or
        // is empty on either side. English records seen before that match are kept as a fallback,
        // with the latest one winning. Example: a device set to fr-CA with records [en, fr-FR, fr
        // with no country] keeps en as fallback, rejects fr-FR, and selects the third.
        for (MsgBoxBean.RecordsBean record : msgBox.getRecords()) {
            // 加上国家的判断
            if (def != null && TextUtils.equals(def.getLanguage(), record.getLanguage())
                    && (TextUtils.isEmpty(def.getCountry()) || TextUtils.isEmpty(record.getContry())
                    || def.getCountry().equals(record.getContry()))) {
                bean = record;
                break;
            }
            if (TextUtils.equals("en", record.getLanguage())) {
                backupBean = record;
            }
        }

        // 没有匹配的语言直接退出
        if (bean == null && backupBean == null) {
            return;
        }
        if (bean == null) {
            bean = backupBean;
        }
        msgTitleText.setText(bean.getTitle());
        // The flags overload of Html.fromHtml exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msgContentText.setText(Html.fromHtml(bean.getText(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            msgContentText.setText(Html.fromHtml(bean.getText()));
        }

        // Needed so links inside the HTML body respond to taps.
        msgContentText.setMovementMethod(LinkMovementMethod.getInstance());

        // The image URL belongs to the whole box, not the chosen record, and the card is hidden
        // when it is empty.
        if (TextUtils.isEmpty(msgBox.getImageUrl())) {
            imageLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.load(mContext, msgBox.getImageUrl(), adImage, 0);
        }

        // 记录已读
        PreferenceManager.getInstance().setHasReadMsgId(msgBox.getId());
    }

    @Override
    public Object createPresenter() {
        return null;
    }

}
