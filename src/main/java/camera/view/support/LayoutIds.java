/*
 * Four layout-named int constants; as static final literals, they are inlined into reading code at
 * compile time.
 */
package camera.view.support;

public abstract class LayoutIds {

    public static final int cameraview_gl_view = 2131558482;
    public static final int cameraview_surface_view = 2131558484;
    public static final int cameraview_texture_view = 2131558485;
    public static final int cameraview_layout_focus_marker = 2131558483;
}
