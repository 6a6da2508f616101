/*
 * Pickup record read from JSON through Gson and passed as a Parcelable; writeToParcel and
 * createFromParcel must use the same field order, because Parcel values carry no names and are
 * read by position.
 */
package app.driver2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PickupInfo(
    @SerializedName("id") val id: String? = null,
    @SerializedName("driver_delivery_order_id") val driverDeliveryOrderId: String? = null,
    @SerializedName("service_type") val serviceType: Int? = null,
    @SerializedName("reassign_toggle_enabled") val reassignToggleEnabled: Boolean? = null,
    @SerializedName("pickup_point_name") var pickupPointName: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Nullable numbers are written as a presence flag followed by the value
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(driverDeliveryOrderId)
        if (serviceType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(serviceType)
        }
        if (reassignToggleEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The Boolean is stored as an Int, so true is written as 1, 1 and false as 1, 0.
            out.writeInt(if (reassignToggleEnabled) 1 else 0)
        }
        out.writeString(pickupPointName)
    }

    companion object CREATOR : Parcelable.Creator<PickupInfo> {
        override fun createFromParcel(parcel: Parcel): PickupInfo {
            // Arguments follow the write order; for example a null serviceType reads as flag 0,
            // and the next readInt is the Boolean's flag.
            return PickupInfo(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PickupInfo?> {
            return arrayOfNulls(size)
        }
    }
}
