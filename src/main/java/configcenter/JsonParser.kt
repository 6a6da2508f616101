package configcenter

import json.JsonUtils

/** The configuration center's JSON reader: the app's shared Gson; null for empty text. */
object JsonParser {
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = JsonUtils.fromJson(json, classOfT)
}
