// Stand-in for XXPermissions (not served): checks permissions with ContextCompat and requests them through a headless Fragment of the Activity.
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PermissionUtils {

    /** Notifications of the app as a whole (granted in the system settings, not by a dialog). */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private PermissionUtils(Context context) {
        mContext = context;
    }

    public static PermissionUtils with(Context context) {
        return new PermissionUtils(context);
    }

    public PermissionUtils permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Answers at once when everything is granted; otherwise asks (dialog or settings screen) through
     * a headless fragment and answers when the user is back: onGranted with the granted ones, then
     * onDenied with the rest.
     */
    public void request(PermissionListener listener) {
        if (isGranted(mContext, mPermissions.toArray(new String[0]))) {
            listener.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        Context context = mContext;
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("Permissions can only be requested from a FragmentActivity");
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = new ArrayList<>(mPermissions);
        fragment.mListener = listener;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checkGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system settings page where the permissions can be granted. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = settingsIntent(context, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions, int requestCode) {
        activity.startActivityForResult(settingsIntent(activity, permissions), requestCode);
    }

    private static boolean isNotification(String permission) {
        return NOTIFICATION_SERVICE.equals(permission)
                || (Manifest.permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < 33);
    }

    /** Special permissions are granted on a settings screen instead of the permission dialog. */
    private static boolean isSpecial(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission) || isNotification(permission);
    }

    private static boolean checkGranted(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        if (isNotification(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Intent settingsIntent(Context context, List<String> permissions) {
        String permission = permissions.isEmpty() ? "" : permissions.get(0);
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        }
        if (isNotification(permission) || Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    /** Asks for the special permissions one settings screen at a time, then for the others in one dialog. */
    public static class PermissionFragment extends Fragment {

        List<String> mPermissions;
        PermissionListener mListener;
        private final Set<String> mAsked = new HashSet<>();

        private final ActivityResultLauncher<String[]> mDialogLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        next();
                    }
                });

        private final ActivityResultLauncher<Intent> mSettingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        next();
                    }
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mListener == null) {
                // Recreated by the system without its caller: nobody waits for an answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            next();
        }

        private void next() {
            Context context = requireContext();
            for (String permission : mPermissions) {
                if (isSpecial(permission) && mAsked.add(permission) && !checkGranted(context, permission)) {
                    mSettingsLauncher.launch(settingsIntent(context, Collections.singletonList(permission)));
                    return;
                }
            }
            List<String> dialog = new ArrayList<>();
            for (String permission : mPermissions) {
                if (!isSpecial(permission) && mAsked.add(permission) && !checkGranted(context, permission)) {
                    dialog.add(permission);
                }
            }
            if (!dialog.isEmpty()) {
                mDialogLauncher.launch(dialog.toArray(new String[0]));
                return;
            }
            finish(context);
        }

        private void finish(Context context) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : mPermissions) {
                if (checkGranted(context, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    never |= !isSpecial(permission) && !shouldShowRequestPermissionRationale(permission);
                }
            }
            PermissionListener listener = mListener;
            mListener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                listener.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                listener.onDenied(denied, never);
            }
        }
    }
}
