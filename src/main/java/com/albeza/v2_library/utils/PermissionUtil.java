package com.albeza.v2_library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and reports to the static callback: onGranted at once when all
 * are held already, otherwise after the request, from onRequestPermissionsResult, which the
 * activity (or the fragment, when one is given) forwards.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static PermissionCallback callback;

    public static void requestPermissions(Activity activity, String[] permissions, Fragment fragment, int requestCode) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int[] grantResults) {
        if (callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
