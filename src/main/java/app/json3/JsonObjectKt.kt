/*
 * Adds properties to a JsonObject in chainable calls and reads them back with type checks. Reads
 * go through getValidated, which returns null for a null or absent key or for a value its
 * validator rejects. Otherwise it returns the getter's result, and getPrimitive and getString add
 * primitive and string checks on top.
 */
package app.json3

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Returns the receiver so calls can be chained; a null value is stored as JSON null.
 */
fun JsonObject.addNumber(key: String, value: Number?): JsonObject {
    addProperty(key, value)
    return this
}

fun JsonObject.addString(key: String, value: String?): JsonObject {
    addProperty(key, value)
    return this
}

fun <T> JsonObject.getValidated(
    key: String?,
    typeValidator: JsonElement.() -> Boolean,
    valueGetter: JsonElement.() -> T?
): T? {

    return if (key == null || !has(key)) {
        null
    } else {
        get(key)?.let {
            if (!typeValidator(it)) {
                null
            } else {
                valueGetter(it)
            }
        }
    }
}

fun <T> JsonObject.getValidatedPrimitive(
    key: String?,
    typeValidator: JsonPrimitive.() -> Boolean,
    valueGetter: JsonPrimitive.() -> T?
): T? {
    return getPrimitive(key)?.let {
        if (!typeValidator(it)) {
            null
        } else {
            valueGetter(it)
        }
    }
}

fun JsonObject.getPrimitive(key: String?): JsonPrimitive? {
    return getValidated(key, JsonElement::isJsonPrimitive, JsonElement::getAsJsonPrimitive)
}

/**
 * A numeric value fails isString, so for {"a": 1} the key a gives null.
 */
fun JsonObject.getString(key: String?): String? {
    return getValidatedPrimitive(key, JsonPrimitive::isString, JsonPrimitive::getAsString)
}
