package app.delivery.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A driver incentive attached to an assignment; the assignment hands on the ids of its incentives.
 */
data class DriverIncentive(
    @SerializedName("id") val id: Int? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DriverIncentive> {
            // A flag of 0 means no id follows.
            override fun createFromParcel(parcel: Parcel) =
                DriverIncentive(if (parcel.readInt() == 0) null else parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<DriverIncentive?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
    }
}
