/*
 * Returns true only when the storage permission holds, the app is marked debuggable, the device
 * does not look like an emulator and no debugger is attached. From KITKAT on the permission counts
 * as granted. Below KITKAT the toast-showing check runs first, so its toast can appear even when a
 * later condition fails.
 */
package com.sysabex.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;

class CheckConfig extends BaseCheckConfig {
    public static boolean checkPermissions(Context context) {
        boolean permissionResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            permissionResult = true;
        } else {
            permissionResult = checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context);
        }
        boolean debugResult = false;
        // If reading the flags throws NullPointerException, debugResult stays false and the whole
        // method returns false.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debugResult = ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return permissionResult && debugResult && !isEmulator() && !(Debug.isDebuggerConnected());
    }

    private static boolean isEmulator() {
        boolean result = false;
        try {
            // Counts the device as an emulator when the product is google_sdk or contains sdk, or
            // the brand is generic. Any exception, such as a null property, leaves the result
            // false.
            result = "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.contains("sdk") || Build.BRAND.equalsIgnoreCase("generic");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
