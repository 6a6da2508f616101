/*
 * Carries a store's phone, name and optional location, filled from JSON and passed across Parcels.
 */
package app.delivery.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StoreSummary(
    @SerializedName("phone") val phone: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("location") val location: Location2? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreSummary> {
            override fun createFromParcel(parcel: Parcel) = StoreSummary(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt().takeIf { it != 0 }
                    ?.let {
                        Location2.CREATOR.createFromParcel(parcel)
                    },
            )

            override fun newArray(size: Int) = arrayOfNulls<StoreSummary?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(name)
        // Writes the marker that createFromParcel checks, then the location's own fields directly
        // into the same parcel, with no class name written.
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            location.writeToParcel(parcel, flags)
        }
    }

}
