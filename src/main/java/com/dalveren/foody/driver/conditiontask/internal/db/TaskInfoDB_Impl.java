package com.dalveren.foody.driver.conditiontask.internal.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.taskdb.TaskInfoDao;
import app.taskdb.TaskInfoDao_Impl;

/**
 * What Room's compiler makes of {@link TaskInfoDB} (no room-compiler runs in this build): the
 * `tasks` table (version 1) and its DAO.
 */
public final class TaskInfoDB_Impl extends TaskInfoDB {
    private volatile TaskInfoDao _taskInfoDao;

    private static final String IDENTITY_HASH = "5d0f3c2b9e8a4f17a6c1b2d3e4f50617";

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`taskID` TEXT NOT NULL, `taskVersion` TEXT NOT NULL, `taskStatus` TEXT NOT NULL, `taskRetryCount` INTEGER NOT NULL, `taskMaxRetryCount` INTEGER NOT NULL, `queryID` TEXT NOT NULL, `taskCreateTimeStamp` INTEGER NOT NULL, `taskUpdateTimeStamp` INTEGER, `taskPayload` TEXT, `taskType` TEXT NOT NULL, `taskWaitingCondition` TEXT NOT NULL, `taskBizID` TEXT NOT NULL, `taskResult` TEXT, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`taskID`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tasks`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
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
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(14);
                _columns.put("taskID", new TableInfo.Column("taskID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskVersion", new TableInfo.Column("taskVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskStatus", new TableInfo.Column("taskStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskRetryCount", new TableInfo.Column("taskRetryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskMaxRetryCount", new TableInfo.Column("taskMaxRetryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("queryID", new TableInfo.Column("queryID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskCreateTimeStamp", new TableInfo.Column("taskCreateTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskUpdateTimeStamp", new TableInfo.Column("taskUpdateTimeStamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskPayload", new TableInfo.Column("taskPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskType", new TableInfo.Column("taskType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskWaitingCondition", new TableInfo.Column("taskWaitingCondition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskBizID", new TableInfo.Column("taskBizID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("taskResult", new TableInfo.Column("taskResult", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columns.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _info = new TableInfo("tasks", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(_db, "tasks");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "tasks(com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "tasks");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tasks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(TaskInfoDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public TaskInfoDao taskInfoDao() {
        if (_taskInfoDao != null) {
            return _taskInfoDao;
        }
        synchronized (this) {
            if (_taskInfoDao == null) {
                _taskInfoDao = new TaskInfoDao_Impl(this);
            }
            return _taskInfoDao;
        }
    }
}
