package app.delivery.dto

import android.os.Parcelable

/**
 * An order assignment as a push hands it on (MultiAssignmentPushProtocol): what the pop, the expiry
 * check and the order sync read of it, whatever the push's own layout.
 */
interface AssignOrderData : Parcelable {
    /** Key the push record is stored and de-duplicated under. */
    var uniqueKey: String

    fun getTag(): String
    fun getDeliveryDescriptions(): String?

    /** Seconds the driver has to take the order. */
    fun getTakeDurationLong(): Long?
    fun setTakeDuration(duration: Long)
    fun getSource(): Int?
    fun getTakeEndTimeValue(): String?
    fun getAutoTakeEnabledValue(): Int?
    fun getAssignTypeValue(): Int?
    fun isCompulsory(): Boolean
    fun getTaskCount(): Int
    fun getFirstDelivery(): Parcelable?
    fun hasPreDriverDeliveryOrder(): Boolean
    fun getPushSeqIdForSyncValue(): String?

    /** Version of the JSON layout the taken order is stored under (order_stacking_assign). */
    fun getAssignInfoVersion(): Int
    fun toTaskDetail(): Parcelable
    fun reportDeliveryMetrics()

    /** 1 when the order was taken automatically. */
    val autoTaken: Int?
        get() = getAutoTakeEnabledValue()

    /** The take countdown in milliseconds, as the push's take_duration gives it (the config's default is 15000). */
    val countDownDuration: Long?
        get() = getTakeDurationLong()
}
