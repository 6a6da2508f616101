package com.dalveren.shopeetracker.data

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel

/**
 * Reads and writes the event cache and the tracker's preferences through its content provider,
 * so that every process of the app shares one store.
 */
object CacheManager {
    private val resolver: ContentResolver
        get() = ShopeeTracker.getInstance().context.contentResolver

    private fun row(type: Int, value: String) = ContentValues().apply {
        put("CREATED_AT", System.currentTimeMillis())
        put("VALUE", value)
        put("TYPE", type)
    }

    /** The inserted row's uri, or null when the provider could not take it. */
    @JvmStatic
    fun add(type: Int, value: String): Uri? = resolver.insert(URIParams.mUri, row(type, value))

    @JvmStatic
    fun batchAdd(type: Int, values: List<String>): Int =
        resolver.bulkInsert(URIParams.mUri, values.map { row(type, it) }.toTypedArray())

    /** The oldest [limit] events of a type. */
    @JvmStatic
    fun query(type: Int, limit: Int): List<CacheModel> {
        val list = ArrayList<CacheModel>()
        resolver.query(URIParams.mUri, null, "TYPE = ?", arrayOf(type.toString()), "_id ASC LIMIT $limit")?.use {
            while (it.moveToNext()) {
                list.add(CacheModel(it.getLong(it.getColumnIndexOrThrow("_id")), type,
                    it.getString(it.getColumnIndexOrThrow("VALUE"))))
            }
        }
        return list
    }

    @JvmStatic
    fun delete(ids: Collection<Long>): Int {
        if (ids.isEmpty()) return 0
        val marks = ids.joinToString(",") { "?" }
        return resolver.delete(URIParams.mUri, "_id IN ($marks)", ids.map { it.toString() }.toTypedArray())
    }

    @JvmStatic
    fun querySPString(key: String): String? = try {
        resolver.query(URIParams.spUri, null, null, arrayOf(key), null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun setSPString(key: String, value: String) {
        resolver.update(URIParams.spUri, ContentValues().apply {
            put(URIParams.SP_KEY_NAME, key)
            put(URIParams.SP_VALUE_NAME, value)
        }, null, null)
    }

    /** Takes the upload flag; false while another send holds it. */
    @JvmStatic
    fun tryStartUpload(): Boolean = resolver.update(URIParams.memoryUri,
        ContentValues().apply { put("KEY", "is_uploading"); put("VALUE", true) }, null, null) == 1

    @JvmStatic
    fun endUpload() {
        resolver.update(URIParams.memoryUri,
            ContentValues().apply { put("KEY", "is_uploading"); put("VALUE", false) }, null, null)
    }
}
