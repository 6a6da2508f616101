package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

/**
 * Stand-in for LiteOrm's DataBaseConfig (LiteOrm is not served), re-created with the members its
 * importers use: the database file, its version and what runs when that version goes up.
 */
public class DataBaseConfig {
    public final Context context;
    public final String dbName;
    /** The database version. */
    public int dbVersion = 1;
    /** Called when an older database file is opened. */
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
