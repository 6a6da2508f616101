package jsonutil

import com.google.gson.JsonObject
import json.getString as jsonGetString
import json.toJson as jsonToJson

/** The JSON helpers of the json package in the forms this package's importers use. */
fun JsonObject.getString(key: String?): String? = jsonGetString(key)

fun Any.toJson(): String = jsonToJson()

object JsonUtil {
    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = JsonUtils.fromJson(json, classOfT)
}
