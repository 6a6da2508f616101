/*
 * Holds search tracking strings plus an optional nested Parcelable payload, and writes them to a
 * Parcel in the order CREATOR reads them back. The "" defaults apply only to direct construction.
 */
package tracking2

import android.os.Parcel
import android.os.Parcelable

data class TrackingSearchInfo(val trackingType: String = "",
                              val clientType: String = "",
                              val time: String = "",
                              val data: Parcelable? = null): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(trackingType)
        dest.writeString(clientType)
        dest.writeString(time)
        // writeParcelable records the payload's class so readParcelable can rebuild it with this
        // class's loader; a null payload reads back as null.
        dest.writeParcelable(data, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackingSearchInfo> {
            override fun createFromParcel(parcel: Parcel): TrackingSearchInfo {
                return TrackingSearchInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(TrackingSearchInfo::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<TrackingSearchInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
