/*
 * Maps the default display's current rotation to one of three orientation names.
 */
package com.sysabex.common.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DeviceState {

    protected static final int ORIENTATION_0 = 0;
    protected static final int ORIENTATION_270 = 1;
    protected static final int ORIENTATION_90 = 3;

    public static String getOrientation(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenOrientation = display.getRotation();
        // Rotation value 1 gives "landscape_left" and 3 gives "landscape_right"; 0, 2 and any
        // other value fall through to "portrait".
        switch (screenOrientation) {
            case ORIENTATION_270:
                return "landscape_left";
            case ORIENTATION_90:
                return "landscape_right";
            case ORIENTATION_0:
            default:
                return "portrait";
        }
    }
}
