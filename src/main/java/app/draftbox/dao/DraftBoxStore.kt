package app.draftbox.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.log3.MediaLog
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraft

/**
 * The draft box's database: one row per saved draft (type 0) or retake model (type 1), keyed by its
 * model name (the draft id the box hands out). Every query opens the database on demand; callers
 * close it with closeDatabase() when they are done. Failed queries log and answer -1 / false / null.
 */
object DraftBoxStore {
    private const val TAG = "DraftBoxStore"
    private const val TABLE = "media_draft"
    private var helper: SQLiteOpenHelper? = null

    private class Helper : SQLiteOpenHelper(SysaLiaSupportLibrary.get().applicationContext, "ssz_media_draft_box.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, business_id TEXT, job_id TEXT, " +
                    "select_index INTEGER, draft_directory TEXT, model_name TEXT UNIQUE, video_id TEXT, cover_name TEXT, " +
                    "create_time INTEGER, last_update_time INTEGER, draft_type INTEGER, model_type INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Synchronized
    private fun db(): SQLiteDatabase {
        val h = helper ?: Helper().also { helper = it }
        return h.writableDatabase
    }

    @Synchronized
    fun closeDatabase() {
        helper?.close()
        helper = null
    }

    /** Saved drafts (type 0) of the user in the business, or -1 when the query fails. */
    fun getDraftCounts(userId: String?, businessId: String?): Int = try {
        db().rawQuery(
            "SELECT COUNT(*) FROM $TABLE WHERE user_id = ? AND business_id = ? AND draft_type = 0",
            arrayOf(userId ?: "", businessId ?: "")
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    } catch (e: Exception) {
        MediaLog.logErrorWithThrowable(TAG, "getDraftCounts", e)
        -1
    }

    fun getDraftCounts(userId: String?, businessId: Int): Int = getDraftCounts(userId, businessId.toString())

    /** 1 when a saved draft exists for the job and index, 0 when none does, -1 when the query fails. */
    fun getDraftExistenceStatus(userId: String?, businessId: Int, jobId: String?, index: Int): Int = try {
        db().rawQuery(
            "SELECT COUNT(*) FROM $TABLE WHERE user_id = ? AND business_id = ? AND job_id = ? AND select_index = ? AND draft_type = 0",
            arrayOf(userId ?: "", businessId.toString(), jobId ?: "", index.toString())
        ).use { if (it.moveToFirst() && it.getInt(0) > 0) 1 else 0 }
    } catch (e: Exception) {
        MediaLog.logErrorWithThrowable(TAG, "getDraftExistenceStatus", e)
        -1
    }

    /** One page of the saved drafts, newest first. */
    fun getDrafts(userId: String?, businessId: String?, offset: Int, pageSize: Int): List<SSZMediaDraft> = query(
        "user_id = ? AND business_id = ? AND draft_type = 0",
        arrayOf(userId ?: "", businessId ?: ""),
        "last_update_time DESC LIMIT $pageSize OFFSET $offset"
    )

    fun getDraftsById(draftIds: List<String>): List<SSZMediaDraft> =
        query("model_name IN (${draftIds.joinToString { "?" }})", draftIds.toTypedArray(), null)

    fun queryDraftsByBusinessIdAndUserId2(userId: String?, businessId: String?, jobId: String?, draftType: Int): List<SSZMediaDraft> = query(
        "user_id = ? AND business_id = ? AND job_id = ? AND draft_type = ?",
        arrayOf(userId ?: "", businessId ?: "", jobId ?: "", draftType.toString()),
        null
    )

    /** Inserts the draft, or replaces the row that has its model name. */
    fun addOrUpdateDraft(draft: SSZMediaDraft): Boolean = try {
        val values = ContentValues().apply {
            put("user_id", draft.userId)
            put("business_id", draft.businessId.toString())
            put("job_id", draft.jobId)
            put("select_index", draft.selectIndex)
            put("draft_directory", draft.draftDirectory)
            put("model_name", draft.modelName)
            put("video_id", draft.videoId)
            put("cover_name", draft.coverName)
            put("create_time", draft.createTime)
            put("last_update_time", draft.lastUpdateTime)
            put("draft_type", draft.draftType)
            put("model_type", draft.modelType)
        }
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L
    } catch (e: Exception) {
        MediaLog.logErrorWithThrowable(TAG, "addOrUpdateDraft", e)
        false
    }

    fun deleteDraftsById2(draftIds: List<String>): Boolean =
        delete("model_name IN (${draftIds.joinToString { "?" }})", draftIds.toTypedArray())

    fun deleteDraftsByType(userId: String?, businessId: String?, jobId: String?, draftType: Int): Boolean = delete(
        "user_id = ? AND business_id = ? AND job_id = ? AND draft_type = ?",
        arrayOf(userId ?: "", businessId ?: "", jobId ?: "", draftType.toString())
    )

    private fun delete(where: String, args: Array<String>): Boolean = try {
        db().delete(TABLE, where, args) > 0
    } catch (e: Exception) {
        MediaLog.logErrorWithThrowable(TAG, "delete", e)
        false
    }

    private fun query(where: String, args: Array<String>, orderBy: String?): List<SSZMediaDraft> = try {
        db().query(TABLE, null, where, args, null, null, orderBy).use { c ->
            val result = ArrayList<SSZMediaDraft>()
            while (c.moveToNext()) result.add(read(c))
            result
        }
    } catch (e: Exception) {
        MediaLog.logErrorWithThrowable(TAG, "query", e)
        emptyList()
    }

    private fun read(c: Cursor): SSZMediaDraft = SSZMediaDraft(
        c.getLong(c.getColumnIndexOrThrow("id")),
        c.getString(c.getColumnIndexOrThrow("user_id")),
        c.getString(c.getColumnIndexOrThrow("business_id")).toIntOrNull() ?: 0,
        c.getString(c.getColumnIndexOrThrow("job_id")),
        c.getInt(c.getColumnIndexOrThrow("select_index")),
        c.getString(c.getColumnIndexOrThrow("draft_directory")),
        c.getString(c.getColumnIndexOrThrow("model_name")),
        c.getString(c.getColumnIndexOrThrow("video_id")),
        c.getString(c.getColumnIndexOrThrow("cover_name")),
        c.getLong(c.getColumnIndexOrThrow("create_time")),
        c.getLong(c.getColumnIndexOrThrow("last_update_time")),
        c.getInt(c.getColumnIndexOrThrow("draft_type")),
        c.getInt(c.getColumnIndexOrThrow("model_type"))
    )
}
