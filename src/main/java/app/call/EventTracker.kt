/*
 * Analytics sink; every field of an event, including its JSON payload, is optional.
 */
package app.call

import com.google.gson.JsonObject

interface EventTracker {
    fun track(
        pageType: String? = null,
        pageSection: String? = null,
        operation: String? = null,
        target: String? = null,
        data: JsonObject? = null,
    )
}
