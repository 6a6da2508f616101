@file:JvmName("JsonElementExtKt")

package app.json

import com.google.gson.JsonElement

/**
 * Returns null instead of propagating anything asString throws.
 */
fun JsonElement.asStringOrNull(): String? {
    return runCatching { asString }.getOrNull()
}
