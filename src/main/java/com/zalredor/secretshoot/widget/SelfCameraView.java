/*
 * Wraps a CameraXView with a watermark overlay whose text is refreshed by a MarkTimer and whose
 * placement follows device rotation. The constructor inflates the layout and adds a
 * WatermarkInfoView. init then builds the timer and configures the camera from PreferenceManager
 * settings. Camera events reach one inner listener, which shows toasts for errors, restarts
 * recording after result codes 1 and 2, saves captured bitmaps off the main thread, rotates the
 * watermark and forwards the rest to the listener given to setupCameraListener. init and
 * setCameraMode must both run before the camera opens, since the timer and the orientation
 * callback use the fields they assign; open, close and destroy then drive the camera's lifetime.
 */
package com.zalredor.secretshoot.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.CamcorderProfile;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import timer.MarkTimer;
import timer.MarkTimerCallback;

import com.mellavo.cameraxview.CameraException;
import com.mellavo.cameraxview.CameraXView;
import com.mellavo.cameraxview.VideoResult;
import com.mellavo.cameraxview.controls.Audio;
import com.mellavo.cameraxview.controls.Facing;
import com.mellavo.cameraxview.controls.Mode;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.bean.WaterMarkBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.Logger;
import com.zalredor.secretshoot.utils.OrientationRotator;
import com.zalredor.secretshoot.utils.ToastUtils;

import camera.view.support.CameraCapabilities;
import camera.view.support.CameraListener;

import decimal.DecimalUtils;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import observer.TimerObserver;

import screen.ScreenUtils;

import ui.FileManager;

public class SelfCameraView extends FrameLayout {

    private Context mContext;

    private CameraXView viewPhoenixCamera;

    /**
     * Outer listener that receives forwarded events; it is null until setupCameraListener and
     * again after destroy, and each forward checks for null first.
     */
    private CameraListener mCameraListener;
    private FrameLayout flWatermarkInfo;

    private WatermarkInfoView mWatermarkInfoView;
    /**
     * Assigned only in init; each open passes it to the camera as the requested orientation.
     */
    private int mOrientation;

    /**
     * Created in init; started on every camera open and stopped by close and by onCameraClosed.
     */
    private MarkTimer mMarkTimer;

    /**
     * Picture or video watermark settings chosen in setCameraMode; every timer tick and every
     * orientation change reads them.
     */
    private WaterMarkBean mWaterMarkBean;

    /**
     * 屏幕的宽度，像素
     */
    private int mScreenWidth;
    /**
     * 屏幕的高度，像素
     */
    private int mScreenHeight;
    /**
     * 水印显示与边框的间距，像素
     */
    private int mWatermarkLayoutMargin;

    public interface OnInterruptClickListener {
        void onClick();
    }

    /**
     * Places and rotates the watermark container when the device orientation changes.
     */
    private OrientationRotator mCornerPosUtil;


