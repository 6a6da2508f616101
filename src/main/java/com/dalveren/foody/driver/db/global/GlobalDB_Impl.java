/*
 * Implements a Room database holding one table, splash_history, at schema version 2.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table, then passes it to the SQLite helper factory from Room's configuration. The
 * InvalidationTracker watches splash_history so observers of that table hear about writes, and
 * clearAllTables empties the table and compacts the file. No auto-migrations are declared, and the
 * converters returned by typeconverter.TypeConverters.getRequiredConverters() are declared as
 * required under TypeConverterKey.
 */
package com.dalveren.foody.driver.db.global;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exposes no DAO accessors; it only fills in the lifecycle hooks the base class asks for.
 */
public final class GlobalDB_Impl extends GlobalDB {
    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, unless the builder allowed main-thread queries,
        // before anything is deleted.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside the base class's transaction so a failure rolls it back;
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `splash_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the change back into the
            // main file; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables was
            // called while an outer transaction is still open; otherwise it shrinks the file.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the one
        // real table is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "splash_history");
    }

    @Override
    @NonNull
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
        // Delegate(2) gives the schema version that RoomOpenHelper compares with the file's
        // version to choose between creating, migrating or just opening.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // showTime alone is the primary key, so two rows with the same showTime cannot
                // coexist; message is the only nullable column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `splash_history` (`showTime` INTEGER NOT NULL, `id` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`showTime`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This value must equal the first string passed to RoomOpenHelper below; Room
                // compares the two on open and rejects a file whose stored value differs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a48532b02f5cfe363c8ca14e47a2680f')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // Runs during a destructive migration; callbacks are told only after the table is
                // gone, and Room then calls createAllTables to rebuild it.
                _db.execSQL("DROP TABLE IF EXISTS `splash_history`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a brand-new file, so registered callbacks see the
                // finished schema.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and before user callbacks
                // run, so both can already use the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
                // Runs before any migration step and drops the triggers Room uses to keep FTS
                // tables in sync.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    @NonNull final SupportSQLiteDatabase _db) {
                // Builds the expected shape of splash_history: the third Column argument is NOT
                // NULL and the fourth is the 1-based primary-key position, 0 meaning not in the
                // key. For example showTime is (INTEGER, not null, position 1) and message is
                // (TEXT, nullable, 0).
                final HashMap<String, TableInfo.Column> _columnsSplashHistory = new HashMap<String, TableInfo.Column>(3);
                _columnsSplashHistory.put("showTime", new TableInfo.Column("showTime", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSplashHistory.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSplashHistory.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSplashHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSplashHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSplashHistory = new TableInfo("splash_history", _columnsSplashHistory, _foreignKeysSplashHistory, _indicesSplashHistory);
                // Reads the actual definition from the open file; any difference in columns,
                // types, nullability, key positions, foreign keys or indices makes equals fail.
                final TableInfo _existingSplashHistory = TableInfo.read(_db, "splash_history");
                if (!_infoSplashHistory.equals(_existingSplashHistory)) {
                    // Returning false makes Room reject the database and report this text, which
                    // shows the expected schema next to the found one.
                    return new RoomOpenHelper.ValidationResult(false, "splash_history(com.dalveren.foody.driver.splash.db.SplashHistoryInfo).\n"
                            + " Expected:\n" + _infoSplashHistory + "\n"
                            + " Found:\n" + _existingSplashHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a48532b02f5cfe363c8ca14e47a2680f", "b4a8a1e76aaeb2b4b3011d391ea5bd05");
        // The SQLite helper gets the context and file name from Room's configuration and routes
        // its create, upgrade and open callbacks through the RoomOpenHelper above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, so the spec map is not read and a fresh empty list is
        // returned.
        return new ArrayList<>();
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    @NonNull
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Declares the converters required under TypeConverterKey so Room can check at build time
        // that they were supplied.
        _typeConvertersMap.put(typeconverter.TypeConverterKey.class, typeconverter.TypeConverters.getRequiredConverters());
        return _typeConvertersMap;
    }
}
