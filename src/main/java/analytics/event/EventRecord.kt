/*
 * Gson-mapped event entry pairing an integer subtype with a JSON payload and an optional sample
 * rate.
 */
package analytics.event

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class EventRecord(

    @field:SerializedName("subtype") val subtype: Int,

    @field:SerializedName("payload")
    val payload: JsonObject,

    @field:SerializedName("sampleRate") val sampleRate: Int?,
)
