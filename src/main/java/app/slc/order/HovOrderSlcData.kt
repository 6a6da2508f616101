package app.slc.order

import com.google.gson.annotations.SerializedName

/**
 * One selfie liveness check (SLC) task: what triggered it (1 check-in, 2 pending task shown as a
 * countdown, 3 face verification of an order ...), its task id, when it expires (epoch millis),
 * the order's take duration and the order it belongs to. isCountingDown is set while its
 * countdown runs.
 */
data class HovOrderSlcData(
    @SerializedName("trigger_type") val triggerType: Int = 0,
    @SerializedName("task_id") val taskId: String? = null,
    @SerializedName("max_expire_time") val maxExpireTime: Long? = null,
    @SerializedName("take_duration") val takeDuration: Long? = null,
    @SerializedName("order_id") val orderId: String? = null,
) {
    var isCountingDown: Boolean = false
}
