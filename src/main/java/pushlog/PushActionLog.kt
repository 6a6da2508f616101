/*
 * Models one push notification's log record, serialized under the shown JSON names; its source and
 * trace id form the key that stores and finds it.
 */
package pushlog

import android.os.Bundle
import androidx.core.os.bundleOf
import ixroria.log.ActionLogEvent
import com.google.gson.annotations.SerializedName

data class PushActionLog(
    @SerializedName("source") val source: Int,
    @SerializedName("trace_id") override val traceId: String,
    @SerializedName("driver_id") val driverId: String,
    @SerializedName("server_time") val serverTime: String,
    @SerializedName("receive_time") val receiveTime: String,
    @SerializedName("click_time") var clickTime: String? = null,
    @SerializedName("impression_time") var impressionTime: String? = null,
    @SerializedName("channel") val channel: String,
    @SerializedName("isSync") var isSync: Boolean? = null
) : ActionLogEvent {
    /**
     * Joins source and trace id with an underscore, e.g. source 3 and trace id "t9" give "3_t9";
     * the reporter's buildQueryId must produce the same form to find the stored record.
     */
    override fun uniqueKey(): String = "${source}_$traceId"

    /// 用于 analytics log
    fun toBundle(): Bundle {
        // Carries only four identifying fields; the channel, server time and the click and
        // impression times are left out.
        return bundleOf(
            "source" to source,
            "trace_id" to traceId,
            "driver_id" to driverId,
            "receive_time" to receiveTime
        )
    }
}
