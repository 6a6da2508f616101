package df;

import android.content.Context;

import ff.g;

/**
 * Stand-in for LiteOrm's DataBaseConfig (LiteOrm is not served), under the minified name its
 * importers use: the database file, its version ({@code d}) and what runs when that version goes up
 * ({@code e}).
 */
public class b_2 {
    public final Context context;
    public final String dbName;
    /** The database version. */
    public int d = 1;
    /** Called when an older database file is opened. */
    public g.a_2 e;

    public b_2(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
