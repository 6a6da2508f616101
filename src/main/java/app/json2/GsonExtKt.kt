/*
 * Gson extensions that parse JSON text into a typed object or a JsonObject; the safe variants
 * return null on null input or on any exception, logging its message at debug level.
 */
package app.json2

import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun <T> Gson.fromJsonSafely(data: String?, classOfT: Class<T>): T? {
    if (data == null) return null
    return kotlin.runCatching {
        fromJson(data, classOfT)
    }.getOrElse {
        LLog.d(
            "GsonExtension",
            "[safelyMap] error: ${it.message}"
        )
        null
    }
}

fun Gson.toJsonObjectSafely(content: String?): JsonObject? {
    if (content == null) return null
    return kotlin.runCatching {
        toJsonObject(content)
    }.getOrElse {
        LLog.d(
            "GsonExtension",
            "[safelyMap] error: ${it.message}"
        )
        null
    }
}

/**
 * Throws if the text is malformed or its top-level value is not an object, such as an array.
 */
fun Gson.toJsonObject(content: String): JsonObject {
    return JsonParser.parseString(content).asJsonObject
}
