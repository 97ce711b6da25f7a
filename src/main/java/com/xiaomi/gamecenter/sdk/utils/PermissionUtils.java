/*
 * Helpers for Android runtime permissions: hasPermission checks a single grant, and
 * checkAndRequestPermission asks only for the permissions not yet granted.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {
    private final static int REQUEST_CODE = 10000;

    public static void checkAndRequestPermission(Activity activity, String[] permissions) {
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> requestPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    requestPermissions.add(permission);
                }
            }
            if (requestPermissions.size() > 0) {
                String[] rps = requestPermissions.toArray(new String[requestPermissions.size()]);
                // The result arrives asynchronously in the activity's onRequestPermissionsResult
                // with request code 10000.
                ActivityCompat.requestPermissions(activity, rps, REQUEST_CODE);
            }
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
