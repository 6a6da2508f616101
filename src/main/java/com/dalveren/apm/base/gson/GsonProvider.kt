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
fun Gson.safelyFromJson(json: String?, type: Type): Any? {
    if (json.isNullOrEmpty()) return null
    return try {
        fromJson<Any>(json, type)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> Gson.safelyFromJson(json: String?): T? =
    safelyFromJson(json, object : com.google.gson.reflect.TypeToken<T>() {}.type) as T?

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
