package app.order.completion

import android.os.Parcel
import android.os.Parcelable

import app.delivery2.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName

/**
 * The body of an order-complete push: the driver's delivery order with its counts and fees, the
 * service type, the shipping fee earned and the incentives it counts towards. Stored as JSON in
 * spx_order_complete until its pop can show.
 */
data class OrderCompleteInfo(
    @SerializedName("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("service_type") val serviceType: Int? = null,
    @SerializedName("shipping_fee") val shippingFee: String? = null,
    @SerializedName("incentive_ids") val incentiveIds: List<Int>? = null,
) : Parcelable {
    override fun describeContents() = 0

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (driverDeliveryOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            driverDeliveryOrder.writeToParcel(parcel, flags)
        }
        if (serviceType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceType)
        }
        parcel.writeString(shippingFee)
        if (incentiveIds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeIntArray(incentiveIds.toIntArray())
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderCompleteInfo> {
            override fun createFromParcel(parcel: Parcel) = OrderCompleteInfo(
                driverDeliveryOrder = if (parcel.readInt() == 0) null else DriverDeliveryOrder.CREATOR.createFromParcel(parcel),
                serviceType = if (parcel.readInt() == 0) null else parcel.readInt(),
                shippingFee = parcel.readString(),
                incentiveIds = if (parcel.readInt() == 0) null else parcel.createIntArray()?.toList(),
            )

            override fun newArray(size: Int) = arrayOfNulls<OrderCompleteInfo?>(size)
        }
    }
}
