package app.json

import com.dalveren.android.base.common.gson.Gsons
import xc.h
import xc.k

/**
 * All of these use the shared default Gson from Gsons, so its settings apply everywhere.
 */
internal fun Any.toJsonObjectSafely(): k? {
    return Gsons.INSTANCE.getDefault().toJsonObjectSafely(this)
}

internal fun String.parseJsonObjectSafely(): k? {
    return Gsons.INSTANCE.getDefault().parseJsonObjectSafely(this)
}

internal fun Any.toJsonString(): String? {
    return Gsons.INSTANCE.getDefault().toJson(this)
}

internal fun h.toJsonString(): String? {
    return Gsons.INSTANCE.getDefault().toJson(this)
}

/**
 * Unlike toJsonObjectSafely, failures propagate to the caller.
 */
internal fun Any.toJsonObject(): k {
    val gson = Gsons.INSTANCE.getDefault()
    return gson.toJsonObject(this)
}

internal fun String.parseJsonObject(): k {
    return Gsons.INSTANCE.getDefault().parseJsonObject(this)
}
