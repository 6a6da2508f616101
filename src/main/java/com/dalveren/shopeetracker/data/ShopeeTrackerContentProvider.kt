/*
 * Exposes tracker storage through a ContentProvider: three SQLite tables ("event", "duration",
 * "rcmd"), keys held by SharedPreferencesUtils, and in-process values in MemoryCache, each chosen
 * by the URI path that uriMatcher matches. onCreate must register the paths first; until then
 * every URI falls to the default branches. Table work goes through getReadableDatabase and
 * getWritableDatabase, which yield null when the database can't be opened, and callers then return
 * 0, null or the input URI instead of failing. bulkInsert, delete, insert and query catch and
 * report exceptions, while update lets them reach the caller.
 */
package com.dalveren.shopeetracker.data

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.util.Log
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.URIParams.DURATION_EVENT
import com.dalveren.shopeetracker.data.URIParams.DURATION_EVENT_CODE
import com.dalveren.shopeetracker.data.URIParams.EVENTS
import com.dalveren.shopeetracker.data.URIParams.EVENTS_CODE
import com.dalveren.shopeetracker.data.URIParams.MEMORY_CODE
import com.dalveren.shopeetracker.data.URIParams.MEMORY_STORE
import com.dalveren.shopeetracker.data.URIParams.RCMD_EVENT
import com.dalveren.shopeetracker.data.URIParams.RCMD_EVENT_CODE
import com.dalveren.shopeetracker.data.URIParams.SP_CODE
import com.dalveren.shopeetracker.data.URIParams.SP_KEY_NAME
import com.dalveren.shopeetracker.data.URIParams.SP_STORE
import com.dalveren.shopeetracker.data.URIParams.SP_VALUE_NAME
import com.dalveren.shopeetracker.utils.Logger
import app.monitor.task.ExceptionReporter
import java.util.UUID

