package delivery.order

import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.Location2

/**
 * A single food-order assignment as its pops (manual and auto accept) show it: the take window,
 * where it starts and ends, its business data, the fee and labels, its route points and the push
 * it came with.
 */
class AutoAcceptOrderVm(
    var token: String? = null,
    var autoTakeEnabled: Int? = null,
    var takeEndTime: String? = null,
    var takeDuration: Long? = null,
    var pushArriveTime: String? = null,
    var originLocation: Location2 = Location2(),
    var destLocation: Location2 = Location2(),
    var businessInfo: BusinessInfo = BusinessInfo(),
    var overallUIInfo: OrderDetailData = OrderDetailData(),
    var deliveryRoutes: List<DeliveryRouteItem> = emptyList(),
    var assignmentType: Int? = null,
    var faceVerificationTaskId: String? = null,
    var faceVerificationExpiredTime: Long? = null,
    var pushSeqId: String? = null,
    var pushSource: Int? = null,
    var isContinueAssignment: Boolean = false,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeValue(autoTakeEnabled)
        parcel.writeString(takeEndTime)
        parcel.writeValue(takeDuration)
        parcel.writeString(pushArriveTime)
        originLocation.writeToParcel(parcel, flags)
        destLocation.writeToParcel(parcel, flags)
        businessInfo.writeToParcel(parcel, flags)
        overallUIInfo.writeToParcel(parcel, flags)
        parcel.writeTypedList(deliveryRoutes)
        parcel.writeValue(assignmentType)
        parcel.writeString(faceVerificationTaskId)
        parcel.writeValue(faceVerificationExpiredTime)
        parcel.writeString(pushSeqId)
        parcel.writeValue(pushSource)
        parcel.writeInt(if (isContinueAssignment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AutoAcceptOrderVm> {
            private val loader = AutoAcceptOrderVm::class.java.classLoader

            override fun createFromParcel(parcel: Parcel) = AutoAcceptOrderVm(
                token = parcel.readString(),
                autoTakeEnabled = parcel.readValue(loader) as Int?,
                takeEndTime = parcel.readString(),
                takeDuration = parcel.readValue(loader) as Long?,
                pushArriveTime = parcel.readString(),
                originLocation = Location2.CREATOR.createFromParcel(parcel),
                destLocation = Location2.CREATOR.createFromParcel(parcel),
                businessInfo = BusinessInfo.CREATOR.createFromParcel(parcel),
                overallUIInfo = OrderDetailData.CREATOR.createFromParcel(parcel),
                deliveryRoutes = parcel.createTypedArrayList(DeliveryRouteItem.CREATOR).orEmpty(),
                assignmentType = parcel.readValue(loader) as Int?,
                faceVerificationTaskId = parcel.readString(),
                faceVerificationExpiredTime = parcel.readValue(loader) as Long?,
                pushSeqId = parcel.readString(),
                pushSource = parcel.readValue(loader) as Int?,
                isContinueAssignment = parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<AutoAcceptOrderVm>(size)
        }
    }
}
