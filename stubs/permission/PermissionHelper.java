// Stand-in for XXPermissions (not served): the default reaction to denied permissions.
package permission;

import java.util.List;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Body of the default PermissionListener.onDenied: nothing happens; screens that care show their own hint. */
    public static void handleDenied(PermissionListener listener, List<String> permissions, boolean never) {
    }
}
