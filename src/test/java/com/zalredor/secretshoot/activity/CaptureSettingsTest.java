package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.video.Quality;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mellavo.cameraxview.CameraXView;
import com.mellavo.cameraxview.controls.Facing;
import com.mellavo.cameraxview.controls.Mode;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.bean.LocationBean;
import com.zalredor.secretshoot.fragment.UserFragment;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.OriLocationService;
import com.zalredor.secretshoot.widget.FloatCameraView;
import com.zalredor.secretshoot.widget.SelfCameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.EditValueDialog;

/** Capture settings: video, watermark, concurrent recording and picture settings, and what the camera reads. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getInstance().setShowWelcomeDlg(false);
        PreferenceManager.getInstance().setShowGuideV1(false);
    }

    /** The device's recording profiles (of its rear camera), bit rate 1 Mbit/s per 100 lines. */
    private static void profiles(int... qualities) {
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        for (int quality : qualities) {
            int lines = quality == CamcorderProfile.QUALITY_2160P ? 2160 : quality == CamcorderProfile.QUALITY_1080P ? 1080
                    : quality == CamcorderProfile.QUALITY_720P ? 720 : 480;
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality, 2, 2,
                    lines * 10000, 30, lines * 16 / 9, lines, 3, 96000, 44100, 1));
        }
    }

    /** Clicks a row of the "Mine" tab and answers the screen it opened. */
    private Intent fromMine(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own screens
        }
        main.tab3Button.performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                f.getView().findViewById(row).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent clickFor(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks a selector and picks a row of the popup it shows. */
    private void pickRow(Activity screen, int selector, int row) {
        screen.findViewById(selector).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((RadioGroup) popup.getContentView().findViewById(R.id.rg_ModeLayout)).getChildAt(row).performClick();
        assertFalse(popup.isShowing());
    }

    /** Clicks a selector and picks a row of the single-choice dialog it shows. */
    private static void chooseRow(FragmentActivity screen, int selector, int row) {
        screen.findViewById(selector).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ChoiceDialogs");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /** The camera of the floating window, set up from the settings as it is when shown. */
    private static CameraXView floatCamera(boolean video) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FloatCameraView window = new FloatCameraView(host);
        window.init(false, video, null);
        return window.findViewById(R.id.view_PhoenixCamera);
    }

    private static SelfCameraView selfCamera(Mode mode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelfCameraView view = new SelfCameraView(host);
        view.setCameraMode(mode);
        view.init(0, Facing.BACK);
        return view;
    }

    @Test
    public void videoSettingsAreKeptAndReadByTheCamera() {
        profiles(CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P);
        VideoSettingsActivity screen = open(VideoSettingsActivity.class, fromMine(R.id.ll_VideoRecordSettings));
        pickRow(screen, R.id.tv_RecordTimeSection, 1);
        pickRow(screen, R.id.tv_VideoResolutionSel, 1);
        pickRow(screen, R.id.tv_VideoQualitySel, 2);
        pickRow(screen, R.id.tv_VideoOrientationSel, 1);
        chooseRow(screen, R.id.tv_VideoMirrorMode, 2);
        screen.previewSwitch.performClick();
        screen.highFrameRateSwitch.performClick();
        screen.persistentRecordingSwitch.performClick();

        VideoSettingsActivity again = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.video_rec_time_section_1), text(again, R.id.tv_RecordTimeSection));
        assertEquals("720P", text(again, R.id.tv_VideoResolutionSel));
        assertEquals(app.getString(R.string.low), text(again, R.id.tv_VideoQualitySel));
        assertEquals(app.getString(R.string.portrait), text(again, R.id.tv_VideoOrientationSel));
        assertEquals(app.getString(R.string.only_front_camera), text(again, R.id.tv_VideoMirrorMode));
        assertFalse(again.previewSwitch.isChecked());
        assertTrue(again.highFrameRateSwitch.isChecked());
        assertTrue(again.persistentRecordingSwitch.isChecked());
        assertTrue(PreferenceManager.getInstance().isEnableVideoPersistentRecording());

        CameraXView camera = floatCamera(true);
        assertEquals(900000, camera.videoMaxDuration);
        assertEquals(Quality.HD, camera.videoResolution);
        assertEquals(7200000 / 2, camera.videoBitRate);
        assertEquals(1, ((SelfCameraView) camera.getParent().getParent()).getOrientation());
        assertEquals(2, camera.videoMirrorMode);
        assertTrue(camera.highFrameRateEnabled);
    }

    @Test
    public void videoRules() {
        profiles(CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_480P);
        VideoSettingsActivity screen = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        // The resolutions offered are the device's, highest first; the stored one is checked.
        screen.resolutionText.performClick();
        RadioGroup rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rg_ModeLayout);
        assertEquals(3, rows.getChildCount());
        assertEquals("4K", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("480P", ((TextView) rows.getChildAt(2)).getText().toString());
        assertEquals(rows.getChildAt(1).getId(), rows.getCheckedRadioButtonId());
        rows.getChildAt(0).performClick();
        // Android R and later keep 4K with 30 minute segments, and may record without segments.
        pickRow(screen, R.id.tv_RecordTimeSection, 2);
        assertEquals("4K", screen.resolutionText.getText().toString());
        pickRow(screen, R.id.tv_RecordTimeSection, 3);
        assertEquals(app.getString(R.string.video_rec_time_section_def), screen.recordTimeText.getText().toString());
        pickRow(screen, R.id.tv_VideoResolutionSel, 2);
        pickRow(screen, R.id.tv_VideoQualitySel, 0);
        CameraXView camera = floatCamera(true);
        assertEquals(Quality.SD, camera.videoResolution);
        assertEquals((int) (1.5f * 4800000), camera.videoBitRate);
        assertEquals(0, camera.getVideoMaxDuration());
        // A stored resolution the device has no profile for records at 20 Mbit/s, scaled.
        PreferenceManager.getInstance().setVideoResolutionSelV1(CamcorderProfile.QUALITY_720P);
        assertEquals(30000000, floatCamera(true).videoBitRate);
    }

    @Test
    public void videoWatermarkIsSavedOnBackAndShownByTheCamera() {
        VideoSettingsActivity video = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        Intent marks = clickFor(video, R.id.ll_WaterMarkSet);
        assertEquals(MarkSettingsActivity.FROM_VIDEO, marks.getIntExtra(MarkSettingsActivity.INPUT_FROM, 0));
        MarkSettingsActivity screen = open(MarkSettingsActivity.class, marks);
        assertEquals(app.getString(R.string.watermark_settings) + app.getString(R.string.watermark_settings_video_stuff),
                text(screen, R.id.tv_TitleName));
        assertEquals(app.getString(R.string.water_mark_pos_4), screen.positionText.getText().toString());
        screen.timeSwitch.performClick();
        pickRow(screen, R.id.tv_WaterMarkPosSel, 1);
        assertEquals(app.getString(R.string.water_mark_pos_2), screen.positionText.getText().toString());
        screen.findViewById(R.id.ll_CustomWaterMark).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment edit = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(EditValueDialog.class.getSimpleName());
        ((EditText) edit.getDialog().findViewById(R.id.et_Content)).setText("Ann");
        edit.getDialog().findViewById(R.id.btn_Confirm).performClick();
        assertEquals("Ann", screen.customText.getText().toString());
        // Kept only when the screen is left.
        assertFalse(PreferenceManager.getInstance().getVideoWaterMark().isVisibleWatermark());
        screen.findViewById(R.id.iv_Left).performClick();
        assertTrue(screen.isFinishing());

        MarkSettingsActivity again = open(MarkSettingsActivity.class, marks);
        assertTrue(again.timeSwitch.isChecked());
        assertFalse(again.addressSwitch.isChecked());
        assertEquals(app.getString(R.string.water_mark_pos_2), again.positionText.getText().toString());
        assertEquals("Ann", again.customText.getText().toString());
        assertFalse(PreferenceManager.getInstance().getPictureWaterMark().isVisibleWatermark());

        // Videos draw it into the frames; photos, without one, don't.
        assertFalse(((CameraXView) selfCamera(Mode.PICTURE).findViewById(R.id.view_PhoenixCamera)).overlayEnabled);
        SelfCameraView view = selfCamera(Mode.VIDEO);
        CameraXView camera = view.findViewById(R.id.view_PhoenixCamera);
        assertTrue(camera.overlayEnabled);
        camera.dispatcher.dispatchOnCameraOpened(null);
        ShadowLooper.idleMainLooper();
        TextView time = view.findViewById(R.id.tv_WaterMarkTime);
        TextView custom = view.findViewById(R.id.tv_WaterMarkCustom);
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(custom.getText().toString().endsWith("Ann"));
        assertEquals(1, ((Spanned) custom.getText()).getSpans(0, custom.length(), ImageSpan.class).length);
        assertEquals(View.GONE, view.findViewById(R.id.tv_WaterMarkAddress).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_WaterMarkCoordinates).getVisibility());
    }

    @Test
    public void watermarkLocationNeedsItsPermission() {
        Intent marks = new Intent(app, MarkSettingsActivity.class).putExtra(MarkSettingsActivity.INPUT_FROM, MarkSettingsActivity.FROM_VIDEO);
        MarkSettingsActivity screen = open(MarkSettingsActivity.class, marks);
        screen.addressSwitch.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertFalse(screen.addressSwitch.isChecked());

        // Without the permission the location service stops at once and nothing is located.
        OriLocationService service = Robolectric.buildService(OriLocationService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("", MyApplication.getInstance().getLocation().getCoordinatesStr());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildService(OriLocationService.class).create();
        LocationBean here = MyApplication.getInstance().getLocation();
        assertEquals("116.40000, 39.90000", here.getCoordinatesStr());
        // Switching on with the permission asks nothing more.
        MarkSettingsActivity granted = open(MarkSettingsActivity.class, marks);
        granted.coordinateSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(granted.coordinateSwitch.isChecked());
    }

    @Test
    public void concurrentRecordingSettingsAreKeptAndReadByTheCamera() {
        VideoSettingsActivity video = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        ConcurrentSettingsActivity screen = open(ConcurrentSettingsActivity.class, clickFor(video, R.id.ll_ConcurrentCameraSet));
        assertEquals(app.getString(R.string.water_mark_pos_1), screen.tvPositionSection.getText().toString());
        assertEquals(app.getString(R.string.middle), screen.tvWindowScale.getText().toString());
        assertEquals("100%", screen.tvWindowAlpha.getText().toString());
        screen.switchEnableConcurrent.performClick();
        chooseRow(screen, R.id.tv_PositionSection, 1);
        chooseRow(screen, R.id.tv_WindowScaleSel, 2);
        // The transparency slider's thumb, dragged to the start and released: 10 %.
        screen.tvWindowAlpha.performClick();
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        ViewGroup slider = content.findViewById(R.id.sb_AlphaSel);
        View thumb = slider.getChildAt(0);
        float x = (thumb.getLeft() + thumb.getRight()) / 2f, y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, x - 500, y, 0));
        assertEquals("10%", screen.tvWindowAlpha.getText().toString());
        assertEquals(100, PreferenceManager.getInstance().getVideoConcurrentAlpha());
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x - 500, y, 0));

        ConcurrentSettingsActivity again = Robolectric.buildActivity(ConcurrentSettingsActivity.class).setup().get();
        assertTrue(again.switchEnableConcurrent.isChecked());
        assertEquals(app.getString(R.string.water_mark_pos_2), again.tvPositionSection.getText().toString());
        assertEquals(app.getString(R.string.small), again.tvWindowScale.getText().toString());
        assertEquals("10%", again.tvWindowAlpha.getText().toString());

        // The second camera's picture: top right, a fifth of the frame, 10 % opaque.
        CameraXView camera = floatCamera(true);
        assertTrue(camera.isVideoMode());
        assertEquals(0.1f, camera.compositionSettings.getAlpha(), 0.0001f);
        assertEquals(0.2f, camera.compositionSettings.getScale().first, 0.0001f);
        assertEquals(0.7f, camera.compositionSettings.getOffset().first, 0.0001f);
        assertEquals(0.74375f, camera.compositionSettings.getOffset().second, 0.0001f);
        assertFalse(floatCamera(false).isVideoMode());
    }

    @Test
    public void pictureSettingsAreKeptAndReadByTheCamera() {
        PictureSettingsActivity screen = open(PictureSettingsActivity.class, fromMine(R.id.ll_PictureSettings));
        assertEquals(app.getString(R.string.picture_capture_mode_quality), screen.modeText.getText().toString());
        assertEquals(app.getString(R.string.high), screen.qualityText.getText().toString());
        chooseRow(screen, R.id.tv_CaptureModeSel, 1);
        chooseRow(screen, R.id.tv_ImageQualitySel, 2);
        Intent marks = clickFor(screen, R.id.ll_WaterMarkSet);
        assertEquals(MarkSettingsActivity.FROM_PIC, marks.getIntExtra(MarkSettingsActivity.INPUT_FROM, 0));

        PictureSettingsActivity again = Robolectric.buildActivity(PictureSettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.picture_capture_mode_fast), again.modeText.getText().toString());
        assertEquals(app.getString(R.string.low), again.qualityText.getText().toString());
        CameraXView camera = floatCamera(false);
        assertEquals(1, camera.imageCaptureMode);
        assertEquals(75, camera.imageQualityValue);
    }
}
