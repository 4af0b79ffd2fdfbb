/*
 * Hosts a camera preview inside a floating overlay and turns capture requests into calls on one
 * SelfCameraView. The public init(boolean, boolean, CameraListener) must run first. It sizes the
 * preview frame, builds the camera view and installs an inner listener that forwards camera events
 * to the caller's listener, adding toasts, vibration, keep-screen-on handling and a saved status.
 * A photo or recording requested while the camera is closed is remembered in mDelayAction and run
 * from onCameraOpened. Detaching from the window stops the location service and closes and
 * destroys the camera view.
 */
package com.zalredor.secretshoot.widget;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.roundview.RoundLinearLayout;
import com.mellavo.cameraxview.CameraException;
import com.mellavo.cameraxview.VideoResult;
import com.mellavo.cameraxview.controls.Facing;
import com.mellavo.cameraxview.controls.Mode;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.OriLocationService;
import com.zalredor.secretshoot.utils.ToastUtils;

import java.io.File;
import java.math.BigDecimal;

import camera.view.support.CameraCapabilities;
import camera.view.support.CameraListener;
import com.flyco.roundview.RoundViewDelegate;

/**
 * 悬浮框拍摄的对话框视图
 */
public class FloatCameraView extends FloatControlViewImpl {
    /**
     * Pending-action codes held in mDelayAction. Only one request can wait for the camera to open,
     * and a later request replaces an earlier one.
     */
    private final int DELAY_ACTION_UNDEFINE = 0;
    private final int DELAY_ACTION_TAKE_PHOTO = 1; //延时调用拍照
    private final int DELAY_ACTION_RECORD_VIDEO = 2; //延时调用录像

    /**
     * Caller-supplied listener set by init; it may be null, so every forward checks it first.
     */
    private CameraListener mCameraListener;
    private Context mContext;
    private FrameLayout flCameraLayout;
    private RoundLinearLayout flRootView;
    private View flLeftDrag, flRightDrag;
    /**
     * Created only by initCameraView and null until init(boolean, boolean, CameraListener) runs,
     * so the methods that use it, including onDetachedFromWindow, need that call first.
     */
    private SelfCameraView mSelfCameraView;
    private Vibrator mVibrator;
    private int mDelayAction = DELAY_ACTION_UNDEFINE;

    /**
     * Video orientation read once from preferences during construction and passed to the camera
     * view when it is created.
     */
    private int mOrientation;

    public FloatCameraView(Context context) {
        super(context);
        // Replaces the drag width set by the superclass constructor with this view's own
        // dimension, so showDragArea animates to this width.
        mDragWidth = getResources().getDimensionPixelSize(R.dimen.float_camera_drag_width);
        init(context);
    }

