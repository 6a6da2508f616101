package xc

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.Reader
import java.lang.reflect.Type

/** Gson's JSON tree under its minified names; the member names below hand on to Gson. */
typealias k = JsonObject
typealias JsonObject = com.google.gson.JsonObject
typealias e_2 = JsonArray
typealias JsonArray = com.google.gson.JsonArray
typealias h = JsonElement
typealias n = JsonPrimitive
typealias q_2 = com.google.gson.JsonSyntaxException

/** JsonParser's static parse calls. */
object m {
    fun e(json: String): JsonElement = JsonParser.parseString(json)
    fun d(reader: Reader): JsonElement = JsonParser.parseReader(reader)
}

// JsonObject
fun JsonObject.o(property: String, value: JsonElement?) = add(property, value)
fun JsonObject.p(property: String, value: Boolean?) = addProperty(property, value)
fun JsonObject.r(property: String, value: Number?) = addProperty(property, value)
fun JsonObject.s(property: String, value: String?) = addProperty(property, value)
fun JsonObject.t(): Set<Map.Entry<String, JsonElement>> = entrySet()
fun JsonObject.u(property: String): JsonElement? = get(property)
fun JsonObject.v(property: String): JsonArray = getAsJsonArray(property)
fun JsonObject.y(property: String): Boolean = has(property)
fun JsonObject.z(): Set<String> = keySet()

// JsonArray
fun JsonArray.o(element: JsonElement?) = add(element)
fun JsonArray.p(value: Boolean?) = add(value)
fun JsonArray.r(value: Number?) = add(value)
fun JsonArray.s(value: String?) = add(value)

// JsonElement
fun JsonElement.b(): Boolean = asBoolean
fun JsonElement.c(): Int = asInt
fun JsonElement.d(): JsonArray = asJsonArray
fun JsonElement.e(): JsonObject = asJsonObject
fun JsonElement.h(): JsonPrimitive = asJsonPrimitive
fun JsonElement.i(): Long = asLong
fun JsonElement.j(): String = asString
fun JsonElement.k(): Boolean = isJsonArray
fun JsonElement.m(): Boolean = isJsonObject
fun JsonElement.n(): Boolean = isJsonPrimitive

// JsonPrimitive
fun JsonPrimitive.q(): Boolean = isBoolean
fun JsonPrimitive.s(): Boolean = isNumber
fun JsonPrimitive.t(): Boolean = isString

// Gson and GsonBuilder
fun <T> Gson.j(json: String?, classOfT: Class<T>): T = fromJson(json, classOfT)
fun <T> Gson.j(json: String?, typeOfT: Type): T = fromJson(json, typeOfT)
fun <T> Gson.k(json: String?, typeOfT: Type): T = fromJson(json, typeOfT)
fun Gson.t(src: Any?): String = toJson(src)
fun GsonBuilder.l(): GsonBuilder = disableHtmlEscaping()
fun GsonBuilder.b(): Gson = create()
fun GsonBuilder.c(): GsonBuilder = serializeNulls()
