package performance

import event.data.EventData
import xc.k
import yc.c_2

/**
 * Carries a request's subtype and payload under the annotated field names.
 */
class PerformanceRecord(
    @field:c_2("subtype")
    private val subtype: Int,

    @field:c_2("payload")
    private val payload: k
) : EventData() {
    override fun getType(): Int {
        // Event type id of performance records
        return 2
    }
}
