/*
 * Tests one permission for the calling process or this app itself. If the permission is not
 * granted, a long toast centred on screen shows the StringProvider prefix followed by the
 * permission name, and the method returns false; otherwise it returns true.
 */
package com.sysabex.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import com.sysabex.sdk.utility.StringProvider;

abstract class BaseCheckConfig {
    protected static boolean checkPermission(String s, android.content.Context context) {
        boolean result = true;
        if (PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(s)) {
            Toast toast = Toast.makeText(context, StringProvider.addPermission() + s, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            result = false;
        }
        return result;
    }
}