class ShopeeTrackerContentProvider : ContentProvider() {
    /**
     * Incremented by insert on EVENTS after the write step, including when the database was
     * unavailable and no row was written.
     */
    private var count = 0
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Built lazily on the first database access rather than in onCreate; a failed construction
     * yields null, which lazy keeps, so later calls see null without retrying.
     */
    private val sqLiteOpenHelper: SQLiteOpenHelper? by lazy {
        try {
            SQLiteHelper(ShopeeTracker.getInstance().context)
        } catch (e: Exception) {
            Logger.error(e)
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.INIT_DATABASE)
            null
        }
    }

    /**
     * Null when the helper is null or opening the database throws; the failure is logged and
     * reported first.
     */
    private fun getReadableDatabase() =
        try {
            sqLiteOpenHelper?.readableDatabase
        } catch (e: Exception) {
            Logger.error(e)
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.INIT_DATABASE)
            null
        }

    private fun getWritableDatabase() =
        try {
            sqLiteOpenHelper?.writableDatabase
        } catch (e: Exception) {
            Logger.error(e)
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.INIT_DATABASE)
            null
        }

    /**
     * For EVENTS, all rows go into one transaction that commits only if no insert throws; the
     * return is values.size. Other paths use ContentProvider's default, and any exception reported
     * here gives -1.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        try {
            when (uriMatcher.match(uri)) {
                EVENTS_CODE -> {
                    var sqLiteDatabase: SQLiteDatabase? = null
                    try {
                        // Returns 0 before any transaction begins when the database is
                        // unavailable.
                        sqLiteDatabase = getWritableDatabase() ?: return 0
                        sqLiteDatabase.beginTransaction()
                        for (value in values) {
                            sqLiteDatabase.insert(
                                "event", null,
                                value)
                        }
                        sqLiteDatabase.setTransactionSuccessful()
                    } catch (e: Throwable) {
                        // Ending without setTransactionSuccessful rolls back every row of this
                        // batch; the rethrow reaches the outer catch, which returns -1.
                        sqLiteDatabase?.endTransaction()
                        throw e
                    }
                    sqLiteDatabase?.endTransaction()
                    return values.size
                }
                else -> return super.bulkInsert(uri, values)
            }
        } catch (e: Exception) {
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.INSERT_DATABASE)
            return -1
        }
    }

    /**
     * Table paths pass selection through to SQLite and return the deleted row count, or 0 when the
     * database is unavailable; an unmatched URI or an exception also gives 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        try {
            when (uriMatcher.match(uri)) {
                EVENTS_CODE -> {
                    val number = getWritableDatabase()?.delete(
                        "event", selection, selectionArgs) ?: 0
                    Logger.debug("[Tracker]delete record:$number")
                    return number
                }
                DURATION_EVENT_CODE -> {
                    val sqLiteDatabase = getWritableDatabase() ?: return 0
                    return sqLiteDatabase.delete(
                        "duration", selection,
                        selectionArgs)
                }
                RCMD_EVENT_CODE -> {
                    val sqLiteDatabase = getWritableDatabase() ?: return 0
                    return sqLiteDatabase.delete(
                        "rcmd", selection,
                        selectionArgs)
                }
                // Selection is ignored here; each selectionArgs element is a key to remove, and
                // the result is 1 however many keys were given, e.g. ["a","b"] returns 1.
                SP_CODE -> {
                    if (selectionArgs == null) return 0
                    for (key in selectionArgs) {
                        SharedPreferencesUtils.deleteKey(key)
                    }
                    return 1
                }
            }
        } catch (e: Exception) {
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.DELETE_DATABASE)
        }
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * On success returns the URI with the new row id appended, e.g. .../EVENTS/42; a failed check,
     * an unmatched path or an error returns the input URI unchanged.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        try {
            when (uriMatcher.match(uri)) {
                EVENTS_CODE -> {
                    // An event row is written only when it carries CREATED_AT, VALUE and TYPE.
                    if (values == null || !values.containsKey("CREATED_AT")
                        || !values.containsKey("VALUE")
                        || !values.containsKey("TYPE")
                    ) {
                        return uri
                    }
                    var rowID: Long = -1
                    try {
                        val rowsID = rowID
                        // When the database is unavailable rowID keeps -1, so the result ends in
                        // /-1.
                        rowID = getWritableDatabase()?.let {
                            it.insertOrThrow("event", null, values) }
                            ?: rowsID
                        if (++count % 100 == 0) {
                            Log.e("test", count.toString())
                        }
                        return ContentUris.withAppendedId(uri, rowID)
                    } catch (e: Exception) {
                        Logger.error(e)
                        val type = values.get("TYPE")
                        // Only failures whose TYPE is 6 are reported; others are just logged.
                        if (type == 6) {
                            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.INSERT_DATABASE)
                        }
                        return uri
                    }
                }
                // A null database gives id -1; an insertOrThrow failure goes to the outer catch
                // and returns the input URI.
                DURATION_EVENT_CODE -> {
                    return ContentUris.withAppendedId(
                        uri, getWritableDatabase()?.insertOrThrow("duration", null, values)
                        ?: -1)
                }
                RCMD_EVENT_CODE -> {
                    return ContentUris.withAppendedId(
                        uri, getWritableDatabase()?.insertOrThrow("rcmd", null, values)
                        ?: -1)
                }
            }
        } catch (e: Exception) {
            ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.INSERT_DATABASE)
        }

        return uri
    }

    /**
     * The authority must equal the one URIParams.initialize builds, e.g. package "a.b" gives
     * "a.b.ShopeeTrackerContentProvider"; a null context gives an empty package and the authority
     * ".ShopeeTrackerContentProvider".
     */
    override fun onCreate(): Boolean {
        val packageName = context?.let { context->
            try {
                context.applicationContext.packageName
            } catch (e: Exception) {
                Logger.error(e)
                "com.dalveren.shopeeTracker.test"
            }
        } ?: ""
        val appAuthority = "$packageName.ShopeeTrackerContentProvider"
        uriMatcher.addURI(appAuthority, EVENTS, EVENTS_CODE)
        uriMatcher.addURI(appAuthority, DURATION_EVENT, DURATION_EVENT_CODE)
        uriMatcher.addURI(appAuthority, SP_STORE, SP_CODE)
        uriMatcher.addURI(appAuthority, RCMD_EVENT, RCMD_EVENT_CODE)
        uriMatcher.addURI(appAuthority, MEMORY_STORE, MEMORY_CODE)
        return true
    }

    /**
     * Table paths return the database cursor directly, null when unavailable; SP and MEMORY_STORE
     * paths build a one-row, one-column MatrixCursor whose column is named by the key.
     */
    override fun query(uri: Uri, projection: Array<out String>?,
        selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?): Cursor? {
        try {
            // Left at these defaults for an unmatched URI or an unknown memory key, which yields a
            // cursor with column "" holding "".
            var key = ""
            var value: Any = ""
            when (uriMatcher.match(uri)) {
                EVENTS_CODE -> {
                    return getReadableDatabase()?.query(
                        "event", null,
                        selection, selectionArgs, null,
                        null, sortOrder)
                }
                DURATION_EVENT_CODE -> {
                    return getReadableDatabase()?.query(
                        "duration", null,
                        selection, selectionArgs, null,
                        null, sortOrder)
                }
                RCMD_EVENT_CODE -> {
                    return getReadableDatabase()?.query(
                        "rcmd", null,
                        selection, selectionArgs, null,
                        null, sortOrder)
                }
                SP_CODE -> {
                    if (selectionArgs == null) return null
                    // Exactly one key per query; zero or several return null.
                    if (selectionArgs.size != 1) return null
                    key = selectionArgs[0]

                    when (key) {
                        "FIRST_TIME_LAUNCH", "mir_has_retry_once" -> {
                            // A missing boolean or long key returns null rather than a default;
                            // string keys are read without this check.
                            if (!SharedPreferencesUtils.containKey(key)) return null
                            // Booleans come back as 1 or 0 since the cursor has no boolean type.
                            value = if (SharedPreferencesUtils.getBoolean(key)) 1 else 0
                        }
                        "mir_first_trigger_time" -> {
                            if (!SharedPreferencesUtils.containKey(key)) return null
                            value = SharedPreferencesUtils.getLong(key)
                        }
                        else -> {
                            value = SharedPreferencesUtils.getString(key)
                        }
                    }
                }
                MEMORY_CODE -> {
                    selectionArgs ?: return null
                    if (selectionArgs.size != 1) return null
                    val memoryKey = selectionArgs[0]
                    // Locking MemoryCache makes each read-then-write atomic against update, which
                    // locks the same object.
                    synchronized(MemoryCache) {
                        when (memoryKey) {
                            "SESSION_ID" -> {
                                // The session id is created on first read, so repeated reads
                                // return the same value until update replaces it.
                                if (MemoryCache.sessionID.isEmpty()
                                ) MemoryCache.sessionID = UUID.randomUUID().toString()
                                value = MemoryCache.sessionID
                                key = memoryKey
                            }
                            "SEQUENCE_ID" -> {
                                // Returns the current value, then advances it: 5 gives a cursor
                                // holding 5 and leaves 6 for the next caller.
                                value = MemoryCache.sequenceID
                                MemoryCache.sequenceID = MemoryCache.sequenceID + 1
                                key = memoryKey
                            }
                        }
                    }
                }
            }

            val mCursor = MatrixCursor(arrayOf(key))
            mCursor.addRow(arrayOf(value))

            return mCursor
        } catch (e: Exception) {
            // An exception is reported only when the first selection argument is "6"; every
            // exception is logged.
            if (selectionArgs?.getOrNull(0) == "6") {
                ExceptionReporter.instance.report(e, ExceptionSubtypeEnum.QUERY_DATABASE)
            }
            Logger.error(e)
        }
        return null
    }

    /**
     * For DURATION_EVENT the result is the updated row count, or 0 when the database is
     * unavailable; unmatched paths return 0.
     */
    override fun update(uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String>?): Int {
        when (uriMatcher.match(uri)) {
            DURATION_EVENT_CODE -> {
                return getWritableDatabase()?.update(
                    "duration", values,
                    selection,
                    selectionArgs) ?: 0
            }
            SP_CODE -> {
                if (values == null) return 0
                // The stored type is picked by key and must match the getter query uses for that
                // key.
                val key = values.getAsString(SP_KEY_NAME)
                when (key) {
                    "mir_has_retry_once", "FIRST_TIME_LAUNCH" -> {
                        val value = values.getAsBoolean(SP_VALUE_NAME)
                        SharedPreferencesUtils.setBoolean(key, value)
                        return 1
                    }
                    "mir_first_trigger_time" -> {
                        val value = values.getAsLong(SP_VALUE_NAME)
                        SharedPreferencesUtils.setLong(key, value)
                        return 1
                    }
                    else -> {
                        val value = values.getAsString(SP_VALUE_NAME)
                        SharedPreferencesUtils.setString(key, value)
                        return 1
                    }
                }
            }
            MEMORY_CODE -> {
                if (values == null) return 0
                val mCache = MemoryCache
                synchronized(mCache) {
                    when (values.getAsString("KEY")) {
                        "is_uploading" -> {
                            val value = values.getAsBoolean("VALUE")
                            if (value) {
                                if (MemoryCache.isUploading) {
                                    return 0
                                } else {
                                    MemoryCache.isUploading = true
                                    return 1
                                }
                            } else {
                                MemoryCache.isUploading = false
                                return 1
                            }
                        }
                        "SEQUENCE_ID_CLEAN" -> {
                            MemoryCache.sequenceID = 0
                            return 1
                        }
                        "SESSION_ID" -> {
                            MemoryCache.sessionID = UUID.randomUUID().toString()
                            return 1
                        }
                    }
                }
                // Reached only for an unknown KEY.
                return 0
            }
            else -> return 0
        }
    }
}
