package ff;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for LiteOrm's SQLiteHelper (LiteOrm is not served): only its update callback is used. */
public final class g {
    private g() {
    }

    /** LiteOrm's OnUpdateListener: told when a database file of an older version is opened. */
    public interface a_2 {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
