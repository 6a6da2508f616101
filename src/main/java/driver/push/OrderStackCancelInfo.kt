package driver.push

import android.os.Parcel
import android.os.Parcelable

/**
 * What the order-stack cancel pop (OrderStackCancelView, CancelOrderViewModel) shows of a cancelled
 * order, built from the cancel push by OrderCancelInfo.toOrderDetail(): the order's ids, its service
 * type, how many of its orders remain and are complete, the cancel code and status, the shown label
 * (" #<code> "), the texts, the amount and surge fee, the incentive ids and whether the driver
 * cancelled it. Parceled in declaration order.
 */
class OrderStackCancelInfo(
    val orderId: String? = null,
    val orderNo: String? = null,
    val orderType: String? = null,
    val orderStatus: String? = null,
    val remainingOrderCount: Int? = null,
    val completedOrderCount: Int? = null,
    val statusCode: Int? = null,
    val cancelCode: Int? = null,
    val deliverySN: String? = null,
    val orderTag: String? = null,
    val assignedName: String? = null,
    val remark: String? = null,
    val price: String? = null,
    val surgeFee: String? = null,
    val priority: Int? = null,
    val orderIds: List<Int>? = null,
    val isSuccess: Boolean = false,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(orderNo)
        parcel.writeString(orderType)
        parcel.writeString(orderStatus)
        parcel.writeValue(remainingOrderCount)
        parcel.writeValue(completedOrderCount)
        parcel.writeValue(statusCode)
        parcel.writeValue(cancelCode)
        parcel.writeString(deliverySN)
        parcel.writeString(orderTag)
        parcel.writeString(assignedName)
        parcel.writeString(remark)
        parcel.writeString(price)
        parcel.writeString(surgeFee)
        parcel.writeValue(priority)
        parcel.writeValue(orderIds?.toIntArray())
        parcel.writeInt(if (isSuccess) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderStackCancelInfo> {
            private val loader = Int::class.java.classLoader

            override fun createFromParcel(parcel: Parcel) = OrderStackCancelInfo(
                orderId = parcel.readString(),
                orderNo = parcel.readString(),
                orderType = parcel.readString(),
                orderStatus = parcel.readString(),
                remainingOrderCount = parcel.readValue(loader) as Int?,
                completedOrderCount = parcel.readValue(loader) as Int?,
                statusCode = parcel.readValue(loader) as Int?,
                cancelCode = parcel.readValue(loader) as Int?,
                deliverySN = parcel.readString(),
                orderTag = parcel.readString(),
                assignedName = parcel.readString(),
                remark = parcel.readString(),
                price = parcel.readString(),
                surgeFee = parcel.readString(),
                priority = parcel.readValue(loader) as Int?,
                orderIds = (parcel.readValue(loader) as IntArray?)?.toList(),
                isSuccess = parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<OrderStackCancelInfo>(size)
        }
    }
}
