package performance

import event.data.EventData
import xc.k
import com.google.gson.annotations.SerializedName

/**
 * Carries a request's subtype and payload under the annotated field names.
 */
class PerformanceRecord(
    @field:SerializedName("subtype")
    private val subtype: Int,

    @field:SerializedName("payload")
    private val payload: k
) : EventData() {
    override fun getType(): Int {
        // Event type id of performance records
        return 2
    }
}
