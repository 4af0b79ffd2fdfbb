/*
 * Reports a permission request: whether it is OK, and whether any was denied.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface PermissionView extends IBaseView {

    void onPermissionResult(boolean isOK, boolean hasDenied);
}
