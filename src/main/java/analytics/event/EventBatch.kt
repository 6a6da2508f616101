/*
 * Gson-mapped holder whose "events" field arrives as one raw string.
 */
package analytics.event

import com.google.gson.annotations.SerializedName

class EventBatch {

    @SerializedName("events")
    val events: String? = null
}
