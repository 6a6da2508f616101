/*
 * Wraps a service type and an optional delivery detail, both for JSON parsing and for passing
 * through a Parcel. writeToParcel and the private Parcel constructor must keep the same sequence
 * of flag and value reads.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.DeliveryDetail
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class CommonDeliveryDTO(
    @SerializedName("service_type") var serviceType: Int? = null,
    @SerializedName("delivery_order") var deliveryOrder: DeliveryDetail? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CommonDeliveryDTO> {
        override fun createFromParcel(parcel: Parcel): CommonDeliveryDTO {
            return CommonDeliveryDTO(parcel)
        }

        override fun newArray(size: Int): Array<CommonDeliveryDTO?> {
            return arrayOfNulls(size)
        }

    }

    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcelableCreator<DeliveryDetail>().createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        serviceType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        deliveryOrder?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns null when deliveryOrder is absent.
     */
    fun getDeliveryOrderId(): String? {
        return deliveryOrder?.id
    }

}
