/*
 * Holds a delivery contact's phone, name and optional location, read from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR must use the same order: phone, name, then an int flag followed by the location's data
 * only when the flag is 1.
 */
package app.delivery.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryAddress(
    @SerializedName("phone") val phone: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("location") val location: Location2? = null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryAddress> = object : Parcelable.Creator<DeliveryAddress> {
            override fun createFromParcel(parcel: Parcel) = DeliveryAddress(
                phone = parcel.readString()!!,
                name = parcel.readString()!!,
                location = if (parcel.readInt() == 0) null else {
                    Location2.CREATOR.createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<DeliveryAddress?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(name)
        // a presence flag precedes the optional location
        location?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }
}
