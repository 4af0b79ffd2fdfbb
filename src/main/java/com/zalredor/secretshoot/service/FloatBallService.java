package com.zalredor.secretshoot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.activity.DlgActivity;
import com.zalredor.secretshoot.bean.CameraControlBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.widget.FloatCameraView;

import bus.EventBus;
import event.CloseEvent;
import event.ToggleEvent;

/**
 * The floating ball over other apps. A tap opens its panel (the floating camera and the buttons
 * chosen in FloatBtnSelActivity), or captures at once when quick capture is on; a long press always
 * opens or closes the panel; a drag moves the ball, which then docks at the nearer edge. Its state
 * goes out as a ToggleEvent on the event bus.
 */
public class FloatBallService extends Service {
    private static final int NOTIFICATION_ID = 1001;
    private static boolean sRunning;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            hidePanel();
        }
    };
    private WindowManager mWindowManager;
    private BackstageCameraWindow mCamera;
    private ImageView mBallView;
    private WindowManager.LayoutParams mBallParams;
    private LinearLayout mPanelView;
    private WindowManager.LayoutParams mPanelParams;
    private boolean mAtLeft = true;
    private boolean mDarkShown;

    public static void startService(Context context, String action) {
        Intent intent = new Intent(context, FloatBallService.class).setAction(action);
        if (sRunning) {
            context.startService(intent);
        } else if ("action_start_float_ball".equals(action)) {
            ContextCompat.startForegroundService(context, intent);
        } else if ("action_query_enable_status".equals(action) || "action_exit_float_ball".equals(action)) {
            // Nothing is showing: the answer needs no service.
            EventBus.getInstance().post(new ToggleEvent(false));
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, FloatBallService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mCamera = BackstageCameraWindow.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackstageCameraWindow.startForeground(this, NOTIFICATION_ID, AppUtils.createForegroundNotification(this));
        String action = intent == null ? null : intent.getAction();
        if ("action_exit_float_ball".equals(action)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if ("action_start_float_ball".equals(action)) {
            showBall();
        } else if ("action_refresh_float_ball".equals(action) && mBallView != null) {
            refreshBall();
            mCamera.refresh();
        }
        EventBus.getInstance().post(new ToggleEvent(mBallView != null));
        if (mBallView == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        hidePanel();
        if (mBallView != null) {
            mWindowManager.removeView(mBallView);
            mBallView = null;
        }
        mCamera.stopAndClose();
        if (mDarkShown) {
            EventBus.getInstance().post(new CloseEvent());
        }
        sRunning = false;
        EventBus.getInstance().post(new ToggleEvent(false));
        super.onDestroy();
    }

    private void showBall() {
        if (mBallView != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            return;
        }
        int size = AppUtils.dpToPx(this, 48);
        mBallView = new ImageView(this);
        mBallParams = BackstageCameraWindow.overlayParams();
        mBallParams.width = size;
        mBallParams.height = size;
        mBallParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private int mStartX, mStartY;

            @Override
            public boolean onDown(MotionEvent e) {
                mStartX = mBallParams.x;
                mStartY = mBallParams.y;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (PreferenceManager.getInstance().isFloatBallQuickCapture()) {
                    FloatCameraView cameraView = openCamera();
                    if (cameraView != null) {
                        cameraView.toggleCapture();
                    }
                } else {
                    togglePanel();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                togglePanel();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mBallParams.x = mStartX + (int) (e2.getRawX() - e1.getRawX());
                mBallParams.y = mStartY + (int) (e2.getRawY() - e1.getRawY());
                mWindowManager.updateViewLayout(mBallView, mBallParams);
                return true;
            }
        });
        mBallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = detector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mAtLeft = mBallParams.x + mBallParams.width / 2 < getResources().getDisplayMetrics().widthPixels / 2;
                    refreshBall();
                }
                return handled;
            }
        });
        mWindowManager.addView(mBallView, mBallParams);
        refreshBall();
    }

    /**
     * Icon, transparency and edge: the offset is the part of the ball that shows at the edge.
     */
    private void refreshBall() {
        String path = PreferenceManager.getInstance().getFloatBallPath();
        if (TextUtils.isEmpty(path)) {
            mBallView.setImageResource(R.drawable.ic_float_ball_main_enable);
        } else {
            mBallView.setImageURI(Uri.parse(path));
        }
        mBallView.setAlpha(PreferenceManager.getInstance().getFloatBallAlpha() / 100f);
        int shown = mBallParams.width * Math.max(10, Math.min(100, PreferenceManager.getInstance().getFloatBallOffset())) / 100;
        mBallParams.x = mAtLeft ? shown - mBallParams.width : getResources().getDisplayMetrics().widthPixels - shown;
        mWindowManager.updateViewLayout(mBallView, mBallParams);
        if (mPanelView != null) {
            placePanel();
        }
    }

    /** The floating camera in the mode it was last used in; null for users without access. */
    private FloatCameraView openCamera() {
        int status = PreferenceManager.getInstance().getBackstageCameraLastStatus();
        return mCamera.show((status & 1) != 0, (status & 2) != 0);
    }

    private void togglePanel() {
        if (mPanelView != null) {
            hidePanel();
            return;
        }
        FloatCameraView cameraView = openCamera();
        if (cameraView == null) {
            return;
        }
        if (!cameraView.isPreview()) {
            cameraView.startPreview();
        }
        mPanelView = new LinearLayout(this);
        mPanelView.setOrientation(PreferenceManager.getInstance().getFloatBallPanelStyle() == 2 ?
                LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mPanelView.setBackgroundResource(R.drawable.bg_float_ball_panel);
        mPanelParams = BackstageCameraWindow.overlayParams();
        fillPanel();
        placePanel();
        mWindowManager.addView(mPanelView, mPanelParams);
        scheduleCollapse();
    }

    private void hidePanel() {
        mHandler.removeCallbacks(mCollapse);
        if (mPanelView != null) {
            mWindowManager.removeView(mPanelView);
            mPanelView = null;
        }
    }

    /** Style 1 folds the panel away after the chosen seconds (0: never); style 2 keeps it. */
    private void scheduleCollapse() {
        mHandler.removeCallbacks(mCollapse);
        int seconds = PreferenceManager.getInstance().getFloatBallAutoCollapse();
        if (PreferenceManager.getInstance().getFloatBallPanelStyle() != 2 && seconds > 0) {
            mHandler.postDelayed(mCollapse, seconds * 1000L);
        }
    }

    private void placePanel() {
        mPanelParams.gravity = Gravity.TOP | (mAtLeft ? Gravity.START : Gravity.END);
        mPanelParams.y = mBallParams.y + mBallParams.height;
        if (mPanelView.isAttachedToWindow()) {
            mWindowManager.updateViewLayout(mPanelView, mPanelParams);
        }
    }

    /**
     * One button for each bit of the chosen set, with the icon of its action: capture 8, switch
     * camera 16, switch session 64, preview 4, flash 128, dark 32, sleep 2, close 1.
     */
    private void fillPanel() {
        mPanelView.removeAllViews();
        FloatCameraView cameraView = mCamera.getCameraView();
        if (cameraView == null) {
            return;
        }
        int shown = PreferenceManager.getInstance().getFloatCameraControlBtnShow();
        addButton(shown, 8, cameraView.isVideoSessionMode() ? R.string.action_record_video : R.string.action_take_photo);
        addButton(shown, 16, cameraView.isFrontCamera() ? R.string.action_front_camera : R.string.action_rear_camera);
        addButton(shown, 64, R.string.action_session_switch);
        addButton(shown, 4, R.string.action_show_preview);
        addButton(shown, 128, R.string.action_camera_flash);
        addButton(shown, 32, R.string.action_dark_screen);
        addButton(shown, 2, R.string.action_camera_sleep);
        addButton(shown, 1, R.string.action_camera_close);
    }

    private void addButton(int shown, final int bit, int actionRes) {
        if ((shown & bit) == 0) {
            return;
        }
        CameraControlBean.ItemBean item = PreferenceManager.getInstance().getCameraControlFloatView(this)
                .getActionInfo(getString(actionRes));
        ImageView button = new ImageView(this);
        int size = AppUtils.dpToPx(this, 40);
        int padding = AppUtils.dpToPx(this, 8);
        button.setPadding(padding, padding, padding, padding);
        if (item == null || TextUtils.isEmpty(item.getSelIconAssetPath())) {
            button.setImageResource(item == null ? R.drawable.ic_float_ball_main_enable : item.getDefaultResId());
        } else {
            button.setImageBitmap(AppUtils.loadAssetBitmap(this, item.getSelIconAssetPath()));
        }
        button.setContentDescription(getString(actionRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPanelButton(bit);
            }
        });
        mPanelView.addView(button, new LinearLayout.LayoutParams(size, size));
    }

    private void onPanelButton(int bit) {
        FloatCameraView cameraView = mCamera.getCameraView();
        if (cameraView == null && bit != 1) {
            cameraView = openCamera();
            if (cameraView == null) {
                return;
            }
        }
        switch (bit) {
            case 8:
                cameraView.toggleCapture();
                break;
            case 16:
                cameraView.switchCamera();
                break;
            case 64:
                cameraView.switchSessionMode();
                break;
            case 4:
                mCamera.setPreviewVisible(cameraView.getAlpha() == 0f);
                break;
            case 128:
                cameraView.toggleFlash();
                break;
            case 32:
                if (mDarkShown) {
                    EventBus.getInstance().post(new CloseEvent());
                } else {
                    startActivity(new Intent(this, DlgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                mDarkShown = !mDarkShown;
                break;
            case 2:
                cameraView.stopPreview();
                break;
            case 1:
                mCamera.stopAndClose();
                hidePanel();
                return;
        }
        fillPanel();
        scheduleCollapse();
    }
}
