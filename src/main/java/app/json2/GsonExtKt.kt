package app.json2

import xc.*
import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import xc.k
import xc.m

/**
 * Null input returns null without parsing. Parse errors are logged and also return null, so
 * callers cannot tell the two cases apart.
 */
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

fun Gson.toJsonObjectSafely(content: String?): k? {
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
 * Throws on malformed content. toJsonObjectSafely wraps this call.
 */
fun Gson.toJsonObject(content: String): k {
    return m.e(content).e()
}
