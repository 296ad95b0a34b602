package com.sysabex.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sysabex.common.db.model.Screenshot;

import java.sql.SQLException;

/**
 * OrmLite helper for the "uber.db" database, which only holds the screenshots table.
 */
public class DatabaseVideoHelper extends OrmLiteSqliteOpenHelper {

    private final String TAG = getClass().getSimpleName();

    private static final String DATABASE_NAME = "uber.db";

    private static final int DATABASE_VERSION = 1;

    public DatabaseVideoHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Screenshot.class);
        } catch (final SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any version change drops the screenshots table and recreates it empty, so stored rows are
     * lost on upgrade.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource,
                          final int oldVersion, final int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Screenshot.class, true);
            // Routes through the base class onCreate overload, which ends in the overridden
            // onCreate above.
            onCreate(database);
        } catch (final SQLException e) {
            e.printStackTrace();
        }
    }
}
