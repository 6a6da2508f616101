@file:JvmName("JsonElementExtKt")

package app.json

import xc.*
import xc.h

/**
 * Returns null instead of propagating anything j() throws.
 */
fun h.asStringOrNull(): String? {
    return runCatching { j() }.getOrNull()
}
