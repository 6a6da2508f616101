/*
 * Turns an object or JSON text into a JsonObject; an object is first serialized with the receiver
 * Gson, then parsed back.
 */
package app.json3

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun Gson.toJsonObject(content: Any): JsonObject {
    val str = toJson(content)
    return parseJsonObject(str)
}

/**
 * Throws when the text is not a JSON object, for example a top-level array.
 */
fun Gson.parseJsonObject(content: String): JsonObject {
    return JsonParser.parseString(content).asJsonObject
}
