package marker;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.mellavo.cameraxview.markers.AutoFocusTrigger;

/**
 * A view drawn where auto focus happens, told when focusing starts and ends.
 */
public interface AutoFocusMarker {

    /**
     * Creates the marker's view, which the overlay then moves to each focus point.
     */
    View onAttach(Context context, ViewGroup container);

    void onFocusStart(AutoFocusTrigger trigger, PointF point);

    void onFocusEnd(AutoFocusTrigger trigger, boolean successful, PointF point);
}
