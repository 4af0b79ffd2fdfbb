package ui;

import android.content.Context;
import android.os.Environment;

import com.zalredor.secretshoot.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where captured media goes: pictures in the app's Pictures folder, videos in its Movies folder
 * (app-specific external storage, internal storage when there is none). Files are named by the
 * time they are made, e.g. IMG_20240131_235959_123.jpg.
 */
public class FileManager {

    private static FileManager sInstance;

    public static synchronized FileManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileManager();
        }
        return sInstance;
    }

    /**
     * A new picture file (not yet created on disk), or null when its folder can't be made.
     */
    public File createImageFile() {
        return newFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
    }

    /**
     * A new video file (not yet created on disk), or null when its folder can't be made.
     */
    public File createVideoFile() {
        return newFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
    }

    /**
     * A new sound recording file (not yet created on disk), or null when its folder can't be made.
     */
    public File createAudioFile() {
        return newFile(Environment.DIRECTORY_MUSIC, "AUD_", ".m4a");
    }

    /**
     * The folder of one media type (DIRECTORY_PICTURES, DIRECTORY_MOVIES, or DIRECTORY_MUSIC for
     * recordings), or null when it can't be made.
     */
    public File getMediaDir(String type) {
        File file = newFile(type, "", "");
        return file == null ? null : file.getParentFile();
    }

    private File newFile(String type, String prefix, String suffix) {
        Context context = MyApplication.getGlobalContext();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + time + suffix);
    }
}
