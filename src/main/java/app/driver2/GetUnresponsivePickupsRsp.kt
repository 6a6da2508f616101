/*
 * Response with an optional list of pickups that can be passed as a Parcelable; writeToParcel
 * hands each item to PickupInfo, and CREATOR reads the same layout back.
 */
package app.driver2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetUnresponsivePickupsRsp(
    @SerializedName("pickups") val pickups: List<PickupInfo>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // A leading 0 marks a null list; 1 is followed by the size and the items
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (pickups == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pickups.size)
            pickups.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<GetUnresponsivePickupsRsp> {
        override fun createFromParcel(parcel: Parcel): GetUnresponsivePickupsRsp {
            val rsp = GetUnresponsivePickupsRsp(
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    // Items are read one after another from the same parcel, so a size of 3
                    // consumes three PickupInfo records in turn.
                    MutableList(size = size, init = {
                        PickupInfo.CREATOR.createFromParcel(parcel)
                    })
                }
            )

            return rsp
        }

        override fun newArray(size: Int): Array<GetUnresponsivePickupsRsp?> {
            return arrayOfNulls(size)
        }
    }
}
