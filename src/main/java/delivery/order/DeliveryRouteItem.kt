package delivery.order

import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.Location2

/**
 * One point of an assignment's route as the route view shows it: its name and detail line, the
 * distance to it in metres, its order's service type and the point type (1 pickup / start, 2
 * drop-off). Callers name these two or three ways; each group is one field: name = title =
 * addressInfo, detail = subTitle = addressDetail, distance = addressLabel, orderType =
 * shippingType = serviceType, pointType = type = locationType, isNew = isInvalidRiderLocation (a
 * point of a delivery not yet ongoing).
 */
class DeliveryRouteItem(
    name: String? = null,
    title: String? = null,
    addressInfo: String? = null,
    detail: String? = null,
    subTitle: String? = null,
    addressDetail: String? = null,
    distance: Int? = null,
    addressLabel: Int? = null,
    orderType: Int? = null,
    shippingType: Int? = null,
    serviceType: Int? = null,
    pointType: Int? = null,
    type: Int? = null,
    locationType: Int? = null,
    var orderId: String? = null,
    var subType: Int? = null,
    var location: Location2? = null,
    var sortIndex: Int? = null,
    isNew: Boolean = false,
    var isCompulsory: Boolean = false,
) : Parcelable {
    var name: String? = name ?: title ?: addressInfo
    var detail: String? = detail ?: subTitle ?: addressDetail
    var distance: Int? = distance ?: addressLabel
    var orderType: Int? = orderType ?: shippingType ?: serviceType
    var pointType: Int? = pointType ?: type ?: locationType
    var isNew: Boolean = isNew

    val title: String? get() = name
    val subTitle: String? get() = detail
    val serviceType: Int? get() = orderType
    val shippingType: Int? get() = orderType
    val type: Int? get() = pointType
    val locationType: Int? get() = pointType
    var isInvalidRiderLocation: Boolean
        get() = isNew
        set(value) {
            isNew = value
        }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(detail)
        parcel.writeValue(distance)
        parcel.writeValue(orderType)
        parcel.writeValue(pointType)
        parcel.writeString(orderId)
        parcel.writeValue(subType)
        parcel.writeParcelable(location, flags)
        parcel.writeValue(sortIndex)
        parcel.writeInt(if (isNew) 1 else 0)
        parcel.writeInt(if (isCompulsory) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryRouteItem> {
            private val loader = DeliveryRouteItem::class.java.classLoader

            override fun createFromParcel(parcel: Parcel) = DeliveryRouteItem(
                name = parcel.readString(),
                detail = parcel.readString(),
                distance = parcel.readValue(loader) as Int?,
                orderType = parcel.readValue(loader) as Int?,
                pointType = parcel.readValue(loader) as Int?,
                orderId = parcel.readString(),
                subType = parcel.readValue(loader) as Int?,
                location = parcel.readParcelable(loader),
                sortIndex = parcel.readValue(loader) as Int?,
                isNew = parcel.readInt() != 0,
                isCompulsory = parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<DeliveryRouteItem>(size)
        }
    }
}
