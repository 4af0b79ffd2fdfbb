package com.zalredor.secretshoot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellavo.cameraxview.CameraException;
import com.mellavo.cameraxview.CameraXView;
import com.mellavo.cameraxview.controls.Facing;
import com.mellavo.cameraxview.controls.Mode;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.TestCameraX;
import com.zalredor.secretshoot.activity.TakeActivity;
import com.zalredor.secretshoot.bean.WaterMarkBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.OriLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import camera.view.support.CameraCapabilities;
import camera.view.support.CameraListener;
import camera.view.support.ViewIds;
import ui.AppNavigator;

/** The camera stack: capture from the home screen, the floating camera view and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CameraTest {
    @Rule
    public TestName name = new TestName();
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // CameraX's provider lives as long as the process: start it afresh on this test's cameras and screen.
        TestCameraX.reset();
        CameraManager cm = app.getSystemService(CameraManager.class);
        shadowOf(cm).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        if (!name.getMethodName().startsWith("noFront")) {
            shadowOf(cm).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
        }
        // CameraX reads the video encoders even for photos (the recorder's qualities).
        for (String mime : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(format).setIsEncoder(true);
            if (mime.startsWith("video")) {
                MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
                level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
                caps.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level});
            }
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test." + mime)
                    .setIsEncoder(true).setCapabilities(caps.build()).build());
        }
    }

    @After
    public void tearDown() throws Exception {
        TestCameraX.reset();
    }

    /** A camera as Robolectric's CameraManager can describe it: full level, 4:3 sensor, exposure -6..6. */
    private static CameraCharacteristics camera(int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1440));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        s.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0});
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080))
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1920, 1080))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                // 0x21 is the HAL's BLOB format, which the map reports as JPEG.
                .addOutputSize(0x21, new Size(1920, 1440))
                .addOutputSize(0x21, new Size(640, 480))
                .build());
        return c;
    }

    /** CameraX works on its own threads: runs the main looper (and its clock) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Lets CameraX's threads and the main looper run for a while (two seconds of its clock). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Records what a camera view reports. */
    private final CameraListener recorder = new CameraListener() {
        @Override
        public void onCameraOpened(CameraCapabilities capabilities) {
            events.add("opened");
        }

        @Override
        public void onCameraError(CameraException exception) {
            events.add("error " + exception.getReason());
        }

        @Override
        public void onExposureCorrectionChanged(float value, float[] bounds, PointF[] points) {
            events.add("exposure " + value + " of " + bounds[0] + ".." + bounds[1]);
        }
    };

    /** Opens a take screen the way the home screen's buttons do. */
    private TakeActivity openTake(Consumer<Activity> navigate) throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        navigate.accept(home);
        Intent take = shadowOf(home).getNextStartedActivity();
        TakeActivity screen = Robolectric.buildActivity(TakeActivity.class, take).setup().visible().get();
        if (screen.cameraView != null) {
            waitFor(() -> screen.cameraView.isOpened());
            assertTrue(screen.cameraView.isOpened());
        }
        return screen;
    }

    private static void touch(View view, int action, float x, float y, long downTime, long delay) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + delay, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, now, 0);
        touch(view, MotionEvent.ACTION_UP, x, y, now, 50);
    }

    @Test
    public void photoScreenOpensTheRearCameraAndATapOnTheScreenRequestsThePicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TakeActivity screen = openTake(home -> AppNavigator.startTakePic(home));
        assertEquals(Facing.BACK, screen.cameraView.getFacing());
        assertEquals(app.getString(R.string.take_hint_picture), screen.hintText.getText().toString());
        // A finger on the screen is the shutter (the preview does not take it as a focus tap).
        tap(screen.getWindow().getDecorView(), 300, 400);
        settle();
        assertNull(ShadowToast.getLatestToast());
        // Robolectric's camera sends no frame: the request waits in CameraX until the camera
        // closes, which fails it, and the user is told.
        screen.cameraView.close();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.capture_failed_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.take_hint_failed), screen.hintText.getText().toString());
    }

    @Test
    public void photoScreenLocatesItsWatermarkWhileTheCameraIsOpen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WaterMarkBean mark = new WaterMarkBean();
        mark.setEnableAddress(true);
        mark.setEnableCoordinate(true);
        PreferenceManager.getInstance().setPictureWaterMark(mark);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The watermark's overlay needs GL, which Robolectric lacks: no camera is bound here, and
        // the camera's open is dispatched as CameraX reports it.
        CameraManager cm = app.getSystemService(CameraManager.class);
        shadowOf(cm).removeCamera("0");
        shadowOf(cm).removeCamera("1");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.startTakePic(home);
        ActivityController<TakeActivity> take = Robolectric.buildActivity(TakeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Intent located = shadowOf(app).getNextStartedService();
        assertEquals(OriLocationService.class.getName(), located.getComponent().getClassName());
        Robolectric.buildService(OriLocationService.class, located).create();
        SelfCameraView view = take.get().cameraView;
        ((CameraXView) view.findViewById(R.id.view_PhoenixCamera)).dispatcher.dispatchOnCameraOpened(null);
        TextView coordinatesLine = view.findViewById(R.id.tv_WaterMarkCoordinates);
        waitFor(() -> coordinatesLine.getText().toString().endsWith("116.40000, 39.90000"));
        assertTrue(coordinatesLine.getText().toString().endsWith("116.40000, 39.90000"));
        // Closing the screen closes the camera and stops the service.
        take.pause().stop().destroy();
        assertEquals(OriLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void videoScreenRecordsAtOnceAndAFailedRecordingIsNotReportedSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MyApplication.getInstance().removeFlag(TakeActivity.TYPE_VIDEO);
        PreferenceManager.getInstance().setEnableVideoPreview(false);
        TakeActivity screen = openTake(home -> AppNavigator.startTakeVideo(home, true));
        // The recording reaches CameraX's recorder, whose encoder gets no input surface here.
        String failed = app.getString(R.string.take_hint_failed);
        waitFor(() -> failed.contentEquals(screen.hintText.getText()));
        assertEquals(failed, screen.hintText.getText().toString());
        settle();
        assertFalse(screen.cameraView.isTakingVideo());
        assertFalse(MyApplication.getInstance().hasFlag(TakeActivity.TYPE_VIDEO));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(failed, screen.hintText.getText().toString());
        // CameraX's start of a recording (which needs real frames) hides the preview, as
        // "preview while recording" is off; the recording's end shows it again.
        CameraXView camera = screen.findViewById(R.id.view_PhoenixCamera);
        camera.dispatcher.dispatchOnVideoRecordingStart();
        ShadowLooper.idleMainLooper();
        assertEquals(0f, screen.cameraView.getAlpha(), 0f);
        camera.dispatcher.dispatchOnVideoRecordingEnd();
        ShadowLooper.idleMainLooper();
        assertEquals(1f, screen.cameraView.getAlpha(), 0f);
    }

    @Test
    public void audioRecorderRecordsTheMicrophoneAndItsErrorStopsTheRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MyApplication.getInstance().removeFlag(TakeActivity.TYPE_AUDIO);
        TakeActivity screen = openTake(home -> AppNavigator.startTakeAudio(home));
        ShadowMediaRecorder mic = shadowOf(screen.audioRecorder.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, mic.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, mic.getAudioEncoder());
        assertEquals(screen.audioRecorder.outputFile.getPath(), mic.getOutputPath());
        assertTrue(screen.audioRecorder.outputFile.getName().matches("AUD_\\d{8}_\\d{6}_\\d{3}\\.m4a"));
        // The recorder fails while recording: it is stopped and released, and nothing is announced.
        mic.getErrorListener().onError(screen.audioRecorder.recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertFalse(screen.audioRecorder.isRecording());
        assertNull(screen.audioRecorder.recorder);
        assertEquals(app.getString(R.string.take_hint_failed), screen.hintText.getText().toString());
        screen.findViewById(R.id.fl_TakeRoot).performClick();
        assertFalse(MyApplication.getInstance().hasFlag(TakeActivity.TYPE_AUDIO));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void floatCameraTakesThePhotoOnceOpenAndSwitchesCamera() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FloatCameraView view = new FloatCameraView(host);
        view.init(true, false, recorder);
        host.setContentView(view);
        assertEquals(OriLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(view.isPreview());
        // The capture button opens the camera and takes the photo once it is open.
        view.toggleCapture();
        waitFor(() -> view.isPreview());
        assertEquals(Arrays.asList("opened"), events);
        assertTrue(view.isFrontCamera());
        assertEquals(1, PreferenceManager.getInstance().getBackstageCameraLastStatus());
        // No frame comes; switching cameras ends the waiting capture (4) and opens the rear one.
        assertFalse(view.switchCamera());
        waitFor(() -> events.size() == 3);
        assertEquals(Arrays.asList("opened", "error 4", "opened"), events);
        assertEquals(0, PreferenceManager.getInstance().getBackstageCameraLastStatus());
        ((ViewGroup) view.getParent()).removeView(view);
        assertEquals(OriLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        settle();
        assertFalse(view.isPreview());
    }

    /** A camera view that handles its own touches, in a screen of its own. */
    private SelfCameraView openSelfCamera(Facing facing) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelfCameraView view = new SelfCameraView(host);
        host.setContentView(view);
        view.setCameraMode(Mode.PICTURE);
        view.init(0, facing);
        view.setupCameraListener(recorder);
        ShadowLooper.idleMainLooper();
        view.open();
        waitFor(() -> !events.isEmpty());
        return view;
    }

    @Test
    public void gesturesFocusWhereTappedAndAVerticalScrollSetsTheExposure() throws Exception {
        SelfCameraView view = openSelfCamera(Facing.BACK);
        view.setSelfClickable(true);
        CameraXView camera = view.findViewById(R.id.view_PhoenixCamera);
        View ring = camera.markerOverlay.getChildAt(0);
        tap(camera, 300, 400);
        ShadowLooper.idleMainLooper();
        assertEquals(300 - ring.getWidth() / 2f, ring.getTranslationX(), 0.5f);
        assertEquals(400 - ring.getHeight() / 2f, ring.getTranslationY(), 0.5f);
        assertEquals(1f, ring.findViewById(ViewIds.focusMarkerContainer).getAlpha(), 0f);
        // Up 600 of the view's 1920 px: that share of the -6..6 range (3.75), applied in whole steps.
        events.clear();
        long now = SystemClock.uptimeMillis();
        touch(camera, MotionEvent.ACTION_DOWN, 300, 1200, now, 0);
        for (int k = 1; k <= 10; k++) {
            touch(camera, MotionEvent.ACTION_MOVE, 300, 1200 - k * 60, now, k * 16);
        }
        touch(camera, MotionEvent.ACTION_UP, 300, 600, now, 200);
        ShadowLooper.idleMainLooper();
        assertEquals("exposure 3.75 of -6.0..6.0", events.get(events.size() - 1));
        assertEquals(3, camera.camera.getCameraInfo().getExposureState().getExposureCompensationIndex());
    }

    @Test
    public void noFrontCameraIsReportedAsAPreviewThatCannotStart() throws Exception {
        SelfCameraView view = openSelfCamera(Facing.FRONT);
        assertEquals(Arrays.asList("error 1"), events);
        assertFalse(view.isOpened());
        assertEquals(app.getString(R.string.failed_to_start_preview_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watermarkTurnsWithTheDeviceAndKeepsItsCorner() {
        WaterMarkBean mark = new WaterMarkBean();
        mark.setCustomContent("Ann");
        PreferenceManager.getInstance().setVideoWaterMark(mark);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelfCameraView view = new SelfCameraView(host);
        host.setContentView(view);
        view.setCameraMode(Mode.VIDEO);
        view.init(0, Facing.BACK);
        CameraXView camera = view.findViewById(R.id.view_PhoenixCamera);
        View watermark = view.findViewById(R.id.fl_WatermarkInfo);
        // Stored corner 2 is the bottom right of the upright picture; the device turns as the
        // orientation sensor reports it.
        int[][] expected = {{0, Gravity.BOTTOM | Gravity.RIGHT, 0}, {90, Gravity.TOP | Gravity.RIGHT, 270},
                {180, Gravity.TOP | Gravity.LEFT, 180}, {270, Gravity.BOTTOM | Gravity.LEFT, 90}};
        for (int[] turn : expected) {
            camera.dispatcher.onDeviceOrientationChanged(turn[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(turn[1], ((FrameLayout.LayoutParams) watermark.getLayoutParams()).gravity);
            assertEquals(turn[2], watermark.getRotation() % 360, 0f);
        }
        // Without a watermark there is nothing to turn.
        PreferenceManager.getInstance().setVideoWaterMark(new WaterMarkBean());
        view.setCameraMode(Mode.VIDEO);
        camera.dispatcher.onDeviceOrientationChanged(90);
        ShadowLooper.idleMainLooper();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) watermark.getLayoutParams()).gravity);
    }
}
