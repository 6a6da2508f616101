/*
 * Converts JSON text, bytes and objects into Gson trees or typed values. Each nullable variant
 * routes through safelyMap, which turns a thrown error into a logged warning and null.
 * toJsonObject picks a parseJsonObject overload from the content's runtime type, and those
 * overloads build the tree with JsonParser rather than the receiver Gson.
 */
@file:JvmName("GsonExtensionsKt")

package app.json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import app.log.LoggerFacade

/**
 * A null data returns null without calling block. Anything block throws is logged under the
 * GsonExtension tag and also yields null, so callers cannot tell a failure from a null result.
 */
internal fun <I : Any, O : Any> safelyMap(data: I?, block: (I) -> O?): O? {
    return runCatching {
        data?.run(block)
    }.getOrElse {
        LoggerFacade.warn("GsonExtension") { "[safelyMap] error: ${it.message}" }
        null
    }
}

internal fun <T : Any> Gson.fromJsonString(data: String?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(it, classOfT) }
}

internal fun <T : Any> Gson.fromJsonStringType(data: String?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson<T>(it, typeOfT) }
}

internal fun <T : Any> Gson.fromJsonElement(data: JsonElement?, classOfT: Class<T>): T? {
    return safelyMap(data) { fromJson(it, classOfT) }
}

internal fun <T : Any> Gson.fromJsonElementType(data: JsonElement?, typeOfT: Type): T? {
    return safelyMap(data) { fromJson<T>(it, typeOfT) }
}

internal fun Gson.toJsonObjectSafely(content: Any?): JsonObject? {
    return safelyMap(content) { toJsonObject(it) }
}

internal fun Gson.parseJsonObjectSafely(content: String?): JsonObject? {
    return safelyMap(content) { parseJsonObject(it) }
}

/**
 * A String is parsed as JSON text rather than serialized, so "{}" becomes an empty object, not a
 * JSON string literal.
 */
internal fun Gson.toJsonObject(content: Any): JsonObject {
    return when (content) {
        is String -> parseJsonObject(content)
        is ByteArray -> parseJsonObject(content)
        else -> parseJsonObject(toJson(content))
    }
}

internal fun Gson.parseJsonObject(content: String): JsonObject {
    return JsonParser.parseString(content).asJsonObject
}

internal fun Gson.parseJsonObject(content: ByteArray): JsonObject {
    return JsonParser.parseReader(InputStreamReader(ByteArrayInputStream(content))).asJsonObject
}
