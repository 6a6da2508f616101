package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for LiteOrm's SQLiteHelper (LiteOrm is not served): only its update callback is used. */
public final class SQLiteHelper {
    private SQLiteHelper() {
    }

    /** LiteOrm's OnUpdateListener: told when a database file of an older version is opened. */
    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
