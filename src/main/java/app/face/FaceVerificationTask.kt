/*
 * Gson model of one face verification task. When a key is missing from the JSON, the integer
 * fields (trigger type, attempt times, status) default to 0 and the other fields to null.
 */
package app.face

import com.google.gson.annotations.SerializedName

data class FaceVerificationTask(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("driver_id")
    val driverId: String? = null,

    @SerializedName("device_id")
    val deviceId: String? = null,

    @SerializedName("trigger_type")
    val triggerType: Int = 0,

    @SerializedName("driver_delivery_id")
    val driverDeliveryId: String? = null,

    @SerializedName("expire_time")
    val expireTime: String? = null,

    @SerializedName("attempt_times")
    val attemptTimes: Int = 0,

    @SerializedName("task_status")
    val taskStatus: Int = 0

)