    /**
     * Only inflates and sets up the watermark overlay; the screen size and base margin cached here
     * are what onLayout scales against, and the camera itself stays unconfigured until init.
     */
    public SelfCameraView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.layout_self_camera, this, true);

        viewPhoenixCamera = root.findViewById(R.id.view_PhoenixCamera);
        flWatermarkInfo = root.findViewById(R.id.fl_WatermarkInfo);

        mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mScreenHeight = ScreenUtils.getScreenHeight(mContext);
        mWatermarkLayoutMargin = getResources().getDimensionPixelSize(R.dimen.watermark_layout_margin);
        mCornerPosUtil = new OrientationRotator();
        mWatermarkInfoView = new WatermarkInfoView(context);
        flWatermarkInfo.addView(mWatermarkInfoView);
    }

    /**
     * Applies the stored preferences, starting with preview stream size, torch and audio, then
     * facing and mode. It then installs the single inner listener that handles every camera event
     * before anything reaches mCameraListener.
     */
    private void initCameraView(CameraXView cameraView, Facing facing) {
        //并行视频录制，开关
        final boolean enableVideoParallel = PreferenceManager.getInstance().isEnableVideoConcurrent();
        //预览流大小
        setPreviewStreamSize();
        //视频录制时间区间
        final int maxDuration = (int) PreferenceManager.getInstance().getVideoRecordTimeSection();

        //默认关闭闪光灯
        cameraView.enableTorch(false);
        //默认打开麦克风
        cameraView.setAudio(Audio.ON);
        //设置默认摄像头方向和默认拍摄模式
        cameraView.setFacingAndMode(facing, enableVideoParallel);
        //并行视频配置
        if (enableVideoParallel) {
            // Alpha and scale are stored as percentages and divided by 100, so a stored 40 becomes
            // 0.4.
            cameraView.configureViewPort(
                    PreferenceManager.getInstance().getVideoConcurrentAlpha() / 100.0f,
                    PreferenceManager.getInstance().getVideoConcurrentScale() / 100.0f,
                    PreferenceManager.getInstance().getVideoConcurrentPosition());
        }
        //视频镜像录制
        cameraView.setVideoMirrorMode(PreferenceManager.getInstance().getVideoMirrorMode());
        //图片拍摄方式
        cameraView.setImageCaptureMode(PreferenceManager.getInstance().getImageCaptureModeSel());
        //图片拍摄质量
        cameraView.setImageQualityValue(PreferenceManager.getInstance().getImageCaptureQuality());
        //高帧率视频录制
        cameraView.setHighFrameRateEnabled(PreferenceManager.getInstance().isEnableVideoHighFrameRate());
        //视频录制时间区间
        cameraView.setVideoMaxDuration(maxDuration);
        //设置是否要求自动计算垂直方向的输出模式
        cameraView.setUseDeviceOrientation(true);
        //视频的最大尺寸
        if (!AppUtils.isAndroidROrLater()) {
            // The size cap is applied only when AppUtils.isAndroidROrLater() returns false.
            cameraView.setVideoMaxSize(3000000000L);
        }
        // Stabilization is only ever switched on here, so a false preference leaves the camera's
        // own default.
        if (PreferenceManager.getInstance().isVideoStabilization()) {
            cameraView.setStabilizationEnabled(true);
        }
        cameraView.addCameraListener(new CameraListener() {
            // Marks a recording restarted internally after a failed result, so that its start
            // event is kept from the outer listener. The open, error, video-taken, recording start
            // and end and close callbacks all clear it.
            boolean isAutoStart = false;

            @Override
            public void onCameraOpened(CameraCapabilities capabilities) {
                isAutoStart = false;
                // Watermark text updates begin only once the camera is open, which needs init to
                // have created the timer.
                mMarkTimer.start();
                if (null != mCameraListener) {
                    mCameraListener.onCameraOpened(capabilities);
                }
                // The wide-angle preference is applied only to the back camera.
                if (cameraView.getFacing() == Facing.BACK && PreferenceManager.getInstance().isEnableWideCamera()) {
                    cameraView.setWideAngleZoom(true);
                }
            }

            @Override
            public void onCameraError(CameraException exception) {
                isAutoStart = false;
                // Codes 1 and 2 share the preview-failure toast, 3 shows the disconnected toast
                // and 4 the capture-failed toast. Any other code shows nothing but is still
                // forwarded.
                switch (exception.getCode()) {
                    case 1:
                    case 2:
                        ToastUtils.showShortResource(R.string.failed_to_start_preview_toast);
                        break;
                    case 3:
                        ToastUtils.showShortResource(R.string.camera_disconnected_toast);
                        break;
                    case 4:
                        ToastUtils.showShortResource(R.string.capture_failed_toast);
                        break;
                }
                if (null != mCameraListener) {
                    mCameraListener.onCameraError(exception);
                }
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                isAutoStart = false;
                //视频录制失败时，自动重新开始录制
                switch (result.getCode()) {
                    // For these codes the result is not forwarded; the flag is set before
                    // startRecord, so the onVideoRecordingStart that follows is hidden too.
                    case 2:
                    case 1:
                        isAutoStart = true;
                        startRecord();
                        break;
                    default:
                        if (null != mCameraListener) {
                            mCameraListener.onVideoTaken(result);
                        }
                        break;
                }
            }

            @Override
            public void onVideoRecordingStart() {
                //自动重启的录制不再通知外部
                if (!isAutoStart) {
                    if (null != mCameraListener) {
                        mCameraListener.onVideoRecordingStart();
                    }
                }
                // Cleared after the check, so only the first start after a restart is hidden.
                isAutoStart = false;
            }

            @Override
            public void onVideoRecordingEnd() {
                isAutoStart = false;
                if (null != mCameraListener) {
                    mCameraListener.onVideoRecordingEnd();
                }
            }

            @Override
            public void onVideoRecordingStatus(long duration) {
                if (null != mCameraListener) {
                    // The raw duration is multiplied by 1000 before formatting, so a value of 5
                    // reaches formatDuration as 5000.
                    mCameraListener.onVideoRecordingStatus(AppUtils.formatDuration(duration * 1000));
                }
            }

            @Override
            public void onPictureTaken(Bitmap bitmap) {
                // Saving is asynchronous, and the outer listener learns of the picture only
                // through onPictureSave once the file is written.
                savePicture(bitmap);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                // While the watermark is hidden, rotation updates are skipped and the container
                // keeps its last placement.
                if (!isWatermarkVisible()) {
                    return;
                }
                updateWatermarkOrientation(orientation);
            }

            @Override
            public void onDisplayOffsetChanged(int displayOffset, boolean decorSizeChanged) {
                if (null != mCameraListener) {
                    mCameraListener.onDisplayOffsetChanged(displayOffset, decorSizeChanged);
                }
            }

            @Override
            public void onZoomChanged(float factor, float ratio, float[] zoomRatios, PointF[] zoomPoints) {
                if (null != mCameraListener) {
                    mCameraListener.onZoomChanged(factor, ratio, zoomRatios, zoomPoints);
                }
            }

            @Override
            public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] exposurePoints) {
                if (null != mCameraListener) {
                    mCameraListener.onExposureCorrectionChanged(newValue, bounds, exposurePoints);
                }
            }

            @Override
            public void onWideCameraChanged(boolean enable) {
                if (null != mCameraListener) {
                    // The preference is stored only when an outer listener is set.
                    PreferenceManager.getInstance().setEnableWideCamera(enable);
                    mCameraListener.onWideCameraChanged(enable);
                }
            }

            @Override
            public void onCameraClosed() {
                // Stops the timer even when the camera closes without close() being called.
                stopWatermarkTimer();
                if (null != mCameraListener) {
                    mCameraListener.onCameraClosed();
                }
                isAutoStart = false;
            }
        });
    }

    /**
     * The stored resolution selection doubles as a CamcorderProfile quality id, for both the
     * bitrate lookup and setVideoResolution.
     */
    private void setPreviewStreamSize() {
        int videoResolutionSel = PreferenceManager.getInstance().getVideoResolutionSel();
        CamcorderProfile camcorderProfile;
        if (CamcorderProfile.hasProfile(videoResolutionSel)) {
            camcorderProfile = CamcorderProfile.get(videoResolutionSel);
        } else {
            camcorderProfile = null;
        }
        // Fallback base bitrate, used when the device has no profile for the selection.
        int videoBitRate = 20_000_000;
        if (null != camcorderProfile) {
            videoBitRate = camcorderProfile.videoBitRate;
        }
        // The base bitrate is scaled by this factor and truncated to int; for example, 0.5 with no
        // profile gives 10,000,000.
        float videoQualityScale = PreferenceManager.getInstance().getVideoQualityScale();
        //视频的码率
        viewPhoenixCamera.setVideoBitRate((int) (videoQualityScale * videoBitRate));
        viewPhoenixCamera.setVideoResolution(videoResolutionSel);
    }

    private void stopWatermarkTimer() {
        mMarkTimer.stop();
    }

    /**
     * Relies on setCameraMode having already assigned the watermark settings.
     */
    private boolean isWatermarkVisible() {
        return mWaterMarkBean.isVisibleWatermark();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new file from FileManager on the io
     * scheduler. It then reports on the main thread, with a toast on failure and otherwise
     * onPictureSave to the outer listener.
     */
    private void savePicture(final Bitmap bitmap) {
        Observable.just(bitmap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Bitmap, File>() {
                    @Override
                    public File apply(Bitmap bitmap) {
                        // Encoding runs on the scheduler passed to subscribeOn, and the result is delivered
                        // on the one passed to observeOn. A null file means creation or writing failed,
                        // and onDoNext shows a toast for it.
                        File dstFile = FileManager.getInstance().createImageFile();
                        try {
                            FileOutputStream fos = new FileOutputStream(dstFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            return dstFile;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TimerObserver<File>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onDoNext(File file) {
                        if (null == file) {
                            ToastUtils.showShortResource(R.string.failed_to_save_image);
                        } else if (null != mCameraListener) {
                            mCameraListener.onPictureSave(file);
                        }
                    }

                    @Override
                    public void onDoError(Throwable throwable) {
                        // Stream errors show the same save-failure text with the throwable's
                        // message appended after a full-width colon.
                        ToastUtils.showShortText(getResources().getString(R.string.failed_to_save_image) + "：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 初始化水印计时器和摄像头参数
     */
    public void init(int defaultOrientation, Facing defaultFacing) {
        // Must run before open, close or any camera callback, because they use the timer created
        // here and the orientation stored here.
        mOrientation = defaultOrientation;
        // Each tick resets all four watermark lines. A disabled time, address or coordinate line
        // is set to an empty string, and the custom line is always set. Location is read from the
        // application again on every tick.
        mMarkTimer = new MarkTimer(new MarkTimerCallback.TextSetter() {
            @Override
            public void setText(String text) {
                String address = MyApplication.getInstance().getLocation().getAddress();
                String coordinatesStr = MyApplication.getInstance().getLocation().getCoordinatesStr();

                mWatermarkInfoView.setupTimeContent(!mWaterMarkBean.getEnableTime() ? "" : text);
                mWatermarkInfoView.setupAddressContent(!mWaterMarkBean.getEnableAddress() ? "" : address);
                mWatermarkInfoView.setupCoordinatesContent(!mWaterMarkBean.getEnableCoordinate() ? "" : coordinatesStr);
                mWatermarkInfoView.setupCustomContent(mWaterMarkBean.getCustomContent());
            }
        });

        // The camera is configured last, so the timer already exists when onCameraOpened starts
        // it.
        initCameraView(viewPhoenixCamera, defaultFacing);
    }

    /**
     * The requested orientation comes from init, while the device orientation is always given as
     * ROTATION_90 before the camera starts.
     */
    public void open() {
        //设置请求的画面方向
        viewPhoenixCamera.setRequestOrientation(mOrientation);
        //设置设备方向
        viewPhoenixCamera.setDeviceOrientation(Surface.ROTATION_90);
        //启动摄像头
        viewPhoenixCamera.startCamera();
    }

    public void close() {
        // The timer stops before the camera, so no more watermark ticks run while it shuts down.
        stopWatermarkTimer();
        viewPhoenixCamera.stopCamera();
    }

    /**
     * The outer listener is dropped first, so nothing is forwarded while the camera's listeners
     * are cleared and it is released.
     */
    public void destroy() {
        mCameraListener = null;
        viewPhoenixCamera.clearListeners();
        viewPhoenixCamera.release();
    }

    /**
     * Each recording gets a new file. If FileManager returns null, a toast is shown and no
     * recording starts. The persistent-recording preference is read again on every start.
     */
    public void startRecord() {
        File videoFile = FileManager.getInstance().createVideoFile();
        if (null == videoFile) {
            ToastUtils.showShortResource(R.string.failed_to_create_file);
        } else {
            viewPhoenixCamera.startRecording(videoFile, PreferenceManager.getInstance().isEnableVideoPersistentRecording());
        }
    }

    public void stopRecord() {
        viewPhoenixCamera.stopRecording();
    }

    public void startOrStopRecord() {
        if (null == viewPhoenixCamera) {
            return;
        }
        if (viewPhoenixCamera.isRecording()) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    public void takePicture() {
        viewPhoenixCamera.takePicture();
    }

    public boolean isEnableCameraConcurrent() {
        return viewPhoenixCamera.isVideoMode();
    }

    /**
     * Switching is allowed when not recording or when the recording is persistent; unlike
     * toggleCamera, this does not check picture capture.
     */
    public boolean isEnableToggleCamera() {
        return !isTakingVideo() || isPersistentRecording();
    }

    public Facing toggleCamera() {
        // A refused switch returns the unchanged facing, so callers can compare the result with
        // getFacing to tell.
        if (isTakingPicture()
                || (isTakingVideo() && !isPersistentRecording())) {
            return viewPhoenixCamera.getFacing();
        }
        return viewPhoenixCamera.toggleFacing();
    }

    public boolean getTorchStatus() {
        return viewPhoenixCamera.getTorchStatus();
    }

    public void enableTorch(boolean enable) {
        viewPhoenixCamera.enableTorch(enable);
    }

    /**
     * Changes the mode, swaps in the matching watermark settings and enables the camera overlay
     * only when that watermark is visible. It must run before the camera opens, so the timer and
     * orientation callbacks have settings to read.
     */
    public void setCameraMode(Mode cameraMode) {
        viewPhoenixCamera.setMode(cameraMode);
        if (cameraMode == Mode.PICTURE) {
            this.mWaterMarkBean = PreferenceManager.getInstance().getPictureWaterMark();
        } else {
            this.mWaterMarkBean = PreferenceManager.getInstance().getVideoWaterMark();
        }
        this.viewPhoenixCamera.setOverlayEnabled(this.mWaterMarkBean.isVisibleWatermark());
    }

    public void setLinearZoom(float linearZoom) {
        viewPhoenixCamera.setLinearZoom(linearZoom);
    }

    /**
     * 设置曝光值
     */
    public void setExposureCompensation(int exposureCompensation) {
        viewPhoenixCamera.setExposureCompensation(exposureCompensation);
    }

    public Mode getCameraMode() {
        return viewPhoenixCamera.getMode();
    }

    public Facing getFacing() {
        return viewPhoenixCamera.getFacing();
    }

    public boolean isOpened() {
        return viewPhoenixCamera.isCameraBound();
    }

    public boolean isTakingPicture() {
        return viewPhoenixCamera.isCapturing();
    }

    public boolean isTakingVideo() {
        return viewPhoenixCamera.isRecording();
    }

    /**
     * 当前视频录制模式是否是持续的
     */
    public boolean isPersistentRecording() {
        return viewPhoenixCamera.hasActiveRecording();
    }

    public void setupCameraListener(CameraListener cameraListener) {
        this.mCameraListener = cameraListener;
    }

    public void setupAspectRatio(Size size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Portrait keeps the width, either measured or the screen width before the first measure,
        // and derives the height as width × size height / size width. Integer division truncates,
        // so width 1080 with Size(1920, 1080) gives a height of 607.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode
            int width = getMeasuredWidth();
            if (width == 0) {
                width = ScreenUtils.getScreenWidth(mContext);
            }
            layoutParams.width = width;
            layoutParams.height = width * size.getHeight() / size.getWidth();
        } else {
            // Landscape mode
            int height = getMeasuredHeight();
            if (height == 0) {
                height = ScreenUtils.getScreenHeight(mContext);
            }
            // Landscape keeps the height and derives the width; height 1080 with Size(1920, 1080)
            // gives a width of 1920.
            layoutParams.height = height;
            layoutParams.width = height * size.getWidth() / size.getHeight();
        }
        viewPhoenixCamera.setLayoutParams(layoutParams);
    }

    private void measureView(View view, int targetWidth, int targetHeight, int margin) {
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (fl.height == targetHeight) {
            return;
        }
        fl.width = targetWidth;
        fl.height = targetHeight;
        fl.rightMargin = margin;
        fl.leftMargin = margin;
        fl.bottomMargin = margin;
        view.setLayoutParams(fl);
    }

    public void setSelfClickable(boolean clickable) {
        viewPhoenixCamera.setSelfClickable(clickable);
    }

    public void setWideAngleCamera(boolean enable) {
        viewPhoenixCamera.setWideAngleZoom(enable);
    }

    public float getWideCameraValue() {
        return viewPhoenixCamera.getWideAngleCameraValue();
    }

    /**
     * 布局尺寸变化时，按当前尺寸与屏幕尺寸的比例缩放水印显示。
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real size change rescales. Comparing the shorter side of this view with the
        // shorter screen side keeps the ratio independent of orientation.
        if (changed) {
            Logger.logInfo("onLayout:left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom);
            float ratio = DecimalUtils.ratio(Math.min(right - left, bottom - top), Math.min(mScreenWidth, mScreenHeight), 6, 4).floatValue();
            scaleWatermarkMargin(ratio);
            mWatermarkInfoView.setupScale(ratio);
        }
    }

    /**
     * The margin scales from the dimen base and truncates, so 32 px at ratio 0.5 gives 16 on all
     * four sides.
     */
    private void scaleWatermarkMargin(float ratio) {
        int margin = (int) (mWatermarkLayoutMargin * ratio);
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) flWatermarkInfo.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        flWatermarkInfo.setLayoutParams(layoutParams);
    }

    private String formatCoordinates(double value) {
        DecimalFormat format = new DecimalFormat("#.00000");
        return format.format(value);
    }

    /**
     * Maps 0, 90, 180 and 270 to the pairs (0,0), (1,1), (2,0) and (3,-1). Any other value keeps
     * the previous pair but still sets the rotation and reapplies the placement at the watermark's
     * configured position.
     */
    private void updateWatermarkOrientation(int orientation) {
        switch (orientation) {
            case 0: {
                mCornerPosUtil.setOrientation(0, 0);
            }
            break;
            case 90: {
                mCornerPosUtil.setOrientation(1, 1);
            }
            break;
            case 180: {
                mCornerPosUtil.setOrientation(2, 0);
            }
            break;
            case 270: {
                mCornerPosUtil.setOrientation(3, -1);
            }
            break;
        }
        /*
         * 水印按设备方向的反方向旋转，即 360-orientation，使其保持正确朝向。
         */
        mCornerPosUtil.setRotationDegrees(360 - orientation);
        // For example, orientation 90 rotates the container by 270 degrees, and 0 rotates it by
        // 360.
        mCornerPosUtil.applyRotation(flWatermarkInfo, mWaterMarkBean.getPosition());
    }

    public int getOrientation() {
        return mOrientation;
    }
}
