/*
 * Provides the base activity that screens extend, tying a presenter, a delayed loading dialog,
 * toasts and edge-to-edge system bars to one lifecycle. onCreate creates the handler and builds
 * the loading dialog. It then styles the bars, creates the presenter with createPresenter and
 * attaches it when it is a BasePresenter, and pads the title and navigation-bar views from window
 * insets. A loading request posts mDelayShowDialog on mHandler, and that runnable shows the dialog
 * only while mIsActivityVisible, which onStart sets and onStop clears. onDestroy detaches the
 * presenter, drops every pending handler message and dismisses the dialog, while context wrapping
 * and getResources fix the locale and font scale.
 */
package com.zalredor.secretshoot.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;

import locale.LocaleHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weidai.androidlib.base.BaseActivity;
import com.zalredor.secretshoot.activity.MainActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.SystemBarUtils;

import statusbar.StatusBarHelper;

/**
 * Activity基类
 */
public abstract class AppBaseActivity<T> extends BaseActivity implements IBaseView {

    /**
     * Latest toast shown, kept so the next toast or hideToast can cancel it before it times out.
     */
    private Toast mToast;
    /**
     * Built once in onCreate and reused for every loading request.
     */
    protected AlertDialog mLoadingDialog;
    /**
     * Message of the latest loading request; an empty value makes the dialog show the loading
     * string resource instead.
     */
    private String mLoadMsg;
    private Handler mHandler;
    /**
     * Pending show step; removing it from mHandler before it runs cancels a delayed dialog.
     */
    private Runnable mDelayShowDialog;
    private T mBasePresenter;
    /**
     * Only set to true, by ignoreGesturePsd; nothing here resets it.
     */
    private boolean mIsIgnoreGesturePsd = false;

    /**
     * True between onStart and onStop.
     */
    private boolean mIsActivityVisible;
    /**
     * Cleared on the first onStart so onFirstVisible runs once per activity instance.
     */
    private boolean mFirstVisible = true;

    /**
     * Read once, by initTranslucentStatus during onCreate; true asks for dark status-bar icons, so
     * a subclass must set it before that point.
     */
    protected boolean mDarkSystemBar = true;
    /**
     * Colour painted behind the fl_NavigationBar view on each insets pass; it starts as the
     * transparentColor resource.
     */
    protected int mNavigationBarColor;

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public T getPresenter() {
        return mBasePresenter;
    }

    public abstract T createPresenter();

