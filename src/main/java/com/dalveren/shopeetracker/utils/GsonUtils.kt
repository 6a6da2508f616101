package com.dalveren.shopeetracker.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The tracker's JSON helpers on Gson.
 */
object GsonUtils {
    private val gson: Gson = Gson()
    private val nullSafeGson: Gson = GsonBuilder().serializeNulls().create()

    @JvmStatic
    fun toJson(value: Any?, serializeNulls: Boolean): String =
        (if (serializeNulls) nullSafeGson else gson).toJson(value)

    /** Parses JSON text; malformed text is logged and gives JsonNull. */
    @JvmStatic
    fun fromString(json: String?): JsonElement = try {
        JsonParser.parseString(json ?: "")
    } catch (e: Exception) {
        Logger.error(e)
        JsonNull.INSTANCE
    }

    /** Parses a JSON object, throwing on malformed text or any other JSON value. */
    @JvmStatic
    fun fromStringWithoutCatch(json: String): JsonObject = JsonParser.parseString(json).asJsonObject
}
