package json

import com.google.gson.JsonElement
import com.google.gson.JsonObject

// The builder calls the editor's tracking code makes on a JsonObject, handed on to Gson.

fun JsonObject.addBoolean(key: String, value: Boolean?): JsonObject {
    addProperty(key, value)
    return this
}

fun JsonObject.addElement(key: String, value: JsonElement?): JsonObject {
    add(key, value)
    return this
}