    /**
     * Cancels a show still waiting on the handler before dismissing, so a delayed dialog cannot
     * appear after being hidden; exceptions from dismiss are swallowed.
     */
    private synchronized void dismissLoadingDialog() {
        mHandler.removeCallbacks(mDelayShowDialog);
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws behind the status bar and sets its icon colour; from Android Q the system contrast
     * scrim is turned off, and older versions go through StatusBarHelper.
     */
    private void initTranslucentStatus() {
        int nAPILevel = Build.VERSION.SDK_INT;

        if (nAPILevel >= Build.VERSION_CODES.Q) {
            getWindow().setStatusBarContrastEnforced(false);
        } else {
            StatusBarHelper.setTranslucentStatus(mContext);
        }

        if (nAPILevel >= Build.VERSION_CODES.R) {
            if (getWindow().getInsetsController() != null) {
                // The mask limits the change to APPEARANCE_LIGHT_STATUS_BARS, leaving other
                // appearance bits as they are; with mDarkSystemBar true the flag is set, giving
                // dark icons on a light bar.
                getWindow().getInsetsController().setSystemBarsAppearance(
                        mDarkSystemBar ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                                : 0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else {
            if (mDarkSystemBar) {
                StatusBarHelper.setDarkStatusBar(mContext);
            } else {
                StatusBarHelper.setLightStatusBar(mContext);
            }
        }

        if (nAPILevel >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // From Android P, lets the window extend into display cutouts along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Inflates the loading layout into a dialog with a transparent background that outside touches
     * cannot close; cancelling it, for example with back, finishes every activity except
     * MainActivity.
     */
    private void initialLoadingDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_loading, null, false);
        if (!TextUtils.isEmpty(mLoadMsg))
            ((TextView) view.findViewById(R.id.tv_Content)).setText(mLoadMsg);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog);
        builder.setView(view);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!(AppBaseActivity.this instanceof MainActivity))
                    finish();
            }
        });
        mLoadingDialog = builder.create();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Reads mLoadMsg when it runs, not when it is posted, and skips showing if the activity
        // stopped in the meantime.
        mDelayShowDialog = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (mIsActivityVisible && mLoadingDialog != null) {
                        mLoadingDialog.show();
                        // The message of this call, or the default one.
                        ((TextView) mLoadingDialog.findViewById(R.id.tv_Content)).setText(
                                TextUtils.isEmpty(mLoadMsg) ? getString(R.string.loading) : mLoadMsg);
                    }
                }
            }
        };
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping here, before any resources are read, lets LocaleHelper apply its locale to the
        // whole activity.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Any font scale other than 1 is replaced by a default configuration whose fontScale is 1, so
     * text ignores the system font size; a scale of 1.3 is reset once, and later calls see 1 and
     * skip the update.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        float fontScale = resources.getConfiguration().fontScale;
        if (fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 顶部状态栏高度
     */
    public int getSystemBarHeight() {
        return SystemBarUtils.getStatusBarHeight(mRes);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Always reports true; the dismiss itself goes through dismissLoadingDialog.
     */
    @Override
    public synchronized boolean hideLoadingDialog() {
        dismissLoadingDialog();
        return true;
    }

    /**
     * Below Android R this works through the compat controller, falling back to legacy
     * immersive-sticky flags when that controller is null; from R on, a swipe brings the bar back
     * briefly.
     */
    public void hideNavigationBars() {
        Window w = getWindow();
        if (w != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                View decorView = w.getDecorView();
                WindowInsetsControllerCompat windowInsetsController =
                        ViewCompat.getWindowInsetsController(decorView);
                if (windowInsetsController == null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    return;
                }
                windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
            } else {
                if (w.getInsetsController() != null) {
                    w.getInsetsController().hide(WindowInsets.Type.navigationBars());
                    w.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
            }
        }
    }

    /**
     * Hides the status bar the same way, with FLAG_FULLSCREEN as the fallback below R when no
     * compat controller is found.
     */
    public void hideStatusBars() {
        Window w = getWindow();
        if (w != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                WindowInsetsControllerCompat windowInsetsController =
                        ViewCompat.getWindowInsetsController(w.getDecorView());
                if (windowInsetsController == null) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    return;
                }
                windowInsetsController.hide(WindowInsetsCompat.Type.statusBars());
            } else {
                if (w.getInsetsController() != null) {
                    w.getInsetsController().hide(WindowInsets.Type.statusBars());
                }
            }
        }
    }

    @Override
    public void hideToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void ignoreGesturePsd() {
        mIsIgnoreGesturePsd = true;
    }

    @Override
    public boolean isActivityVisible() {
        return mIsActivityVisible;
    }

    public boolean isIgnoreGesturePsd() {
        return mIsIgnoreGesturePsd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, through the overridden getResources above.
        mNavigationBarColor = getResources().getColor(R.color.transparentColor);
        // Created before super.onCreate so it exists for anything that runs during that call.
        mHandler = new Handler();
        super.onCreate(savedInstanceState);

        initialLoadingDialog();
        initTranslucentStatus();

        // A null presenter, or one that is not a BasePresenter, is kept but never attached.
        mBasePresenter = createPresenter();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }

        // Looked up after super.onCreate; when the layout has no rl_Title the listener is simply
        // not installed.
        View rlTitle = findViewById(R.id.rl_Title);
        if (rlTitle != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rlTitle, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets inset = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                    // Pads the title by the status-bar insets so it sits below the bar; returning
                    // the insets unconsumed lets later views see them too.
                    v.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                    return insets;
                }
            });
        }

        View flNavigationBar = findViewById(R.id.fl_NavigationBar);
        if (flNavigationBar != null) {
            ViewCompat.setOnApplyWindowInsetsListener(flNavigationBar, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Pads by the navigation-bar insets and repaints the colour on each pass, so a
                    // changed mNavigationBarColor shows at the next insets dispatch.
                    Insets inset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    v.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                    v.setBackgroundColor(mNavigationBarColor);
                    return insets;
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy keeps the presenter from calling back into a destroyed
        // view.
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
        // Passing null removes every pending message and runnable, including a delayed loading
        // dialog.
        getHandler().removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Logs an activity_visible analytics event whose item name is the class simple name.
     */
    public void onFirstVisible() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getSimpleName());
        FirebaseAnalytics.getInstance(mContext).logEvent("activity_visible", bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsActivityVisible = true;
        if(mFirstVisible) {
            mFirstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop; a delayed dialog that fires while stopped is skipped, not
        // rescheduled.
        mIsActivityVisible = false;
        super.onStop();
    }

    @Override
    public void setupBaseActivityOptions() {
        // Locks every activity based on this class to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showErrorHintDialog(String text, View.OnClickListener listener) {
    }

    @Override
    public synchronized void showLoadingDialog(String message) {
        showLoadingDialog(message, true);
    }

    public void showStatusBars() {
        Window w = getWindow();
        if (w != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                WindowInsetsControllerCompat windowInsetsController =
                        ViewCompat.getWindowInsetsController(w.getDecorView());
                if (windowInsetsController == null) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    return;
                }
                windowInsetsController.show(WindowInsetsCompat.Type.statusBars());
            } else {
                if (w.getInsetsController() != null) {
                    w.getInsetsController().show(WindowInsets.Type.statusBars());
                }
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Posted to the UI thread so callers on any thread can use it; the previous toast is
        // cancelled so only the newest is visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideToast();
                mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    @Override
    public void showToastCenter(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideToast();
                // Centred and shown for the long duration, unlike showToast.
                mToast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    @Override
    public void showToast(int id) {
        // Resolves the string here, then takes the same UI-thread path.
        showToast(getString(id));
    }

    /**
     * Ignored while the dialog is already showing, even with a new message. Otherwise any pending
     * show is cancelled and a new one is posted after 200 ms, or at once when delay is false; a
     * hideLoadingDialog call within those 200 ms means the dialog never appears.
     */
    @Override
    public synchronized void showLoadingDialog(String message, boolean delay) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }

        dismissLoadingDialog();
        mLoadMsg = message;
        mHandler.postDelayed(mDelayShowDialog, delay ? 200 : 0);
    }

    @Override
    public Activity getContext() {
        return this;
    }

}
