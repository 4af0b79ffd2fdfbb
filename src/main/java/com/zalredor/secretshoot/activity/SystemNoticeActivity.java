package com.zalredor.secretshoot.activity;

import android.content.Intent;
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

import com.google.gson.reflect.TypeToken;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.SystemNoticeBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

import image.ImageLoader;

/**
 * 系统公告
 */
public class SystemNoticeActivity extends AppBaseActivity {
    /**
     * The extra carries the notice as SystemNoticeBean JSON. initViews reads notice without a null
     * check, so this extra must be present and parse.
     */
    public static final String INPUT_MSG_CONFIG = "input_msg_config";

    public SystemNoticeBean notice;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_system_notice;
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        String json = intent.getStringExtra(INPUT_MSG_CONFIG);
        notice = (SystemNoticeBean) AppUtils.fromJson(json, new TypeToken<SystemNoticeBean>() {
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();
        if (notice == null) {
            finish();
            return;
        }
        TextView titleView = findViewById(R.id.tv_MsgTitle);
        titleView.setText(notice.getTitle());

        TextView contentView = findViewById(R.id.tv_MsgContent);
        String html = notice.getContent();
        // The flags overload of Html.fromHtml exists only from API 24 (N). Older versions fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            contentView.setText(Html.fromHtml(html));
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        CardView imageLayout = findViewById(R.id.cv_ImageLayout);
        ImageView adImage = findViewById(R.id.iv_AdImage);
        // With no image URL, the whole card is hidden so no empty frame is shown. Otherwise the
        // image is loaded into it.
        if (TextUtils.isEmpty(notice.getImageUrl())) {
            imageLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.load(mContext, notice.getImageUrl(), adImage, 0);
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    private void initTitle() {
        LinearLayout titleView = findViewById(R.id.rl_Title);
        TextView title = titleView.findViewById(R.id.tv_TitleName);
        title.setText(R.string.system_notice_title);
        ImageView back = titleView.findViewById(R.id.iv_Left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
