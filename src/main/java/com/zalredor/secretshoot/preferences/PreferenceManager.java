package com.zalredor.secretshoot.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.bean.AppConfiguration;
import com.zalredor.secretshoot.bean.CameraControlBean;
import com.zalredor.secretshoot.bean.QuickTilesBean;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.bean.WaterMarkBean;

/**
 * The app's settings store, one SharedPreferences file. Beans are kept as JSON.
 */
public class PreferenceManager {
    private static PreferenceManager sInstance;
    private final Gson mGson = new Gson();

    public static synchronized PreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceManager();
        }
        return sInstance;
    }

    /** The running application's file; the system keeps it loaded. */
    private SharedPreferences prefs() {
        return MyApplication.getGlobalContext().getSharedPreferences("secret_shoot_settings", Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private <T> T getBean(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : mGson.fromJson(json, type);
    }

    private void putBean(String key, Object bean) {
        prefs().edit().putString(key, bean == null ? null : mGson.toJson(bean)).apply();
    }

    // start
    public boolean isFirstUse() { return getBoolean("first_use", true); }
    public void markFirstUseDone() { putBoolean("first_use", false); }
    public boolean isShowWelcomeDlg() { return getBoolean("show_welcome_dlg", true); }
    public void setShowWelcomeDlg(boolean show) { putBoolean("show_welcome_dlg", show); }
    public int getIgnoreUpgradeVersionCode() { return getInt("ignore_upgrade_version_code", 0); }
    public void setIgnoreUpgradeVersionCode(int code) { putInt("ignore_upgrade_version_code", code); }
    public boolean isShowGuideV1() { return getBoolean("show_guide_v1", true); }
    public void setShowGuideV1(boolean show) { putBoolean("show_guide_v1", show); }
    public boolean shouldShowGuide() { return getBoolean("show_help_guide", true); }
    public void setShouldShowGuide(boolean show) { putBoolean("show_help_guide", show); }
    public void setNetworkFailedCount(int count) { putInt("network_failed_count", count); }

    // account
    public String getLoginToken() { return prefs().getString("login_token", ""); }
    public void setLoginToken(String token) { prefs().edit().putString("login_token", token).apply(); }
    public UserInfoBean getUserInfo() { return getBean("user_info", UserInfoBean.class); }
    public void setUserInfo(UserInfoBean userInfo) { putBean("user_info", userInfo); }
    public AppConfiguration getAppConfiguration() { return getBean("app_configuration", AppConfiguration.class); }
    public void setAppConfiguration(AppConfiguration configuration) { putBean("app_configuration", configuration); }
    public void logout() { prefs().edit().remove("login_token").remove("user_info").apply(); }

    // VIP and ads
    public boolean isShowNoVipDialog() { return getBoolean("show_no_vip_dialog", true); }
    public void setShowNoVipDialog(boolean show) { putBoolean("show_no_vip_dialog", show); }
    public int getShowRewardAdCount() { return getInt("show_reward_ad_count", 0); }
    public void setShowRewardAdCount(int count) { putInt("show_reward_ad_count", count); }
    public void dismissGradeFavor() { putBoolean("grade_favor_dismissed", true); }

    // messages
    public int getHasReadMsgId() { return getInt("has_read_msg_id", 0); }
    public void setHasReadMsgId(int id) { putInt("has_read_msg_id", id); }

    // gesture lock
    public boolean hasLocalGesturePsd() { return getLocalGesturePsd().length() > 0; }
    public String getLocalGesturePsd() { return prefs().getString("local_gesture_psd", ""); }
    public void setLocalGesturePsd(String psd) { prefs().edit().putString("local_gesture_psd", psd).apply(); }
    public long getLocalGestureFreezeTime() { return prefs().getLong("local_gesture_freeze_time", 0); }
    public void setLocalGestureFreezeTime(long ms) { prefs().edit().putLong("local_gesture_freeze_time", ms).apply(); }
    public boolean isProtectStart() { return getBoolean("protect_start", false); }
    public void setProtectStart(boolean protect) { putBoolean("protect_start", protect); }
    public boolean isProtectMedia() { return getBoolean("protect_media", false); }
    public void setProtectMedia(boolean protect) { putBoolean("protect_media", protect); }
    public boolean isProtectExit() { return getBoolean("protect_exit", false); }
    public void setProtectExit(boolean protect) { putBoolean("protect_exit", protect); }
    public boolean isGlobalProtect() { return getBoolean("global_protect", false); }
    public void setGlobalProtect(boolean protect) { putBoolean("global_protect", protect); }

    // video
    public long getVideoRecordTimeSection() { return prefs().getLong("video_record_time_section", 0); }
    public void setVideoRecordTimeSection(long ms) { prefs().edit().putLong("video_record_time_section", ms).apply(); }
    public int getVideoResolutionSel() { return getInt("video_resolution_sel", 6); }
    public void setVideoResolutionSelV1(int sel) { putInt("video_resolution_sel", sel); }
    public int getVideoQualitySel() { return getInt("video_quality_sel", 1); }
    public void setVideoQualitySel(int sel) { putInt("video_quality_sel", sel); }
    /** The bit-rate scale of the chosen quality row: high, middle, low. */
    public float getVideoQualityScale() { return new float[]{1.5f, 1f, 0.5f}[Math.max(0, Math.min(2, getVideoQualitySel()))]; }
    public int getVideoOrientationSel() { return getInt("video_orientation_sel", 0); }
    public void setVideoOrientationSel(int sel) { putInt("video_orientation_sel", sel); }
    public int getVideoMirrorMode() { return getInt("video_mirror_mode", 0); }
    public void setVideoMirrorMode(int mode) { putInt("video_mirror_mode", mode); }
    public boolean isEnableVideoPreview() { return getBoolean("enable_video_preview", true); }
    public void setEnableVideoPreview(boolean enable) { putBoolean("enable_video_preview", enable); }
    public boolean isEnableVideoHighFrameRate() { return getBoolean("enable_video_high_frame_rate", false); }
    public void setEnableVideoHighFrameRate(boolean enable) { putBoolean("enable_video_high_frame_rate", enable); }
    public boolean isEnableVideoPersistentRecording() { return getBoolean("enable_video_persistent_recording", false); }
    public void setEnableVideoPersistentRecording(boolean enable) { putBoolean("enable_video_persistent_recording", enable); }
    public boolean isVideoStabilization() { return getBoolean("video_stabilization", false); }
    public boolean isEnableWideCamera() { return getBoolean("enable_wide_camera", false); }
    public void setEnableWideCamera(boolean enable) { putBoolean("enable_wide_camera", enable); }

    // concurrent recording
    public boolean isEnableVideoConcurrent() { return getBoolean("enable_video_concurrent", false); }
    public void setEnableVideoConcurrent(boolean enable) { putBoolean("enable_video_concurrent", enable); }
    public int getVideoConcurrentPosition() { return getInt("video_concurrent_position", 0); }
    public void setVideoConcurrentPosition(int position) { putInt("video_concurrent_position", position); }
    public int getVideoConcurrentScale() { return getInt("video_concurrent_scale", 28); }
    public void setVideoConcurrentScale(int scale) { putInt("video_concurrent_scale", scale); }
    public int getVideoConcurrentAlpha() { return getInt("video_concurrent_alpha", 100); }
    public void setVideoConcurrentAlpha(int alpha) { putInt("video_concurrent_alpha", alpha); }

    // picture
    public int getImageCaptureModeSel() { return getInt("image_capture_mode_sel", 0); }
    public void setImageCaptureModeSel(int mode) { putInt("image_capture_mode_sel", mode); }
    public int getImageCaptureQuality() { return getInt("image_capture_quality", 95); }
    public void setImageCaptureQuality(int quality) { putInt("image_capture_quality", quality); }

    // watermark
    public WaterMarkBean getPictureWaterMark() { WaterMarkBean b = getBean("picture_water_mark", WaterMarkBean.class); return b != null ? b : new WaterMarkBean(); }
    public void setPictureWaterMark(WaterMarkBean bean) { putBean("picture_water_mark", bean); }
    public WaterMarkBean getVideoWaterMark() { WaterMarkBean b = getBean("video_water_mark", WaterMarkBean.class); return b != null ? b : new WaterMarkBean(); }
    public void setVideoWaterMark(WaterMarkBean bean) { putBean("video_water_mark", bean); }

    // float ball
    public int getFloatBallAlpha() { return getInt("float_ball_alpha", 100); }
    public void setFloatBallAlpha(int alpha) { putInt("float_ball_alpha", alpha); }
    public int getFloatBallOffset() { return getInt("float_ball_offset", 100); }
    public void setFloatBallOffset(int offset) { putInt("float_ball_offset", offset); }
    public int getFloatBallPanelStyle() { return getInt("float_ball_panel_style", 1); }
    public void setFloatBallPanelStyle(int style) { putInt("float_ball_panel_style", style); }
    public int getFloatBallAutoCollapse() { return getInt("float_ball_auto_collapse", 0); }
    public void setFloatBallAutoCollapse(int seconds) { putInt("float_ball_auto_collapse", seconds); }
    public String getFloatBallPath() { return prefs().getString("float_ball_path", ""); }
    public void setFloatBallPath(String path) { prefs().edit().putString("float_ball_path", path).apply(); }
    public boolean isFloatBallFirstUse() { return getBoolean("float_ball_first_use", true); }
    public void setFloatBallFirstUse(boolean first) { putBoolean("float_ball_first_use", first); }
    public boolean isFloatBallQuickCapture() { return getBoolean("float_ball_quick_capture", false); }
    public void setFloatBallQuickCapture(boolean enable) { putBoolean("float_ball_quick_capture", enable); }
    public boolean isShowFloatRecordWarning() { return getBoolean("show_float_record_warning", true); }
    public void setShowFloatRecordWarning(boolean show) { putBoolean("show_float_record_warning", show); }
    public int getFloatCameraPreviewAlpha() { return getInt("float_camera_preview_alpha", 100); }
    public void setFloatCameraPreviewAlpha(int alpha) { putInt("float_camera_preview_alpha", alpha); }

    // float camera
    public int getFloatCameraPreviewSize() { return getInt("float_camera_preview_size", 1); }
    public boolean isEnableVibrator() { return getBoolean("enable_vibrator", true); }
    /** Bit 1: front camera; bit 2: video mode (as FloatCameraView saves it). */
    public int getBackstageCameraLastStatus() { return getInt("backstage_camera_last_status", 0); }
    public void setBackstageCameraLastStatus(int status) { putInt("backstage_camera_last_status", status); }
    public int getFloatCameraControlBtnShow() { return getInt("float_camera_control_btn_show", 0xFF); }
    public void setFloatCameraControlBtnShow(int show) { putInt("float_camera_control_btn_show", show); }
    public CameraControlBean getCameraControlFloatView(Context context) {
        CameraControlBean bean = getBean("camera_control_float_view", CameraControlBean.class);
        return bean != null ? bean : CameraControlBean.defaultInstance(context);
    }

    // quick-settings tiles
    public QuickTilesBean getQuickSettingsTiles(Context context) {
        QuickTilesBean bean = getBean("quick_settings_tiles", QuickTilesBean.class);
        return bean != null ? bean : QuickTilesBean.defaultInstance(context);
    }
    public void setQuickSettingsTiles(QuickTilesBean bean) { putBean("quick_settings_tiles", bean); }
    public boolean isQuickSettingsAutoCollapseOnClick() { return getBoolean("quick_settings_auto_collapse", true); }
    public void setQuickSettingsAutoCollapseOnClick(boolean collapse) { putBoolean("quick_settings_auto_collapse", collapse); }

    // media and audio
    public boolean isBottomMediaFileHint() { return getBoolean("bottom_media_file_hint", true); }
    public void setBottomMediaFileHint(boolean show) { putBoolean("bottom_media_file_hint", show); }
    public boolean isEnableAudioAutoPlay() { return getBoolean("enable_audio_auto_play", true); }
}
