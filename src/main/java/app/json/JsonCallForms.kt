package app.json

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

// The other forms in which callers reach the JSON helpers of this package: the receiver passed as the
// first argument, the type given as a reified type argument, and the default Gson (Gsons) implied.

@JvmName("fromJsonStringOf1")
fun <T : Any> fromJsonString(gson: Gson, data: String?, classOfT: Class<T>): T? = gson.fromJsonString(data, classOfT)

@JvmName("fromJsonStringOf2")
fun <T : Any> fromJsonString(gson: Gson, data: String?, typeOfT: Type): T? = gson.fromJsonStringType(data, typeOfT)

fun <T : Any> Gson.fromJsonString(data: String?, typeOfT: Type): T? = fromJsonStringType(data, typeOfT)

@JvmName("fromJsonStringOf3")
internal inline fun <reified T : Any> fromJsonString(gson: Gson, data: String?): T? =
    gson.fromJsonStringType(data, object : TypeToken<T>() {}.type)

@JvmName("fromJsonStringOf4")
internal inline fun <reified T : Any> fromJsonString(data: String?): T? = fromJsonString<T>(Gsons.getDefault(), data)

internal inline fun <reified T : Any> Gson.fromJsonString(data: String?): T? = fromJsonString<T>(this, data)

internal inline fun <reified T : Any> String?.fromJsonString(): T? = fromJsonString<T>(Gsons.getDefault(), this)

@JvmName("fromJsonOf5")
fun <T : Any> fromJson(gson: Gson, data: String?, classOfT: Class<T>): T? = gson.fromJsonString(data, classOfT)

@JvmName("fromJsonStringTypeOf6")
fun <T : Any> fromJsonStringType(gson: Gson, data: String?, typeOfT: Type): T? = gson.fromJsonStringType(data, typeOfT)

@JvmName("fromJsonStringTypeOf7")
internal inline fun <reified T : Any> fromJsonStringType(gson: Gson, data: String?): T? =
    gson.fromJsonStringType(data, object : TypeToken<T>() {}.type)

internal inline fun <reified T : Any> Gson.fromJsonStringType(data: String?): T? = fromJsonStringType<T>(this, data)

internal inline fun <reified T : Any> String?.fromJsonStringType(): T? = fromJsonStringType<T>(Gsons.getDefault(), this)

@JvmName("fromJsonElementOf8")
fun <T : Any> fromJsonElement(gson: Gson, data: JsonElement?, classOfT: Class<T>): T? = gson.fromJsonElement(data, classOfT)

internal inline fun <reified T : Any> Gson.fromJsonElement(data: JsonElement?): T? =
    fromJsonElementType(data, object : TypeToken<T>() {}.type)

internal inline fun <reified T : Any> JsonElement?.fromJsonElement(gson: Gson = Gsons.getDefault()): T? = gson.fromJsonElement<T>(this)

@JvmName("fromJsonElementTypeOf9")
fun <T : Any> fromJsonElementType(gson: Gson, data: JsonElement?, typeOfT: Type): T? = gson.fromJsonElementType(data, typeOfT)

@JvmName("fromJsonElementTypeOf10")
internal inline fun <reified T : Any> fromJsonElementType(gson: Gson, data: JsonElement?): T? = gson.fromJsonElement<T>(data)

internal inline fun <reified T : Any> Gson.safelyFromJson(data: String?): T? = fromJsonString<T>(this, data)

internal inline fun <reified T : Any> Gson.safelyFromJsonElement(data: JsonElement?): T? = fromJsonElement<T>(data)

@JvmName("toJsonObjectSafelyOf11")
fun toJsonObjectSafely(gson: Gson, content: Any?): JsonObject? = gson.toJsonObjectSafely(content)

@JvmName("toJsonObjectOf12")
fun toJsonObject(content: Any): JsonObject = content.toJsonObject()

@JvmName("toJsonStringOf13")
fun toJsonString(content: Any?): String? = content?.toJsonString()

fun Any.toJson(): String = Gsons.getDefault().toJson(this)

@JvmName("parseJsonObjectSafelyOf14")
fun parseJsonObjectSafely(content: String?): JsonObject? = content?.parseJsonObjectSafely()

@JvmName("parseJsonObjectSafelyOf15")
fun parseJsonObjectSafely(gson: Gson, content: String?): JsonObject? = gson.parseJsonObjectSafely(content)

@JvmName("getIntOf16")
fun getInt(json: JsonObject, key: String, defVal: Int = 0): Int = json.getInt(key, defVal)

@JvmName("getStringOrNullOf17")
fun getStringOrNull(json: JsonObject, key: String?): String? = json.getStringOrNull(key)

@JvmName("putBooleanOf18")
fun putBoolean(json: JsonObject, key: String, value: Boolean?): JsonObject = json.putBoolean(key, value)

fun JsonObject.optString(key: String): String = getStringOrNull(key) ?: ""

/** Adds the value under its JSON kind: number, boolean, character, element, or else its text. */
fun JsonObject.put(key: String, value: Any?): JsonObject = also {
    when (value) {
        null -> add(key, null)
        is Number -> addProperty(key, value)
        is Boolean -> addProperty(key, value)
        is Char -> addProperty(key, value)
        is JsonElement -> add(key, value)
        else -> addProperty(key, value.toString())
    }
}
