package marker;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellavo.cameraxview.markers.AutoFocusTrigger;

import camera.view.support.LayoutIds;
import camera.view.support.ViewIds;

/**
 * A ring that appears at a touched focus point, fills while focusing and fades out when done.
 * Focus started from code shows nothing.
 */
public class DefaultAutoFocusMarker implements AutoFocusMarker {

    private View container;
    private View fill;

    @Override
    public View onAttach(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.cameraview_layout_focus_marker, parent, false);
        container = view.findViewById(ViewIds.focusMarkerContainer);
        fill = view.findViewById(ViewIds.focusMarkerFill);
        container.setAlpha(0f);
        return view;
    }

    @Override
    public void onFocusStart(AutoFocusTrigger trigger, PointF point) {
        if (trigger == AutoFocusTrigger.METHOD) return;
        container.clearAnimation();
        fill.clearAnimation();
        container.setScaleX(1.36f);
        container.setScaleY(1.36f);
        container.setAlpha(1f);
        fill.setScaleX(0f);
        fill.setScaleY(0f);
        fill.setAlpha(1f);
        container.animate().scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(0).start();
        fill.animate().scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(0).start();
    }

    @Override
    public void onFocusEnd(AutoFocusTrigger trigger, boolean successful, PointF point) {
        if (trigger == AutoFocusTrigger.METHOD) return;
        if (successful) {
            container.animate().scaleX(1f).scaleY(1f).alpha(0f).setStartDelay(1000).setDuration(300).start();
            fill.animate().alpha(0f).setStartDelay(1000).setDuration(300).start();
        } else {
            container.animate().scaleX(1.36f).scaleY(1.36f).alpha(0f).setStartDelay(0).setDuration(300).start();
            fill.animate().scaleX(0f).scaleY(0f).alpha(0f).setStartDelay(0).setDuration(300).start();
        }
    }
}
