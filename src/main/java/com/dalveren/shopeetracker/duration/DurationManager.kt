package com.dalveren.shopeetracker.duration

import android.content.ContentValues
import behavior.UserBehaviorBuilder
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.URIParams
import com.dalveren.shopeetracker.duration.model.DurationBaseInfoInterface
import com.dalveren.shopeetracker.duration.model.DurationDataInterface
import com.dalveren.shopeetracker.duration.model.DurationUniqueInterface
import com.dalveren.shopeetracker.duration.model.PageEndModel
import com.dalveren.shopeetracker.duration.model.PageStartModel
import com.dalveren.shopeetracker.duration.model.PageUpdateModel
import com.dalveren.shopeetracker.duration.model.SectionHiddenModel
import com.dalveren.shopeetracker.duration.model.SectionShowModel
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.annotations.SerializedName

/**
 * Page and section durations (the app/duration tasks' calls). A shown page or section opens a
 * record in the tracker's duration store (the content provider's duration table, KEY = page,
 * position and tracker id); its end reports the time it was shown as a user-behaviour "view"
 * event (data.duration in ms) and removes the record. Written from its callers.
 */
object DurationManager {

    // Whole numbers in a stored record read back as Long, not Double.
    private val recordGson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    private data class Record(
        @SerializedName("page_id") val pageId: String,
        @SerializedName("position_id") val positionId: String,
        @SerializedName("tracker_id") val trackerId: Long,
        @SerializedName("target_type") val targetType: String?,
        @SerializedName("target_type_ext") val targetTypeExt: String?,
        @SerializedName("target_property") var targetProperty: Map<String, Any>?,
        @SerializedName("target_property_ext") var targetPropertyExt: Map<String, Any>?,
        @SerializedName("start") val start: Long
    )

    private val resolver get() = ShopeeTracker.getInstance().context.contentResolver

    private fun key(model: DurationUniqueInterface) = "${model.pageId}|${model.positionId}|${model.trackerId}"

    private fun <T> open(model: T, timestamp: Long)
        where T : DurationUniqueInterface, T : DurationBaseInfoInterface, T : DurationDataInterface {
        val record = Record(
            model.pageId, model.positionId, model.trackerId, model.targetType, model.targetTypeExt,
            model.targetProperty, model.targetPropertyExt, timestamp
        )
        resolver.delete(URIParams.durationUri, "KEY = ?", arrayOf(key(model)))
        resolver.insert(URIParams.durationUri, ContentValues().apply {
            put("KEY", key(model))
            put("VALUE", GsonUtils.toJson(record, false))
            put("CREATED_AT", timestamp)
        })
    }

    /** The open records that match the selection, by row id. */
    private fun find(selection: String, args: Array<String>): Map<Long, Record> {
        val found = LinkedHashMap<Long, Record>()
        resolver.query(URIParams.durationUri, null, selection, args, "_id ASC")?.use {
            while (it.moveToNext()) {
                val value = it.getString(it.getColumnIndexOrThrow("VALUE"))
                found[it.getLong(it.getColumnIndexOrThrow("_id"))] = recordGson.fromJson(value, Record::class.java)
            }
        }
        return found
    }

    private fun end(rowId: Long, record: Record, model: DurationBaseInfoInterface?, timestamp: Long, isForced: Boolean?) {
        resolver.delete(URIParams.durationUri, "_id = ?", arrayOf(rowId.toString()))
        val data = linkedMapOf<String, Any>("duration" to (timestamp - record.start).coerceAtLeast(0))
        if (isForced != null) data["is_forced"] = isForced
        EventLogger.logUserBehaviorBuilder(UserBehaviorBuilder(
            operation = "view",
            pageType = record.pageId,
            targetType = model?.targetType ?: record.targetType,
            data = data
        ).apply {
            this.timestamp = timestamp
            trackerId = record.trackerId
            positionId = record.positionId
            targetTypeExt = model?.targetTypeExt ?: record.targetTypeExt
            targetProperty = record.targetProperty
            targetPropertyExt = record.targetPropertyExt
        })
    }

    private fun close(model: DurationUniqueInterface, info: DurationBaseInfoInterface, timestamp: Long, isForced: Boolean?) {
        find("KEY = ?", arrayOf(key(model))).forEach { (rowId, record) -> end(rowId, record, info, timestamp, isForced) }
    }

    @JvmStatic
    fun pageStart(model: PageStartModel, timestamp: Long) = open(model, timestamp)

    @JvmStatic
    fun pageUpdate(model: PageUpdateModel) {
        find("KEY = ?", arrayOf(key(model))).forEach { (rowId, record) ->
            record.targetProperty = model.targetProperty ?: record.targetProperty
            record.targetPropertyExt = model.targetPropertyExt ?: record.targetPropertyExt
            resolver.update(URIParams.durationUri, ContentValues().apply {
                put("VALUE", GsonUtils.toJson(record, false))
            }, "_id = ?", arrayOf(rowId.toString()))
        }
    }

    @JvmStatic
    fun pageEnd(model: PageEndModel, timestamp: Long, isForced: Boolean) = close(model, model, timestamp, isForced)

    @JvmStatic
    fun sectionShow(model: SectionShowModel, timestamp: Long) = open(model, timestamp)

    @JvmStatic
    fun sectionHidden(model: SectionHiddenModel, timestamp: Long) = close(model, model, timestamp, null)

    /** Ends the record with this row id now and reports it. */
    @JvmStatic
    fun finishDuration(durationId: Long) {
        find("_id = ?", arrayOf(durationId.toString())).forEach { (rowId, record) ->
            end(rowId, record, null, System.currentTimeMillis(), null)
        }
    }

    /** Drops the record with this row id without reporting it. */
    @JvmStatic
    fun deleteDuration(durationId: Long) {
        resolver.delete(URIParams.durationUri, "_id = ?", arrayOf(durationId.toString()))
    }
}
