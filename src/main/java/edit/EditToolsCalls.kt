package edit

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

// The builder calls made on a JsonArray (the edit page's "tools used" and its segments),
// handed on to Gson's JsonArray.

fun JsonArray.addNumber(value: Number?): JsonArray {
    add(value)
    return this
}

fun JsonArray.addString(value: String?): JsonArray {
    add(value)
    return this
}

fun JsonArray.addElement(value: JsonElement?): JsonArray {
    add(value)
    return this
}

/** Records that the edit used the tool with this id (1 mute, 2 trim, 3 magic, 5 sticker, 6 text, 7 music ...). */
fun JsonArray.enableFeature(feature: Int) {
    add(feature)
}

/** The tracking parameters of the event. */
fun JsonArray.setParams(params: JsonObject) {
    add(params)
}
