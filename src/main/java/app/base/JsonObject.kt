/*
 * Base type whose instances serialize themselves, giving an empty string when serialization yields
 * null.
 */
package app.base

import app.json2.JsonHelper2

internal abstract class JsonObject {

    fun toJson(): String {
        return JsonHelper2.toJson(this) ?: ""
    }
}
