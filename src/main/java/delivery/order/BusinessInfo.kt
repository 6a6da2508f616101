package delivery.order

import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.DeliveryPackage

/**
 * One order's business data inside an assignment: its ids, the take token, its service type,
 * accept type and package. Callers name some fields two or three ways; each group is one field here:
 * serviceType = shippingType = orderType, token = actionToken, assignmentId = assignId =
 * stackOrderId, autoTakeEnabled = autoAccept = acceptType, preDriverDeliveryOrderId =
 * driverOrderId, driverDeliveryOrderId = id. Parceled in declaration order.
 */
class BusinessInfo(
    serviceType: Int? = null,
    shippingType: Int? = null,
    orderType: Int? = null,
    token: String? = null,
    actionToken: String? = null,
    var orderId: String = "",
    var storeId: String = "",
    var orderCode: String? = null,
    var orderSourceId: String? = null,
    var packageInfo: DeliveryPackage? = null,
    assignmentId: String? = null,
    assignId: String? = null,
    stackOrderId: String? = null,
    autoTakeEnabled: Int? = null,
    autoAccept: Int? = null,
    acceptType: Int? = null,
    preDriverDeliveryOrderId: String? = null,
    driverOrderId: String? = null,
    driverDeliveryOrderId: String? = null,
    id: String? = null,
) : Parcelable {
    var serviceType: Int? = serviceType ?: shippingType ?: orderType
    var token: String? = token ?: actionToken
    var assignmentId: String? = assignmentId ?: assignId ?: stackOrderId
    var autoTakeEnabled: Int? = autoTakeEnabled ?: autoAccept ?: acceptType
    var preDriverDeliveryOrderId: String? = preDriverDeliveryOrderId ?: driverOrderId
    var driverDeliveryOrderId: String? = driverDeliveryOrderId ?: id

    val shippingType: Int? get() = serviceType
    val orderType: Int? get() = serviceType
    val acceptType: Int? get() = autoTakeEnabled

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(serviceType)
        parcel.writeString(token)
        parcel.writeString(orderId)
        parcel.writeString(storeId)
        parcel.writeString(orderCode)
        parcel.writeString(orderSourceId)
        parcel.writeParcelable(packageInfo, flags)
        parcel.writeString(assignmentId)
        parcel.writeValue(autoTakeEnabled)
        parcel.writeString(preDriverDeliveryOrderId)
        parcel.writeString(driverDeliveryOrderId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BusinessInfo> {
            // Reads in the order writeToParcel writes.
            override fun createFromParcel(parcel: Parcel) = BusinessInfo(
                serviceType = parcel.readValue(Int::class.java.classLoader) as Int?,
                token = parcel.readString(),
                orderId = parcel.readString().orEmpty(),
                storeId = parcel.readString().orEmpty(),
                orderCode = parcel.readString(),
                orderSourceId = parcel.readString(),
                packageInfo = parcel.readParcelable(DeliveryPackage::class.java.classLoader),
                assignmentId = parcel.readString(),
                autoTakeEnabled = parcel.readValue(Int::class.java.classLoader) as Int?,
                preDriverDeliveryOrderId = parcel.readString(),
                driverDeliveryOrderId = parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<BusinessInfo>(size)
        }
    }
}
