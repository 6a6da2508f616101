/*
 * Wraps a performance measurement's subtype and JSON payload as event data, with the fixed event
 * type id.
 */
package performance

import com.google.gson.JsonObject
import event.data.EventData
import com.google.gson.annotations.SerializedName

class PerformanceRecord(
    @field:SerializedName("subtype")
    private val subtype: Int,

    @field:SerializedName("payload")
    private val payload: JsonObject
) : EventData() {
    override fun getType(): Int {
        // Event type id of performance records
        return 2
    }
}
