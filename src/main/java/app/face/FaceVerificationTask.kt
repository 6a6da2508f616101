package app.face

import yc.c_2

/**
 * Numeric fields default to 0 and strings to null; expireTime stays an unparsed string.
 */
data class FaceVerificationTask(

    @c_2("id")
    val id: String? = null,

    @c_2("driver_id")
    val driverId: String? = null,

    @c_2("device_id")
    val deviceId: String? = null,

    @c_2("trigger_type")
    val triggerType: Int = 0,

    @c_2("driver_delivery_id")
    val driverDeliveryId: String? = null,

    @c_2("expire_time")
    val expireTime: String? = null,

    @c_2("attempt_times")
    val attemptTimes: Int = 0,

    @c_2("task_status")
    val taskStatus: Int = 0

)
