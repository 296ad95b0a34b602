/*
 * Keeps one int colour in the app-private preferences file under Lib_Color. getColor yields 0 when
 * nothing was stored, and setColor overwrites the stored value.
 */
package com.sysabex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

final class Settings {
    private static final String SETTINGS_FILE_NAME = "settings.file";
    private static final String COLOR_PREF = "Lib_Color";

    static int getColor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(COLOR_PREF, 0);
    }

    static void setColor(int color, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(COLOR_PREF, color);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
