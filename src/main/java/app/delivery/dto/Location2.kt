/*
 * Holds an address with its coordinates, read from JSON through Gson field names and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must keep the same field
 * order: four strings, then latitude and longitude.
 */
package app.delivery.dto

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.location.business.model.BriefLocation
import com.google.gson.annotations.SerializedName

data class Location2(
    @SerializedName("address") val address: String = "",
    @SerializedName("state") val state: String = "",
    @SerializedName("city") val city: String = "",
    @SerializedName("district") val district: String = "",
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
) : Parcelable {
    // First comma-separated part of the address, taken once at construction
    @JvmField
    val shortAddress: String = address.split(",").firstOrNull() ?: ""

    fun toBriefLocation() = BriefLocation(latitude, longitude)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Location2> {
            // Reads in the same order that writeToParcel writes; each !! throws if a string slot
            // held null. shortAddress is not parcelled but is recomputed by the constructor.
            override fun createFromParcel(parcel: Parcel) = Location2(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
            )

            override fun newArray(size: Int) = arrayOfNulls<Location2>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(state)
        parcel.writeString(city)
        parcel.writeString(district)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    /**
     * The text is labelled Location rather than Location2 and leaves out shortAddress.
     */
    override fun toString() =
        "Location(address=$address, state=$state, city=$city, district=$district, latitude=$latitude, longitude=$longitude)"

}
