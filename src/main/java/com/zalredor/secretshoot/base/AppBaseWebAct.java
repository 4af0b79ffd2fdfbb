/*
 * Hosts one WebView under a title bar; subclasses supply what to load and a load listener, and
 * this class wires up everything else. initViews builds the title bar first and then the WebView,
 * so the title text view exists before any page callback writes to it. The WebView and Chrome
 * clients forward page events to the listener and keep the title text in sync with the page. A
 * page's file input starts an image picker whose callback is held in a field until
 * onActivityResult answers it. Back presses step through web history before leaving the screen.
 */
package com.zalredor.secretshoot.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

import ui.AppNavigator;

public abstract class AppBaseWebAct extends AppBaseActivity {
    /**
     * Request code that lets onActivityResult pick out the image-picker result from any other
     * result.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1;

    protected WebView wvCommonWebView;
    private OnWebViewLoadListener mLoadListener;
    /**
     * Pending file-input callback from the page, set in openFileChooserImpl and cleared once
     * onActivityResult has answered it.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Protected so subclasses can swap the share icon or its click action set in initTitle.
     */
    protected ImageView ivRight;
    private TextView tvTopTitle;
    @Override
    public BasePresenter createPresenter() {
        // Web screens run without a presenter.
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();
        initWebView();
    }

    private void initTitle() {
        LinearLayout rlTitle = findViewById(R.id.rl_Title);
        tvTopTitle = rlTitle.findViewById(R.id.tv_TitleName);
        ivRight = rlTitle.findViewById(R.id.iv_Right);
        ImageView ivLeft = rlTitle.findViewById(R.id.iv_Left);
        ivRight.setImageResource(R.drawable.ic_web_share);
        // Opens whatever URL the WebView is showing at click time in an external browser.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrlInBrowser(mContext, wvCommonWebView.getUrl());
            }
        });
        // Goes through onBackPressed, so the left icon also walks back through web history before
        // closing.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initWebView() {
        wvCommonWebView = findViewById(R.id.wv_CommonWebView);
        // The listener must exist before the clients are attached, because every client callback
        // calls it directly; createWebViewLoadListener must not return null.
        mLoadListener = createWebViewLoadListener();
        WebSettings webSettings = wvCommonWebView.getSettings();
        initWebSettings(webSettings);
        //加载URL
        loadUrl();
        //拦截URL加载
        wvCommonWebView.setWebViewClient(createWebViewClient());
        //监听进度
        wvCommonWebView.setWebChromeClient(createWebChromeClient());
    }

    private WebChromeClient createWebChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mLoadListener.onProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Shows the document title as soon as the page reports it; onPageFinished sets it
                // again from view.getTitle().
                tvTopTitle.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooserImpl(filePathCallback);
                // Returning true takes ownership of the callback, so it must be answered exactly
                // once; onActivityResult does that, with an empty array if nothing was picked.
                return true;
            }
        };

        return chromeClient;
    }

    private WebViewClient createWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadListener.onPageFinished(view, url);
                tvTopTitle.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadListener.onPageStarted();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links fall through to super, which lets the WebView load them in
                // place.
                if (URLUtil.isNetworkUrl(url)) {
                    //如果是http开头的地址,直接交给当前webView处理
                } else {//如果是其他协议
                    if (url.equals("weidai://openapp")) {
                        // This one custom link opens the app's main screen instead of loading in
                        // the WebView.
                        AppNavigator.openMain(mContext, 0);
                        return true;
                    } else {
                        // For example "tel:123" parses to scheme "tel" and is handed to the system
                        // as an ACTION_VIEW intent; other unknown schemes fall through to super.
                        if ("tel".equals(Uri.parse(url).getScheme()) || "sms".equals(Uri.parse(url).getScheme())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app takes the link, so it does nothing.
                            }
                            // Returns true even when no app took the intent, so the WebView never
                            // tries to load the tel or sms link itself.
                            return true;
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        return webViewClient;
    }

    /**
     * Public so subclasses can override it; it reads wvCommonWebView for the cookie setting, so it
     * may only run after that field is assigned.
     */
    public void initWebSettings(WebSettings webSettings) {
        //设置支持javascript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with load-with-overview-mode below, lays pages out at a wide viewport and then
        // zooms out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);//是否显示缩放按钮，默认false
        webSettings.setAllowFileAccess(true);//允许访问文件
        //设置是否支持缩放，这个属性也是设置是否能够缩放，但是不会出现那2个按钮，只要使用这种方式就可以出现类似于android希望的界面效果
        webSettings.setBuiltInZoomControls(true);
        //页面支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);//设置不保存密码

        // 启用地理定位
        webSettings.setGeolocationEnabled(true);

        webSettings.setDomStorageEnabled(true); //是否打开本地缓存
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
        webSettings.setPluginState(WebSettings.PluginState.ON);

        CookieManager cookieManager =  CookieManager.getInstance();
        // Lets pages in this WebView set and send cookies for other domains as well.
        cookieManager.setAcceptThirdPartyCookies(wvCommonWebView, true);
    }

    /**
     * 加载的URL
     */
    public abstract void loadUrl();

    /**
     * 创建加载监听器
     */
    public abstract OnWebViewLoadListener createWebViewLoadListener();

    /**
     * Callbacks that the WebView clients above forward page progress and lifecycle events to.
     */
    public interface OnWebViewLoadListener {
        void onPageStarted();
        void onProgressChanged(WebView webView, int newProgress);
        void onPageFinished(WebView webView, String url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // A result with no pending callback is ignored.
            if (null == mUploadMessage) return;
            Uri uri = null;
            // A cancelled pick or a missing intent leaves uri null, so the page gets an empty
            // array instead of no reply.
            if (intent != null && resultCode == RESULT_OK) uri = intent.getData();
            if (uri != null) {
                mUploadMessage.onReceiveValue(new Uri[]{uri});
            } else {
                mUploadMessage.onReceiveValue(new Uri[]{});
            }
            // Cleared so a later result cannot answer the same callback twice.
            mUploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (wvCommonWebView.canGoBack()) {// 表示按返回键时的操作
            wvCommonWebView.goBack();   // 后退
            return;    // 已处理
        }
        // Only reached once the WebView has no history left, so the activity closes then.
        super.onBackPressed();
    }

    private void openFileChooserImpl(ValueCallback<Uri[]> uploadMsg) {
        // Replaces any earlier pending callback with the newest request.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");//设置文件类型,这里限制是图片
        // Wraps the openable-image request in the system chooser, titled "Image Chooser".
        Intent pickerIntent = new Intent(Intent.ACTION_CHOOSER);
        pickerIntent.putExtra(Intent.EXTRA_INTENT, i);
        pickerIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(pickerIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    public void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        // Runs after the base options so the translucent window format is applied last.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }
}
