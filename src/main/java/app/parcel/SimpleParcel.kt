package app.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * A pop payload that carries nothing, for pops whose view needs only the pop itself.
 */
class SimpleParcel() : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleParcel> {
            override fun createFromParcel(parcel: Parcel) = SimpleParcel()

            override fun newArray(size: Int) = arrayOfNulls<SimpleParcel>(size)
        }
    }
}
