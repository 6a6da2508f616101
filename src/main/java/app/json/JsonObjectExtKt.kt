/*
 * Chainable put helpers that return the receiver, and typed getters that yield null or a default
 * when a key is missing or holds the wrong JSON type. Reads pass through getValueIf, which checks
 * the key and the element type. getPrimitiveIf then narrows the element to a primitive and checks
 * whether it is a number or a string before converting it.
 */
@file:JvmName("JsonObjectExtKt")

package app.json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

fun JsonObject.putBoolean(key: String, value: Boolean?): JsonObject {
    return also { addProperty(key, value) }
}

fun JsonObject.putNumber(key: String, value: Number?): JsonObject {
    return also { addProperty(key, value) }
}

fun JsonObject.putString(key: String, value: String?): JsonObject {
    return also { addProperty(key, value) }
}

fun JsonObject.putElement(key: String, value: JsonArray?): JsonObject {
    return also { add(key, value) }
}

/**
 * Unlike putNumber, a null value leaves any existing entry as it is instead of storing JSON null.
 */
fun JsonObject.putNumberIfNotNull(key: String, value: Number?): JsonObject {
    return also {
        value?.run { addProperty(key, value) }
    }
}

fun JsonObject.putStringIfNotNull(key: String, value: String?): JsonObject {
    return also {
        value?.run { addProperty(key, value) }
    }
}

/**
 * The default also applies when the value exists but is not a number, e.g. {"a":"5"} gives
 * getInt("a") = 0.
 */
fun JsonObject.getInt(key: String, defVal: Int = 0): Int = getIntOrNull(key) ?: defVal

fun JsonObject.getLong(key: String, defVal: Long = 0L): Long = getLongOrNull(key) ?: defVal

fun JsonObject.getString(key: String, defVal: String = ""): String = getStringOrNull(key) ?: defVal

internal fun <T : Any> JsonObject.getValueIf(
    key: String?,
    typeValidator: (JsonElement) -> Boolean,
    valueGetter: (JsonElement) -> T?
): T? {
    // A null key or a failed has check returns null before get is called. valueGetter runs only after
    // typeValidator accepts the value.
    return if (key == null || !has(key)) null else get(key)?.takeIf(typeValidator)?.run(valueGetter)
}

internal fun <T : Any> JsonObject.getPrimitiveIf(
    key: String?,
    typeValidator: (JsonPrimitive) -> Boolean,
    valueGetter: (JsonPrimitive) -> T?
): T? {
    return getPrimitiveOrNull(key)?.takeIf(typeValidator)?.run(valueGetter)
}

/**
 * A fractional number passes the isNumber check and is converted by Gson's asInt rather than
 * rejected.
 */
fun JsonObject.getIntOrNull(key: String?): Int? {
    return getPrimitiveIf(key, { it.isNumber }, { it.asInt })
}

fun JsonObject.getLongOrNull(key: String?): Long? {
    return getPrimitiveIf(key, { it.isNumber }, { it.asLong })
}

fun JsonObject.getPrimitiveOrNull(key: String?): JsonPrimitive? {
    return getValueIf(key, { it.isJsonPrimitive }, { it.asJsonPrimitive })
}

fun JsonObject.getStringOrNull(key: String?): String? {
    return getPrimitiveIf(key, { it.isString }, { it.asString })
}
