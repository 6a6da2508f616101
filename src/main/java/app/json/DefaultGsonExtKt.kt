/*
 * Receiver-style shortcuts that run the GsonExtensions helpers with the Gson from
 * Gsons.getDefault(). The Safely variants return null on failure, while toJsonObject and
 * parseJsonObject let parse errors through.
 */
@file:JvmName("DefaultGsonExtKt")

package app.json

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun Any.toJsonObjectSafely(): JsonObject? {
    return Gsons.getDefault().toJsonObjectSafely(this)
}

internal fun String.parseJsonObjectSafely(): JsonObject? {
    return Gsons.getDefault().parseJsonObjectSafely(this)
}

internal fun Any.toJsonString(): String? {
    return Gsons.getDefault().toJson(this)
}

/**
 * Overload resolution picks this for JsonElement receivers, so Gson serializes the tree itself
 * rather than reflecting over it.
 */
internal fun JsonElement.toJsonString(): String? {
    return Gsons.getDefault().toJson(this)
}

internal fun Any.toJsonObject(): JsonObject {
    val gson = Gsons.getDefault()
    return gson.toJsonObject(this)
}

internal fun String.parseJsonObject(): JsonObject {
    return Gsons.getDefault().parseJsonObject(this)
}
