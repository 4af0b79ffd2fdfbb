/*
 * Holds int constants named after camera option values and view elements, such as flash, facing,
 * picture format, white balance, audio and video codecs, preview kinds, grids and engines. Each is
 * a compile-time constant, so code that reads it gets the value inlined at compile time.
 */
package camera.view.support;

public abstract class ViewIds {

    /**
     * All 44 values are distinct, so they can serve together as case labels in one switch.
     */
    public static final int off = 2131362614;
    public static final int auto = 2131361913;
    public static final int on = 2131362618;
    public static final int torch = 2131362922;
    public static final int front = 2131362255;
    public static final int back = 2131361919;
    public static final int jpeg = 2131362390;
    public static final int dng = 2131362106;
    public static final int autoFocus = 2131361917;
    public static final int none = 2131362608;
    public static final int incandescent = 2131362302;
    public static final int fluorescent = 2131362247;
    public static final int daylight = 2131362082;
    public static final int cloudy = 2131362044;
    public static final int picture = 2131362643;
    public static final int video = 2131363095;
    public static final int exposureCorrection = 2131362210;
    public static final int zoom = 2131363132;
    public static final int aac = 2131361815;
    public static final int heAac = 2131362280;
    public static final int aacEld = 2131361816;
    public static final int mono = 2131362555;
    public static final int stereo = 2131362849;
    public static final int h264 = 2131362279;
    public static final int h263 = 2131362278;
    /**
     * surface_view, texture_view and gl_surface_view have values distinct from surface, texture
     * and glSurface below, so the paired names are not interchangeable.
     */
    public static final int surface_view = 2131362856;
    public static final int texture_view = 2131362909;
    public static final int gl_surface_view = 2131362260;
    public static final int filterControl1 = 2131362219;
    public static final int filterControl2 = 2131362220;
    public static final int surface_view_root = 2131362857;
    public static final int draw3x3 = 2131362113;
    public static final int draw4x4 = 2131362114;
    public static final int drawPhi = 2131362115;
    public static final int camera1 = 2131362011;
    public static final int camera2 = 2131362012;
    public static final int deviceDefault = 2131362096;
    public static final int glSurface = 2131362258;
    public static final int surface = 2131362855;
    public static final int texture = 2131362908;
    /**
     * takePicture and takePictureSnapshot are separate values, so a handler must test for each.
     */
    public static final int takePicture = 2131362883;
    public static final int takePictureSnapshot = 2131362884;
    public static final int focusMarkerFill = 2131362250;
    public static final int focusMarkerContainer = 2131362249;
}
