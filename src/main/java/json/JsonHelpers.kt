package json

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import app.json.fromJson as appFromJson
import app.json.fromJsonElement as appFromJsonElement
import app.json.fromJsonElementType as appFromJsonElementType
import app.json.fromJsonString as appFromJsonString
import app.json.fromJsonStringType as appFromJsonStringType
import app.json.getInt as appGetInt
import app.json.getIntOrNull as appGetIntOrNull
import app.json.getPrimitiveOrNull as appGetPrimitiveOrNull
import app.json.getStringOrNull as appGetStringOrNull
import app.json.parseJsonObjectSafely as appParseJsonObjectSafely
import app.json.putBoolean as appPutBoolean
import app.json.putElement as appPutElement
import app.json.putNumber as appPutNumber
import app.json.putNumberIfNotNull as appPutNumberIfNotNull
import app.json.putString as appPutString
import app.json.putStringIfNotNull as appPutStringIfNotNull
import app.json.toJson as appToJson
import app.json.toJsonObject as appToJsonObject
import app.json.toJsonObjectSafely as appToJsonObjectSafely
import app.json.toJsonString as appToJsonString
import app.json3.addNumber as appAddNumber
import app.json3.addString as appAddString
import app.json3.getString as appGetString
import app.json3.toJsonString as appToJsonText

// The JSON helpers of app.json (and app.json3) under the json package, where many callers import them.

fun Any.toJsonString(): String? = appToJsonString()
fun JsonElement.toJsonString(): String? = appToJsonString()
@JvmName("toJsonStringOf1")
fun toJsonString(content: Any?): String? = appToJsonString(content)
fun Any.toJson(): String = appToJson()
fun JsonElement.toJsonText(): String = appToJsonText()

fun Any.toJsonObject(): JsonObject = appToJsonObject()
@JvmName("toJsonObjectOf2")
fun toJsonObject(content: Any): JsonObject = appToJsonObject(content)
fun Any.toJsonObjectSafely(): JsonObject? = appToJsonObjectSafely()
fun Gson.toJsonObjectSafely(content: Any?): JsonObject? = appToJsonObjectSafely(content)
@JvmName("toJsonObjectSafelyOf3")
fun toJsonObjectSafely(gson: Gson, content: Any?): JsonObject? = appToJsonObjectSafely(gson, content)
fun String.parseJsonObjectSafely(): JsonObject? = appParseJsonObjectSafely()

fun <T : Any> Gson.fromJsonString(data: String?, classOfT: Class<T>): T? = appFromJsonString(data, classOfT)
fun <T : Any> Gson.fromJsonString(data: String?, typeOfT: Type): T? = appFromJsonString(data, typeOfT)
@JvmName("fromJsonStringOf4")
fun <T : Any> fromJsonString(gson: Gson, data: String?, classOfT: Class<T>): T? = appFromJsonString(gson, data, classOfT)
@JvmName("fromJsonStringOf5")
fun <T : Any> fromJsonString(gson: Gson, data: String?, typeOfT: Type): T? = appFromJsonString(gson, data, typeOfT)
internal inline fun <reified T : Any> Gson.fromJsonString(data: String?): T? = appFromJsonString<T>(data)
internal inline fun <reified T : Any> String?.fromJsonString(): T? = appFromJsonString<T>()
@JvmName("fromJsonOf6")
fun <T : Any> fromJson(gson: Gson, data: String?, classOfT: Class<T>): T? = appFromJson(gson, data, classOfT)

fun <T : Any> Gson.fromJsonStringType(data: String?, typeOfT: Type): T? = appFromJsonStringType(data, typeOfT)
@JvmName("fromJsonStringTypeOf7")
fun <T : Any> fromJsonStringType(gson: Gson, data: String?, typeOfT: Type): T? = appFromJsonStringType(gson, data, typeOfT)
@JvmName("fromJsonStringTypeOf8")
internal inline fun <reified T : Any> fromJsonStringType(gson: Gson, data: String?): T? = appFromJsonStringType<T>(gson, data)
internal inline fun <reified T : Any> Gson.fromJsonStringType(data: String?): T? = appFromJsonStringType<T>(data)
internal inline fun <reified T : Any> String?.fromJsonStringType(): T? = appFromJsonStringType<T>()

fun <T : Any> Gson.fromJsonElement(data: JsonElement?, classOfT: Class<T>): T? = appFromJsonElement(data, classOfT)
@JvmName("fromJsonElementOf9")
fun <T : Any> fromJsonElement(gson: Gson, data: JsonElement?, classOfT: Class<T>): T? = appFromJsonElement(gson, data, classOfT)
fun <T : Any> Gson.fromJsonElementType(data: JsonElement?, typeOfT: Type): T? = appFromJsonElementType(data, typeOfT)
@JvmName("fromJsonElementTypeOf10")
internal inline fun <reified T : Any> fromJsonElementType(gson: Gson, data: JsonElement?): T? = appFromJsonElementType<T>(gson, data)

fun JsonObject.putBoolean(key: String, value: Boolean?): JsonObject = appPutBoolean(key, value)
fun JsonObject.putNumber(key: String, value: Number?): JsonObject = appPutNumber(key, value)
fun JsonObject.putString(key: String, value: String?): JsonObject = appPutString(key, value)
fun JsonObject.putElement(key: String, value: com.google.gson.JsonArray?): JsonObject = appPutElement(key, value)
fun JsonObject.putNumberIfNotNull(key: String, value: Number?): JsonObject = appPutNumberIfNotNull(key, value)
fun JsonObject.putStringIfNotNull(key: String, value: String?): JsonObject = appPutStringIfNotNull(key, value)
fun JsonObject.addNumber(key: String, value: Number?): JsonObject = appAddNumber(key, value)
fun JsonObject.addString(key: String, value: String?): JsonObject = appAddString(key, value)

fun JsonObject.getInt(key: String, defVal: Int = 0): Int = appGetInt(key, defVal)
@JvmName("getIntOf11")
fun getInt(json: JsonObject, key: String, defVal: Int = 0): Int = appGetInt(json, key, defVal)
fun JsonObject.getIntOrNull(key: String?): Int? = appGetIntOrNull(key)
fun JsonObject.getString(key: String?): String? = appGetString(key)
fun JsonObject.getStringOrNull(key: String?): String? = appGetStringOrNull(key)
@JvmName("getStringOrNullOf12")
fun getStringOrNull(json: JsonObject, key: String?): String? = appGetStringOrNull(json, key)
fun JsonObject.getPrimitiveOrNull(key: String?): com.google.gson.JsonPrimitive? = appGetPrimitiveOrNull(key)
fun JsonObject.putInt(key: String, value: Int?): JsonObject = appPutNumber(key, value)
