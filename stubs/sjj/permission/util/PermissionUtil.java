/*
 * Stand-in for the sjj runtime-permission library (not served by any registry): asks Android for
 * the permissions through a headless fragment and calls back with its answer.
 */
package sjj.permission.util;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import sjj.permission.PermissionCallback;
import sjj.permission.model.Permission;

public class PermissionUtil {

    private static final String TAG = "sjj.permission";

    public static void requestPermissions(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted(new Permission(permissions, true));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /** Asks once when attached, answers, then removes itself. */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            boolean granted = results.length > 0;
            for (int r : results) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted(new Permission(names, true));
            } else {
                callback.onDenied(new Permission(names, false));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
