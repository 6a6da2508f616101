package order

import android.os.Parcel
import android.os.Parcelable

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
) : Parcelable {
    /** Set while the task's countdown runs (not parcelled). */
    var isCountingDown: Boolean = false

    val taskId: String? get() = faceVerificationTaskId
    val type: Int get() = taskType
    val triggerType: Int get() = taskType
    val maxExpireTime: Long? get() = expireTime

    /** The countdown: the take duration when given, else what is left until the task expires. */
    val timeoutMillis: Long?
        get() = takeDuration?.times(1000L) ?: expireTime?.let { (it - System.currentTimeMillis()).coerceAtLeast(0L) }

    override fun describeContents() = 0

    // Nullable numbers are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(taskType)
        parcel.writeString(faceVerificationTaskId)
        writeNullableLong(parcel, expireTime)
        writeNullableLong(parcel, takeDuration)
        parcel.writeString(driverDeliveryOrderId)
        parcel.writeString(orderId)
    }

    private fun writeNullableLong(parcel: Parcel, value: Long?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HovOrderSlcData> {
            override fun createFromParcel(parcel: Parcel) = HovOrderSlcData(
                taskType = parcel.readInt(),
                faceVerificationTaskId = parcel.readString(),
                expireTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                takeDuration = if (parcel.readInt() == 0) null else parcel.readLong(),
                driverDeliveryOrderId = parcel.readString(),
                orderId = parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<HovOrderSlcData?>(size)
        }
    }
}
