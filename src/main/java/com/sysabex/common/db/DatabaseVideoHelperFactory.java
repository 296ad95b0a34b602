package com.sysabex.common.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Process-wide single helper; initializeHelper must run before getHelper, which otherwise returns
 * null.
 */
public class DatabaseVideoHelperFactory {

    private static OrmLiteSqliteOpenHelper databaseVideoHelper;

    public static void initializeHelper(final Context context) {
        // Later calls keep the first helper and ignore their context.
        if (databaseVideoHelper == null)
            databaseVideoHelper = new DatabaseVideoHelper(context);
    }

    public static OrmLiteSqliteOpenHelper getHelper() {
        return databaseVideoHelper;
    }

    /**
     * Closes and clears the helper so a later initializeHelper builds a fresh one.
     */
    public static void releaseHelper() {
        if (databaseVideoHelper != null) {
            databaseVideoHelper.close();
            databaseVideoHelper = null;
        }
    }
}
