/*
 * onShare carries the activity and package name; onFail and onCancel carry nothing.
 */
package callbacks;

import android.app.Activity;

public interface ShareCallback {
    void onShare(Activity activity, String packageName);
    void onFail();
    void onCancel();
}
