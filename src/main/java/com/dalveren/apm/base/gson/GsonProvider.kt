package com.dalveren.apm.base.gson

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.reflect.Type

/** The APM base's Gson: the app's default Gson (Gsons). */
object GsonProvider {
    @JvmStatic
    fun def(): Gson = Gsons.getDefault()
}

/** Parses [json] as [type]; null when it is null, empty or no valid JSON for the type. */
fun <T> Gson.safelyFromJson(json: String?, type: Type): T? {
    if (json.isNullOrEmpty()) return null
    return try {
        fromJson<T>(json, type)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> Gson.safelyFromJson(json: String?): T? =
    safelyFromJson<T>(json, object : com.google.gson.reflect.TypeToken<T>() {}.type)

inline fun <reified T> String?.safelyFromJson(): T? = GsonProvider.def().safelyFromJson<T>(this)

fun Any.toJson(): String = GsonProvider.def().toJson(this)

/** Adds [value] under [key] (numbers, booleans, characters and JSON as such, others as text). */
fun JsonObject.append(key: String, value: Any?): JsonObject = apply {
    when (value) {
        null -> add(key, com.google.gson.JsonNull.INSTANCE)
        is Number -> addProperty(key, value)
        is Boolean -> addProperty(key, value)
        is Char -> addProperty(key, value)
        is com.google.gson.JsonElement -> add(key, value)
        else -> addProperty(key, value.toString())
    }
}

/** This object as a JsonObject: a String is parsed, anything else serialized; null when that gives no object. */
fun Any?.safelyToJsonObj(): JsonObject? = try {
    val tree = when (this) {
        null -> null
        is JsonObject -> this
        is String -> com.google.gson.JsonParser.parseString(this)
        else -> GsonProvider.def().toJsonTree(this)
    }
    if (tree != null && tree.isJsonObject) tree.asJsonObject else null
} catch (e: Exception) {
    null
}

/** Like [safelyToJsonObj], with an empty object in place of null. */
fun Any.toJsonObj(): JsonObject = safelyToJsonObj() ?: JsonObject()

/** This object as indented JSON, for logs and debug screens. */
fun Any.toPrintJson(): String = com.google.gson.GsonBuilder().setPrettyPrinting().create()
    .toJson(if (this is String) com.google.gson.JsonParser.parseString(this) else this)

private fun JsonObject.primitive(key: String): com.google.gson.JsonPrimitive? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

fun JsonObject.getString(key: String, def: String = ""): String = primitive(key)?.asString ?: def

fun JsonObject.getInt(key: String, def: Int = 0): Int = primitive(key)?.takeIf { it.isNumber }?.asInt ?: def

fun JsonObject.getLong(key: String, def: Long = 0L): Long = primitive(key)?.takeIf { it.isNumber }?.asLong ?: def

fun JsonObject.getBoolean(key: String, def: Boolean = false): Boolean =
    primitive(key)?.takeIf { it.isBoolean }?.asBoolean ?: def

fun JsonObject.getJsonObj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.optString(key: String): String? = primitive(key)?.asString

fun JsonObject.optInt(key: String): Int? = primitive(key)?.takeIf { it.isNumber }?.asInt

fun JsonObject.optJsonObj(key: String): JsonObject? = getJsonObj(key)

/** Parses this JSON string; null for null, unparsable or JSON-null input. */
inline fun <reified T> String?.fromJson(): T? = safelyFromJson<T>()
