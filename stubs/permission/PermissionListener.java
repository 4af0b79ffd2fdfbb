// Stand-in for XXPermissions' OnPermissionCallback (not served): result of PermissionUtils.request.
package permission;

import java.util.List;

public interface PermissionListener {

    /** Called with the granted permissions; all is true when nothing was denied. */
    void onGranted(List<String> permissions, boolean all);

    /** Called with the denied permissions; never is true when one may no longer be asked for. */
    default void onDenied(List<String> permissions, boolean never) {
        PermissionHelper.handleDenied(this, permissions, never);
    }
}
