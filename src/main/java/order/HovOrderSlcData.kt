package order

/**
 * A face check (SLC) that an order asks for: the warehouse auto-accept pop and a taken order that
 * comes back with a face-verification task hand it to the SLC service and to the HOV order pop, which
 * counts it down and, on submit, drops the order with the task's token.
 */
data class HovOrderSlcData(
    /** The kind of check (3: order face verification); also its trigger type. */
    val taskType: Int = 0,
    val faceVerificationTaskId: String? = null,
    /** When the task expires (epoch ms). */
    val expireTime: Long? = null,
    /** Seconds the order gives for the check. */
    val takeDuration: Long? = null,
    val driverDeliveryOrderId: String? = null,
    val orderId: String? = null,
) {
    val taskId: String? get() = faceVerificationTaskId
    val type: Int get() = taskType
    val triggerType: Int get() = taskType
    val maxExpireTime: Long? get() = expireTime

    /** The countdown: the take duration when given, else what is left until the task expires. */
    val timeoutMillis: Long?
        get() = takeDuration?.times(1000L) ?: expireTime?.let { (it - System.currentTimeMillis()).coerceAtLeast(0L) }
}
