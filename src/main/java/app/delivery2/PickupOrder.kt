/*
 * Holds a pickup assignment (identifiers, status, package limit, pickup address and drop-off zone)
 * as parsed from JSON and passed through Parcels. Private fields are still written and read, so a
 * parcelled copy keeps them even though code outside the class cannot access them. The constructor
 * reads the same eight values in the order writeToParcel writes them.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.DeliveryAddress
import com.google.gson.annotations.SerializedName

data class PickupOrder(
    @SerializedName("id") val id: String? = null,
    @SerializedName("driver_id") private val driverId: String? = null,
    @SerializedName("driver_delivery_order_id") private val driverDeliveryOrderId: String? = null,
    @SerializedName("pickup_status") private val pickupStatus: Int? = null,
    @SerializedName("max_package_limit") private val maxPackageLimit: Int? = null,
    @SerializedName("pickup_address") val pickupAddress: DeliveryAddress? = null,
    @SerializedName("dropoff_zone_id") private val dropoffZoneId: String? = null,
    @SerializedName("dropoff_zone_name") val dropoffZoneName: String? = null,
) : Parcelable {
    /**
     * Strings go straight through readString, which can return null, while the two Ints and the
     * address use a flag first. When present, the address is rebuilt by DeliveryAddress.CREATOR
     * from the data that follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else DeliveryAddress.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(driverId)
        parcel.writeString(driverDeliveryOrderId)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        pickupStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        maxPackageLimit?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        pickupAddress?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // The zone fields come after the address, so the nested address write must produce exactly
        // what its Creator reads back.
        parcel.writeString(dropoffZoneId)
        parcel.writeString(dropoffZoneName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickupOrder> {
        override fun createFromParcel(parcel: Parcel): PickupOrder {
            return PickupOrder(parcel)
        }

        override fun newArray(size: Int): Array<PickupOrder?> {
            return arrayOfNulls(size)
        }
    }

}
