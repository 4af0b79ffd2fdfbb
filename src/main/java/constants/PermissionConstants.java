package constants;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions each job asks for before it starts.
 */
public class PermissionConstants {
    /** Taking a photo. */
    public static final String[] PICTURE = {Manifest.permission.CAMERA};
    /** Recording a video with sound; background capture asks for the same. */
    public static final String[] VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /** Capturing from a home-screen widget button. */
    public static final String[] DESKTOP_WIDGET_PERMISSIONS = VIDEO;
    /** Capturing from a quick-settings tile, asked before the tile is added. */
    public static final String[] ADD_TILE = VIDEO;
    /** Recording audio. */
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    /** Location, for the address and coordinates of a watermark. */
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** Listing the media library: its folders are the app's own (ui.FileManager), which need none. */
    public static final String[] MEDIA_PERMISSIONS = {};
    /** Reading and writing the media library (storage settings). */
    public static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Downloading an APK into the app's own files folder: no runtime permission is needed. */
    public static final String[] DOWNLOAD_PERMISSIONS = {};
}
