/*
 * Keeps media upload records in one SQLite table, Media_UPLOAD_INFO, with one row per media id,
 * through a single helper shared across the process. insert adds a row, and onUploadStatusUpdate
 * and onSuccessUpdate change an existing row by id. Both update methods stamp lastUpdateTime with
 * the current time. queryStatusById reads a row back, while deleteById and deleteExpiredData
 * remove rows by id list or by age against that same timestamp. Each data method catches
 * Throwable, so a database failure never propagates to the caller and shows up only in logs or as
 * a null result.
 */
package app.media.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import android.util.Log
import com.dalveren.livechat.calretia.sql.MediaInfoEntity

/**
 * The database file is media_select at schema version 4. Raising the version runs onUpgrade, which
 * discards every stored row.
 */
internal class MediaSqlHelper(appContext: Context) : SQLiteOpenHelper(appContext, "media_select", null, 4) {

    companion object {
        /**
         * Volatile, so a thread that sees a non-null instance outside the lock also sees it fully
         * constructed.
         */
        @Volatile
        private var mInstance: MediaSqlHelper? = null
        fun getInstance(appContext: Context): MediaSqlHelper {
            // Checked once without the lock and again inside it, so threads racing on first use
            // still create only one helper.
            if (mInstance == null) {
                synchronized(MediaSqlHelper::class.java) {
                    if (mInstance == null) {
                        // Later calls ignore their appContext, and the helper keeps the context
                        // from the first call.
                        mInstance = MediaSqlHelper(appContext)
                    }
                }
            }
            return mInstance!!
        }

        /** The same single helper, as the media handler asks for it. */
        fun peekInstance(appContext: Context): MediaSqlHelper = getInstance(appContext)
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTable(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.d("CalreTia", "SqlHelper onUpgrade ${db.path}")
        // Upgrades do not migrate data: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS Media_UPLOAD_INFO")
        createTable(db)
    }

    fun createTable(db: SQLiteDatabase) {
        Log.d("CalreTia", "SqlHelper createTable ${db.path}${db.isOpen}")
        // IF NOT EXISTS makes this do nothing when the table is already present. Because id is the
        // primary key, two rows can never share an id.
        db.execSQL("CREATE TABLE IF NOT EXISTS Media_UPLOAD_INFO(id TEXT PRIMARY KEY,type INTEGER,width INTEGER,height INTEGER,imageFilePath TEXT,videoCoverFilePath TEXT,videoFilePath TEXT,imageUrl TEXT,videoCoverUrl TEXT,videoUrl TEXT,videoDuration INTEGER,status INTEGER,lastUpdateTime INTEGER,uploadCostTime INTEGER)")
    }

    fun insert(entity: MediaInfoEntity) {
        try {
            Log.d("CalreTia", "SqlHelper insert $entity")
            // uploadCostTime is not written here, so a new row holds null in that column until
            // onSuccessUpdate sets it.
            val values: ContentValues = ContentValues().also {
                it.put(MediaInfoEntity.COLUMN_ID, entity.id)
                it.put("type", entity.type)
                it.put("width", entity.width)
                it.put("height", entity.height)
                it.put("imageFilePath", entity.imageFilePath)
                it.put("videoCoverFilePath", entity.videoCoverFilePath)
                it.put(MediaInfoEntity.COLUMN_VIDEO_PATH, entity.videoFilePath)
                it.put("imageUrl", entity.imageUrl)
                it.put(MediaInfoEntity.COLUMN_VIDEO_COVER_URL, entity.videoCoverUrl)
                it.put(MediaInfoEntity.COLUMN_VIDEO_URL, entity.videoUrl)
                it.put("videoDuration", entity.videoDuration)
                it.put("status", entity.status)
                it.put("lastUpdateTime", entity.lastUpdateTime)
            }
            // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be added,
            // for example on a duplicate id, and that value is only logged.
            val id: Long? = writableDatabase?.insert("Media_UPLOAD_INFO", null, values)
            Log.d("CalreTia", "insert row ID $id")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Changes only status and lastUpdateTime. An unknown id updates zero rows, which is logged but
     * not reported to the caller.
     */
    fun onUploadStatusUpdate(mediaId: String, status: Int) {
        try {
            Log.d("CalreTia", "SqlHelper onUploadStatusUpdate $mediaId $status")
            val selection = "${MediaInfoEntity.COLUMN_ID} = ?"
            val selectionArgs = arrayOf(mediaId)
            val values: ContentValues = ContentValues().also {
                it.put("status", status)
                it.put("lastUpdateTime", System.currentTimeMillis())
            }
            val row = writableDatabase?.update("Media_UPLOAD_INFO", values, selection, selectionArgs)
            Log.d("CalreTia", "onUploadStatusUpdate result $row")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Writes upload results onto the existing row: dimensions, cover and video URLs, duration,
     * status and uploadCostTime. Type, file paths and imageUrl keep their inserted values.
     */
    fun onSuccessUpdate(entity: MediaInfoEntity) {
        try {
            val mediaId = entity.id
            Log.d("CalreTia", "SqlHelper onSuccessUpdate $mediaId $entity")
            val selection = "${MediaInfoEntity.COLUMN_ID} = ?"
            val selectionArgs = arrayOf(mediaId)
            val values: ContentValues = ContentValues().also {
                it.put("width", entity.width)
                it.put("height", entity.height)
                it.put(MediaInfoEntity.COLUMN_VIDEO_COVER_URL, entity.videoCoverUrl)
                it.put(MediaInfoEntity.COLUMN_VIDEO_URL, entity.videoUrl)
                it.put("videoDuration", entity.videoDuration)
                it.put("status", entity.status)
                it.put("lastUpdateTime", System.currentTimeMillis())
                it.put("uploadCostTime", entity.uploadCostTime)
            }
            val row: Int? = writableDatabase?.update("Media_UPLOAD_INFO", values, selection, selectionArgs)
            Log.d("CalreTia", "onCompressSuccessUpdate $row")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returns the row for id as an entity, or null when no row matches or the read fails.
     */
    fun queryStatusById(id: String): MediaInfoEntity? {
        Log.d("CalreTia", "SqlHelper queryStatusById $id")
        var entity: MediaInfoEntity? = null
        var cursor: Cursor? = null
        try {
            val db: SQLiteDatabase = readableDatabase
            val projection: Array<String>? = null
            val selection = "${MediaInfoEntity.COLUMN_ID} = ?"
            val selectionArgs = arrayOf(id)
            val sortOrder: String? = null
            val groupBy: String? = null
            cursor = db.query(
                    "Media_UPLOAD_INFO", projection, selection, selectionArgs, groupBy, null, sortOrder)
            // Each row's id is compared with the argument again. With id as the primary key, at
            // most one row can match.
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex(MediaInfoEntity.COLUMN_ID))
                Log.d("CalreTia", "query $name")
                if (id == name) {
                    // Most fields come from stored columns, but type is set to 2 and
                    // lastUpdateTime to the query time. imageFilePath, imageUrl and uploadCostTime
                    // are not read.
                    entity = MediaInfoEntity(
                            id = cursor.getString(cursor.getColumnIndex(MediaInfoEntity.COLUMN_ID)),
                            type = 2,
                            width = cursor.getInt(cursor.getColumnIndex("width")),
                            height = cursor.getInt(cursor.getColumnIndex("height")),
                            videoCoverFilePath = cursor.getString(cursor.getColumnIndex("videoCoverFilePath")),
                            videoFilePath = cursor.getString(cursor.getColumnIndex(MediaInfoEntity.COLUMN_VIDEO_PATH)),
                            videoCoverUrl = cursor.getString(cursor.getColumnIndex(MediaInfoEntity.COLUMN_VIDEO_COVER_URL)),
                            videoUrl = cursor.getString(cursor.getColumnIndex(MediaInfoEntity.COLUMN_VIDEO_URL)),
                            videoDuration = cursor.getInt(cursor.getColumnIndex("videoDuration")),
                            status = cursor.getInt(cursor.getColumnIndex("status")),
                            lastUpdateTime = System.currentTimeMillis()
                    )
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // Closed in finally, so the cursor is released even when reading a column throws.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        Log.d("CalreTia", "query queryStatusById $entity")
        return entity
    }

    fun deleteById(ids: Array<String>) {
        Log.d("CalreTia", "SqlHelper deleteById ${ids.contentToString()}")
        try {
            // Builds one ? placeholder per id, so three ids give IN (?,?,?). The ids are bound as
            // arguments instead of being spliced into the SQL.
            val placeholders = TextUtils.join(",", Array(ids.size) { "?" })
            val selection = "${MediaInfoEntity.COLUMN_ID} IN ($placeholders)"
            val row: Int? = writableDatabase?.delete("Media_UPLOAD_INFO", selection, ids)
            Log.d("CalreTia", "deleteById $row")
        } catch (t: Throwable) {

        }
    }

    /**
     * timePeriod is a cutoff in epoch milliseconds, passed as text, because lastUpdateTime is
     * written with System.currentTimeMillis. Passing the current time minus 86400000 removes rows
     * not updated for a day.
     */
    fun deleteExpiredData(timePeriod: String) {
        Log.d("CalreTia", "SqlHelper deleteExpiredData $timePeriod")
        try {
            // The column's INTEGER affinity makes SQLite compare the bound text as a number, so
            // the cutoff is not compared as a string.
            val selection = "lastUpdateTime < ?"
            val selectionArgs = arrayOf(timePeriod)
            val row: Int? = writableDatabase?.delete("Media_UPLOAD_INFO", selection, selectionArgs)
            Log.d("CalreTia", "deleteExpiredData $row")
        } catch (t: Throwable) {

        }
    }

}
