/*
 * Displays a web page inside the app. The URL comes from the INPUT_LOAD_URL intent extra and is
 * loaded into the inherited WebView, while a progress bar follows page loading. Downloads are
 * handed to an external app rather than loaded in the WebView. Share data given to
 * setShareButtonVisible is stored in fields, and a message to messageHandler makes the right-hand
 * title icon visible.
 */
package com.zalredor.secretshoot.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalredor.secretshoot.base.AppBaseWebAct;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.Logger;

/**
 * 应用内置网页Web界面
 */
public class WebActivity extends AppBaseWebAct {
    /**
     * Created in initViews with the no-argument Handler constructor, so it runs messages on the
     * thread that made it. It must exist before setShareButtonVisible is called.
     */
    public Handler messageHandler;
    public final static String INPUT_LOAD_URL = "input_load_url";
    public final static String INPUT_IS_SHARE = "input_is_share";
    /**
     * The message code that handleMessage matches to show the share icon.
     */
    public final int shareButtonMessage = 10001;
    public ProgressBar progressBar;

    public String loadUrl;

    public String shareTitle;
    public String shareText;
    public String shareUrl;
    public String shareImageUrl;

    private void initShareHandler(){
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case shareButtonMessage:
                        WebActivity.this.ivRight.setVisibility(View.VISIBLE);
                        WebActivity.this.ivRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;

                }

            }
        };
    }

    /**
     * Used for downloads, which are handed to an external browsable app instead of the WebView.
     * Without an app that handles the URL, nothing happens.
     */
    public final void openInBrowserIntent(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The browsable category limits handlers to apps that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public OnWebViewLoadListener createWebViewLoadListener() {
        return new OnWebViewLoadListener() {


            // The bar is shown at each page start and hidden on finish. In between, it takes the 0
            // to 100 progress values the WebView reports.
            @Override
            public void onPageStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        // The value is null when the extra is absent, and in that case loadUrl loads nothing.
        loadUrl = intent.getStringExtra(INPUT_LOAD_URL);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Creating the handler here, on the thread that runs initViews, ties its messages to that
        // thread.
        initShareHandler();
        progressBar = findViewById(R.id.pb_LoadProgress);
    }


    @Override
    public void initWebSettings(WebSettings webSettings) {
        super.initWebSettings(webSettings);
        // Every download request from the page is redirected to openInBrowserIntent, so the
        // WebView itself never downloads the file.
        wvCommonWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                openInBrowserIntent(url);
            }
        });
    }

    @Override
    public void loadUrl() {
        // Skips loading when no URL was passed.
        if (!TextUtils.isEmpty(loadUrl)) {
            Logger.logDebug("mLoadUrl::" + loadUrl);
            wvCommonWebView.loadUrl(loadUrl);
        }
    }

    /**
     * 保存分享信息并显示右侧分享按钮
     *
     * @param title    标题
     * @param text     文本
     * @param url      路由
     * @param imageUrl 图片地址
     */
    public void setShareButtonVisible(final String title, final String text, final String url, final String imageUrl) {
        // The fields are written before the message is sent, so they are already set when the
        // handler shows the icon.
        this.shareTitle = title;
        this.shareText = text;
        this.shareUrl = url;
        this.shareImageUrl = imageUrl;
        // Sending through messageHandler makes the view change run on the handler's thread, so
        // callers need not be on that thread.
        messageHandler.sendEmptyMessage(shareButtonMessage);
    }


}
