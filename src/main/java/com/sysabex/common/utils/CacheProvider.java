/*
 * Stores and reads strings in one private shared-preferences file that belongs to the identity
 * package. A single lazily created instance serves all callers, and both methods are synchronized
 * on it. Writes go through only when the caller is the identity package itself; reads open the
 * file through that package's context.
 */
package com.sysabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

class CacheProvider {

    private static final String _writablePackageName = "com.sysabex.identity";
    private static final String _filePath = "comubertesterscommon";
    private static CacheProvider _instance;

    private CacheProvider() {
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from creating two instances.
     */
    public static CacheProvider getInstance() {
        if (_instance == null) {
            synchronized (CacheProvider.class) {
                if (_instance == null) {
                    _instance = new CacheProvider();
                }
            }
        }
        return _instance;
    }

    synchronized public boolean putString(Context context, String key, String value) {
        // The package name comparison ignores case; any other package gets false, and nothing is
        // written.
        if (!context.getPackageName().equalsIgnoreCase(_writablePackageName))
            return false;

        SharedPreferences sharedPref = context.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    synchronized public String getString(Context context, String key) {

        Context contextReader = null;
        try {
            if (context.getPackageName().equalsIgnoreCase(_writablePackageName))
                contextReader = context;
            else
                contextReader = context.createPackageContext(_writablePackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null when the identity package is not installed.
            return null;
        }

        // Other packages read the identity package's shared preferences only where they share its
        // user id, since the file is private to it.
        SharedPreferences sharedPref = contextReader.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        // Returns null when the key has never been stored.
        return sharedPref.getString(key, null);

    }
}
