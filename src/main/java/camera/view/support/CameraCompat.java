package camera.view.support;

import android.content.Context;

import com.mellavo.cameraxview.controls.Facing;

public abstract class CameraCompat {
    public static final Logger logger = Logger.forTag(CameraCompat.class.getSimpleName());

    /**
     * Reports every facing as supported.
     *
     * @param context Context
     * @param facing Facing to test
     * @return always true
     */
    @SuppressWarnings("MissingPermission")
    public static boolean isSupported(Context context, Facing facing) {
        // context and facing are never read, so there is no camera query and no permission check.
        return true;
    }
}
