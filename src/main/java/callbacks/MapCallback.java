package callbacks;

import java.util.Map;

/**
 * Loading start, end, data and retry each have their own callback.
 */
public interface MapCallback {

    void onLoadStart();

    void onLoadEnd();

    void onMapLoaded(final Map data);

    void onLoadRetry();
}
