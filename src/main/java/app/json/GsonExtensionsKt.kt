@file:JvmName("GsonExtensionsKt")

package app.json

import xc.*
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import app.log.LoggerFacade
import xc.h
import xc.k
import xc.m

/**
 * Runs block only on non-null data. Null input, a null result and anything thrown all give null; a
 * thrown error is logged as a warning, not rethrown.
 */
internal fun <I : Any, O : Any> safelyMap(data: I?, block: (I) -> O?): O? {
    return runCatching {
        data?.run(block)
    }.getOrElse {
        LoggerFacade.warn("GsonExtension") { "[safelyMap] error: ${it.message}" }
        null
    }
}

/**
 * These wrappers return null for null or unparseable input instead of throwing.
 */
internal fun <T : Any> Gson.fromJsonString(data: String?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(it, classOfT) }
}

internal fun <T : Any> Gson.fromJsonStringType(data: String?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson<T>(it, typeOfT) }
}

internal fun <T : Any> Gson.fromJsonElement(data: h?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(it, classOfT) }
}

internal fun <T : Any> Gson.fromJsonElementType(data: h?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson<T>(it, typeOfT) }
}

internal fun Gson.toJsonObjectSafely(content: Any?): k? {
    return safelyMap(content) { toJsonObject(it) }
}

internal fun Gson.parseJsonObjectSafely(content: String?): k? {
    return safelyMap(content) { parseJsonObject(it) }
}

/**
 * Strings and byte arrays are parsed directly as JSON text. Any other value is first serialized
 * with this Gson and then parsed.
 */
internal fun Gson.toJsonObject(content: Any): k {
    return when (content) {
        is String -> parseJsonObject(content)
        is ByteArray -> parseJsonObject(content)
        else -> parseJsonObject(toJson(content))
    }
}

internal fun Gson.parseJsonObject(content: String): k {
    return m.e(content).e()
}

internal fun Gson.parseJsonObject(content: ByteArray): k {
    // No charset is passed, so the reader decodes with the platform default charset.
    return m.d(InputStreamReader(ByteArrayInputStream(content))).e()
}
