@file:JvmName("DefaultGsonExtKt")

package app.json

import com.dalveren.android.base.common.gson.Gsons
import xc.h
import xc.k

/**
 * All of these use the shared default Gson from Gsons, so its settings apply everywhere.
 */
internal fun Any.toJsonObjectSafely(): k? {
    return Gsons.getDefault().toJsonObjectSafely(this)
}

internal fun String.parseJsonObjectSafely(): k? {
    return Gsons.getDefault().parseJsonObjectSafely(this)
}

internal fun Any.toJsonString(): String? {
    return Gsons.getDefault().toJson(this)
}

internal fun h.toJsonString(): String? {
    return Gsons.getDefault().toJson(this)
}

/**
 * Unlike toJsonObjectSafely, failures propagate to the caller.
 */
internal fun Any.toJsonObject(): k {
    val gson = Gsons.getDefault()
    return gson.toJsonObject(this)
}

internal fun String.parseJsonObject(): k {
    return Gsons.getDefault().parseJsonObject(this)
}
