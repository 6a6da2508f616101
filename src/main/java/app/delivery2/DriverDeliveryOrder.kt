/*
 * Describes a driver's delivery run: fee strings, a route list, a fee breakdown, statuses and
 * counters, read from JSON and moved through Parcels. writeToParcel emits the fields in
 * declaration order, and the Parcel constructor reads them back in that same order, so a new field
 * must sit at the same position in both. hasShippingFee and hasPreDriverDeliveryOrder only read
 * the loaded values.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import app.ids2.OrderUtils
import com.google.gson.annotations.SerializedName

data class DriverDeliveryOrder(
    @SerializedName("id") val id: String? = null,
    @SerializedName("total_shipping_fee") val totalShippingFee: String? = null,
    @SerializedName("shipping_fee_total") val shippingFeeTotal: String? = null,
    @SerializedName("routes") val routes: List<RouteInfo>? = null,
    @SerializedName("shipping_fee_items") val shippingFeeItems: ShippingFeeItems? = null,
    @SerializedName("driver_delivery_status") var driverDeliveryStatus: Int? = null,
    @SerializedName("driver_delivery_order_status") private var driverDeliveryOrderStatus: Int? = null,
    @SerializedName("total_num") var totalNum: Int? = null,
    @SerializedName("cancel_num") var cancelNum: Int? = null,
    @SerializedName("complete_num") var completeNum: Int? = null,
    @SerializedName("group_service_type") var groupServiceType: Int = 2,
    @SerializedName("pre_driver_delivery_order_id") var preDriverDeliveryOrderId: String? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            // The list is written as a flag, an element count, then each RouteInfo in turn. The
            // count sizes the ArrayList and sets how many nested reads follow; for two routes the
            // stream holds 1, 2, route, route.
            val size = parcel.readInt()
            ArrayList<RouteInfo>(size).apply {
                repeat(size) {
                    add(RouteInfo.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else ShippingFeeItems.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(totalShippingFee)
        parcel.writeString(shippingFeeTotal)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        routes?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        shippingFeeItems?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        driverDeliveryStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        driverDeliveryOrderStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        totalNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        cancelNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        completeNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // Written without a flag to match the plain readInt in the constructor.
        parcel.writeInt(groupServiceType)
        parcel.writeString(preDriverDeliveryOrderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only if the surge, dynamic surge and base fee strings are all non-blank and surge plus
     * dynamic surge, parsed via OrderUtils.parseLongOrZero, is above zero; the base fee is checked
     * for presence, not value. With surge "0", dynamic "0" and base "300" the result is false;
     * with surge "5", dynamic "0" and base "" it is false too.
     */
    fun hasShippingFee(): Boolean {
        val surgeFee = shippingFeeItems?.shippingSurgeFee
        val surgeFeeDynamic = shippingFeeItems?.shippingSurgeFeeDynamic
        val baseFee = shippingFeeItems?.shippingBaseFee
        return !surgeFee.isNullOrBlank() &&
                !surgeFeeDynamic.isNullOrBlank() &&
                !baseFee.isNullOrBlank() &&
                OrderUtils.parseLongOrZero(surgeFee) + OrderUtils.parseLongOrZero(surgeFeeDynamic) > 0L
    }

    /**
     * Null, blank and the string "0" all count as no previous order, so "0" gives false and "123"
     * gives true.
     */
    fun hasPreDriverDeliveryOrder(): Boolean {
        return !preDriverDeliveryOrderId.isNullOrBlank() && preDriverDeliveryOrderId != "0"
    }

    companion object CREATOR : Parcelable.Creator<DriverDeliveryOrder> {
        override fun createFromParcel(parcel: Parcel): DriverDeliveryOrder {
            return DriverDeliveryOrder(parcel)
        }

        override fun newArray(size: Int): Array<DriverDeliveryOrder?> {
            return arrayOfNulls(size)
        }
    }

}
