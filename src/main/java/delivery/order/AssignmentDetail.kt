package delivery.order

import android.os.Parcel
import android.os.Parcelable

/**
 * A multi-order (stacked) assignment as its pops show it: the orders (routeItems, also called
 * taskList), the whole-assignment fee and labels (overallUIInfo = orderDetailData), the route
 * points, the stack summary, the take window and the push it came with. Callers name some fields
 * two ways; each pair is one field: pushSeqId = traceId, isContinueAssignment = isCaOrder.
 */
class AssignmentDetail(
    var orderId: String? = null,
    var token: String? = null,
    var autoTakeEnabled: Int? = null,
    var takeEndTime: String? = null,
    var takeDuration: Long? = null,
    var pushArriveTime: String? = null,
    var validBefore: Long? = null,
    routeItems: List<RouteItem>? = null,
    taskList: List<RouteItem>? = null,
    overallUIInfo: OrderDetailData? = null,
    orderDetailData: OrderDetailData? = null,
    var deliveryRoutes: List<DeliveryRouteItem> = emptyList(),
    var stackInfo: StackInfo? = null,
    var assignmentType: Int? = null,
    var faceVerificationTaskId: String? = null,
    var faceVerificationExpiredTime: Long? = null,
    pushSeqId: String? = null,
    traceId: String? = null,
    var pushSource: Int? = null,
    isContinueAssignment: Boolean = false,
    isCaOrder: Boolean = false,
) : Parcelable {
    var routeItems: List<RouteItem> = routeItems ?: taskList ?: emptyList()
    var overallUIInfo: OrderDetailData = overallUIInfo ?: orderDetailData ?: OrderDetailData()
    var pushSeqId: String? = pushSeqId ?: traceId
    var isContinueAssignment: Boolean = isContinueAssignment || isCaOrder

    val taskList: List<RouteItem> get() = routeItems
    val orderDetailData: OrderDetailData get() = overallUIInfo
    val traceId: String? get() = pushSeqId
    val isCaOrder: Boolean get() = isContinueAssignment

    /** The business data of each order, in route order. */
    val orders: List<BusinessInfo> get() = routeItems.mapNotNull { it.businessInfo }

    /**
     * The stack summary: how many orders and their total earning.
     */
    class StackInfo(
        var orderCount: Int? = null,
        var totalEarning: Int? = null,
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(orderCount)
            parcel.writeValue(totalEarning)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<StackInfo> {
                override fun createFromParcel(parcel: Parcel) = StackInfo(
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                )

                override fun newArray(size: Int) = arrayOfNulls<StackInfo>(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(token)
        parcel.writeValue(autoTakeEnabled)
        parcel.writeString(takeEndTime)
        parcel.writeValue(takeDuration)
        parcel.writeString(pushArriveTime)
        parcel.writeValue(validBefore)
        parcel.writeTypedList(routeItems)
        overallUIInfo.writeToParcel(parcel, flags)
        parcel.writeTypedList(deliveryRoutes)
        parcel.writeParcelable(stackInfo, flags)
        parcel.writeValue(assignmentType)
        parcel.writeString(faceVerificationTaskId)
        parcel.writeValue(faceVerificationExpiredTime)
        parcel.writeString(pushSeqId)
        parcel.writeValue(pushSource)
        parcel.writeInt(if (isContinueAssignment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssignmentDetail> {
            private val loader = AssignmentDetail::class.java.classLoader

            override fun createFromParcel(parcel: Parcel) = AssignmentDetail(
                orderId = parcel.readString(),
                token = parcel.readString(),
                autoTakeEnabled = parcel.readValue(loader) as Int?,
                takeEndTime = parcel.readString(),
                takeDuration = parcel.readValue(loader) as Long?,
                pushArriveTime = parcel.readString(),
                validBefore = parcel.readValue(loader) as Long?,
                routeItems = parcel.createTypedArrayList(RouteItem.CREATOR),
                overallUIInfo = OrderDetailData.CREATOR.createFromParcel(parcel),
                deliveryRoutes = parcel.createTypedArrayList(DeliveryRouteItem.CREATOR).orEmpty(),
                stackInfo = parcel.readParcelable(loader),
                assignmentType = parcel.readValue(loader) as Int?,
                faceVerificationTaskId = parcel.readString(),
                faceVerificationExpiredTime = parcel.readValue(loader) as Long?,
                pushSeqId = parcel.readString(),
                pushSource = parcel.readValue(loader) as Int?,
                isContinueAssignment = parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<AssignmentDetail>(size)
        }
    }
}
