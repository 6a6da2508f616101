/*
 * Holds shared Gson instances with identical field-modifier exclusions, plus wrappers: toJson
 * returns an empty string on any Throwable, and the parse methods delegate to the safe extensions,
 * so they yield null on failure.
 */
package app.json2

import com.google.gson.Gson
import com.google.gson.JsonObject

object JsonHelper2 {
    val gson: Gson = com.google.gson.GsonBuilder()
        .excludeFieldsWithModifiers(128, 8)
        .create()

    /**
     * Writes null-valued fields instead of omitting them; none of the wrappers here use it.
     */
    val gsonWithNulls: Gson = com.google.gson.GsonBuilder()
        .serializeNulls()
        .excludeFieldsWithModifiers(128, 8)
        .create()

    /**
     * 序列化对象为 JSON 字符串
     * 若序列化失败返回空字符串
     */
    fun toJson(src: Any?): String {
        return try {
            gson.toJson(src)
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * 将 JSON 字符串解析为 [JsonObject]，解析失败返回 null
     */
    fun parseJsonObject(json: String): JsonObject? {
        return gson.toJsonObjectSafely(json)
    }

    /**
     * 将 JSON 字符串解析为指定类型对象，解析失败返回 null
     */
    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return gson.fromJsonSafely(json, clazz)
    }
}