    // density尺寸转换的方法 如果要转换的是sp就使用scaledDensity进行转换
    private int dp2px(int dpValue) {
        // Multiplies density by dp in BigDecimal and rounds half up to whole pixels; for density
        // 2.75 and 45 dp, 123.75 becomes 124.
        float density = getResources().getDisplayMetrics().density;
        BigDecimal bigDecimal = new BigDecimal(density);
        return bigDecimal.multiply(new BigDecimal(dpValue)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private void init(Context context) {
        mContext = context;
        mOrientation = PreferenceManager.getInstance().getVideoOrientationSel();
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated tree as children of this FrameLayout, so the lookups
        // below search inside it.
        View view = inflater.inflate(R.layout.component_float_camera, this, true);
        flRootView = view.findViewById(R.id.fl_RootView);
        flCameraLayout = view.findViewById(R.id.fl_CameraLayout);
        flLeftDrag = view.findViewById(R.id.fl_LeftDrag);
        flRightDrag = view.findViewById(R.id.fl_RightDrag);
    }

    private void initCameraView(boolean isFront, boolean isSessionModeVid) {
        // The preview frame is sized for the given session mode before the camera view is added to
        // it.
        setupCameraPreviewSize(isSessionModeVid);
        // 初始化镜头
        mSelfCameraView = new SelfCameraView(mContext);
        flCameraLayout.addView(mSelfCameraView);
        Facing facing = isFront ? Facing.FRONT : Facing.BACK;
        mSelfCameraView.setCameraMode(isSessionModeVid ? Mode.VIDEO : Mode.PICTURE);
        mSelfCameraView.init(mOrientation, facing);
        mSelfCameraView.setSelfClickable(false);
        mSelfCameraView.setupCameraListener(new CameraListener() {
            private void saveCameraStatus() {
                // Packs facing and mode into bits, 0x0001 for front and 0x0002 for video, so front
                // plus video stores 3 and back plus picture stores 0.
                int cameraStatus = isFrontCamera() ? 0x0001 : 0;
                cameraStatus = isVideoSessionMode() ? (cameraStatus | 0x0002) : (cameraStatus & (~0x0002));
                PreferenceManager.getInstance().setBackstageCameraLastStatus(cameraStatus);
            }

            @Override
            public void onCameraClosed() {
                if (mCameraListener != null) {
                    mCameraListener.onCameraClosed();
                }
            }

            @Override
            public void onCameraError(CameraException exception) {
                setKeepScreenOn(false);
                // Only reasons 1, 2, 3 and 5 show a toast; any other reason still clears
                // keep-screen-on and is forwarded.
                switch (exception.getReason()) {
                    case 1:// 初始化摄像头错误
                    case 2:
                        showToast(mContext.getString(R.string.failed_to_start_preview_toast));
                        break;
                    case 3: // camera断开连接
                        showToast(mContext.getString(R.string.camera_disconnected_toast));
                        break;
                    case 5://录制失败
                        showToast(mContext.getString(R.string.video_record_failure));
                        break;
                }
                if (mCameraListener != null) {
                    mCameraListener.onCameraError(exception);
                }
            }

            @Override
            public void onCameraOpened(CameraCapabilities capabilities) {
                // The status is saved and the caller told about the open before any pending
                // capture runs.
                saveCameraStatus();
                if (mCameraListener != null) {
                    mCameraListener.onCameraOpened(capabilities);
                }
                switch (mDelayAction) {
                    case DELAY_ACTION_UNDEFINE:
                        break;
                    case DELAY_ACTION_TAKE_PHOTO:
                        takePhoto();
                        break;
                    case DELAY_ACTION_RECORD_VIDEO:
                        startRecord();
                        break;
                }
                // Cleared after the switch so a pending action runs once, not again on a later
                // open.
                mDelayAction = DELAY_ACTION_UNDEFINE;
            }

            @Override
            public void onPictureSave(File file) {
                // The same single short pulse marks a saved picture and the start of recording.
                vibratorToHintStart();
                if (mCameraListener != null) {
                    mCameraListener.onPictureSave(file);
                }
            }

            @Override
            public void onPictureShutter() {
                if (mCameraListener != null) {
                    mCameraListener.onPictureShutter();
                }
            }

            @Override
            public void onVideoRecordingStart() {
                vibratorToHintStart();
                // Kept on while recording; cleared again on camera error and on a recording end
                // that is not continued.
                setKeepScreenOn(true);
                if (mCameraListener != null) {
                    mCameraListener.onVideoRecordingStart();
                }
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                int reason = result.getReason();
                // For reasons 1 and 2 a new recording starts at once, and the caller gets no end
                // event, vibration or keep-screen-on change; any other reason ends the session.
                if (reason == 2 ||
                        reason == 1) {
                    startRecord();//自动续接摄像
                } else {
                    vibratorToHintStop();
                    setKeepScreenOn(false);
                    if (mCameraListener != null) {
                        mCameraListener.onVideoRecordingEnd();
                    }
                }
            }

            @Override
            public void onDisplayOffsetChanged(int displayOffset, boolean decorSizeChanged) {
            }
        });

    }

    private void onDestroyView() {
        // Called from onDetachedFromWindow, so init must have run before the view is detached.
        mSelfCameraView.close();
        mSelfCameraView.destroy();
    }

    private void setupCameraPreviewSize(boolean isSessionModeVid) {
        int imageWidth, imageHeight;
        int previewSize = PreferenceManager.getInstance().getFloatCameraPreviewSize();
        // Preference 1 picks the middle size and 2 the large one, and any other value falls back
        // to small; widths are shared by both modes while heights differ per mode.
        switch (previewSize) {
            case 1:
                imageWidth = getResources().getInteger(R.integer.float_camera_width_middle);
                imageHeight = isSessionModeVid ? getResources().getInteger(R.integer.float_camera_height_middle_vid) : getResources().getInteger(R.integer.float_camera_height_middle_pic);
                break;
            case 2:
                imageWidth = getResources().getInteger(R.integer.float_camera_width_large);
                imageHeight = isSessionModeVid ? getResources().getInteger(R.integer.float_camera_height_large_vid) : getResources().getInteger(R.integer.float_camera_height_large_pic);
                break;
            default:
                imageWidth = getResources().getInteger(R.integer.float_camera_width_small);
                imageHeight = isSessionModeVid ? getResources().getInteger(R.integer.float_camera_height_small_vid) : getResources().getInteger(R.integer.float_camera_height_small_pic);
                break;
        }

        // The integer resources are treated as dp values and converted to pixels here.
        imageWidth = dp2px(imageWidth);
        imageHeight = dp2px(imageHeight);

        ViewGroup.LayoutParams lp = flCameraLayout.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        flCameraLayout.setLayoutParams(lp);
        invalidate();
    }

    private void showToast(String text) {
        ToastUtils.showShortText(text);
    }

    private void startRecord() {
        // When the camera is closed the request is stored and open() is called, and onCameraOpened
        // then replays it.
        if (mSelfCameraView.isOpened()) {
            mSelfCameraView.startRecord();
        } else {
            mDelayAction = DELAY_ACTION_RECORD_VIDEO;
            mSelfCameraView.open();
        }
    }

    private void takePhoto() {
        if (mSelfCameraView.isOpened()) {
            mSelfCameraView.takePicture();
        } else {
            mDelayAction = DELAY_ACTION_TAKE_PHOTO;
            mSelfCameraView.open();
        }
    }

    private void vibratorToHintStart() {
        if (PreferenceManager.getInstance().isEnableVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later use a 100 ms one-shot at default amplitude. Older versions use
                // a pattern where {100, 100} waits 100 ms and then vibrates 100 ms, and -1 means
                // no repeat.
                VibrationEffect effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
                mVibrator.vibrate(effect);
            } else {
                long[] pattern = {100, 100};
                mVibrator.vibrate(pattern, -1);
            }
        }
    }

    private void vibratorToHintStop() {
        if (PreferenceManager.getInstance().isEnableVibrator()) {
            // Pattern entries alternate off and on times starting with off: vibrate 100 ms, pause
            // 100 ms, vibrate 100 ms, giving two pulses unlike the single start pulse.
            long[] pattern = {0, 100, 100, 100};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, -1);
                mVibrator.vibrate(effect);
            } else {
                mVibrator.vibrate(pattern, -1);
            }
        }
    }

    @Override
    public View getLeftDrag() {
        return flLeftDrag;
    }

    @Override
    public View getRightDrag() {
        return flRightDrag;
    }

    @Override
    public RoundViewDelegate getRootViewDelegate() {
        return flRootView.getDelegate();
    }

    public boolean isFrontCamera() {
        return mSelfCameraView.getFacing() == Facing.FRONT;
    }

    public boolean isPreview() {
        return mSelfCameraView.isOpened();
    }

    public boolean isRecording() {
        return mSelfCameraView.isTakingVideo();
    }

    public boolean isVideoSessionMode() {
        return mSelfCameraView.getCameraMode() == Mode.VIDEO;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The location service runs only while this view is attached; onDetachedFromWindow stops
        // it.
        OriLocationService.startService(mContext);
    }

    @Override
    public void onDetachedFromWindow() {
        // The service is stopped and the camera released before the superclass detach runs.
        OriLocationService.stopService(mContext);
        onDestroyView();
        super.onDetachedFromWindow();
    }

    public void startPreview() {
        mSelfCameraView.open();
    }

    public void stopPreview() {
        mSelfCameraView.close();
    }

    /**
     * 切换镜头
     *
     * @return 当前是否为前置摄像头
     */
    public boolean switchCamera() {
        // Returns the facing reported by toggleCamera, so true means the camera now faces front.
        Facing newFacing = mSelfCameraView.toggleCamera();
        return newFacing == Facing.FRONT;
    }

    /**
     * 切换拍摄模式
     *
     * @return 切换后的模式是否为录制模式
     */
    public boolean switchSessionMode() {
        boolean isSessionModeVid = true;
        if (mSelfCameraView.getCameraMode() == Mode.PICTURE) {
            // The preview frame is resized before the mode changes, since picture and video use
            // different heights.
            setupCameraPreviewSize(true);
            mSelfCameraView.setCameraMode(Mode.VIDEO);
        } else {
            isSessionModeVid = false;
            setupCameraPreviewSize(false);
            mSelfCameraView.setCameraMode(Mode.PICTURE);
        }
        return isSessionModeVid;
    }

    /**
     * 根据当前模式，切换至拍照或录制
     */
    public void toggleCapture() {
        // In picture mode each call takes one photo; in video mode it starts or stops recording.
        if (mSelfCameraView.getCameraMode() == Mode.PICTURE) {
            takePhoto();
        } else {
            toggleRecord();
        }
    }

    /**
     * 切换闪光灯开启状态
     */
    public void toggleFlash() {
        // Sets the opposite of the current torch state, so two calls restore the original state.
        boolean isTorchEnable = mSelfCameraView.getTorchStatus();
        mSelfCameraView.enableTorch(!isTorchEnable);
    }

    /**
     * 切换启动或停止录制视频
     */
    public void toggleRecord() {
        // Stops only when a video is being taken; otherwise startRecord records at once or after
        // the camera opens.
        if (isRecording()) {
            mSelfCameraView.stopRecord();
        } else {
            startRecord();
        }
    }

    /**
     * 设置摄像头属性
     *
     * @param isFront 是否为前置摄像头
     */
    public void init(boolean isFront, boolean isSessionModeVid, CameraListener cameraListener) {
        // The listener is stored before the camera view is built, so events from creation on can
        // reach it.
        mCameraListener = cameraListener;
        initCameraView(isFront, isSessionModeVid);
    }
}
