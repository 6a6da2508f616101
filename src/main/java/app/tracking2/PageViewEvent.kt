/*
 * Describes a page interaction through optional page, section, target, operation and data fields
 * serialized under snake_case keys. Running it hands the whole event to
 * TrackerHolder.trackUbtEvent.
 */
package app.tracking2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.tracking.SuspendAction
import app.tracking.TrackerHolder

class PageViewEvent(
    @SerializedName("page_type")
    var pageType: String? = null,
    @SerializedName("page_section")
    var pageSection: String? = null,
    @SerializedName("target_type")
    var targetType: String? = null,
    @SerializedName("operation")
    var operation: String? = null,
    @SerializedName("data")
    var data: JsonObject? = null
) : SuspendAction {

    override fun run() {
        TrackerHolder.trackUbtEvent(this@PageViewEvent)
    }
}
