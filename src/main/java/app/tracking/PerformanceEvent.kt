/*
 * Performance record for reporting: Gson serializes data_type, data and extra, while the
 * @Transient type stays out of the JSON and is returned only by getType().
 */
package app.tracking

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import event.data.EventData

internal class PerformanceEvent(
    @Transient
    private val type: Int,
    @SerializedName("data_type")
    private val dataType: String,
    @SerializedName("data")
    private val data: JsonObject,
    @SerializedName("extra")
    private val extra: JsonObject?
) : EventData() {
    override fun getType(): Int = type
}
