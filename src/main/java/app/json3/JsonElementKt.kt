/*
 * Serializes any JSON element to a string through the shared plain Gson instance.
 */
package app.json3

import com.google.gson.JsonElement

fun JsonElement.toJsonString(): String {
    val gson = GsonHolder.plainGson
    return gson.toJson(this)
}
