/*
 * Carries a typed tracking event with type, data_type, data and extra fields; running it passes
 * the whole object to TrackerHolder.trackEvent.
 */
package app.tracking2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.tracking.SuspendAction
import app.tracking.TrackerHolder

class TrackEvent(
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("data_type")
    var dataType: String? = null,
    @SerializedName("data")
    var data: JsonObject? = null,
    @SerializedName("extra")
    var extra: JsonObject? = null
) : SuspendAction {

    override fun run() {
        TrackerHolder.trackEvent(this@TrackEvent)
    }
}
