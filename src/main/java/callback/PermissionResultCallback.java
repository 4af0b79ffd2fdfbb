package callback;

import android.content.Context;

import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.ToastUtils;

import java.util.List;

import permission.PermissionListener;
import ui.AppNavigator;

/**
 * Permission result with the usual answer to a refusal: a toast, and the app's settings page once
 * the system no longer asks the user.
 */
public abstract class PermissionResultCallback implements PermissionListener {
    private final Context mContext;

    public PermissionResultCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onDenied(List<String> deniedPermissions, boolean never) {
        ToastUtils.showShortResource(R.string.permission_denied_toast);
        if (never) {
            AppNavigator.openAppDetailsSettings(mContext);
        }
    }
}
