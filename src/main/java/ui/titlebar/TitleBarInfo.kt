/*
 * Holds title bar settings, Gson-mapped by their serialized names, and sends them through an
 * Android Parcel by writing and reading all five fields in one fixed order.
 */
package ui.titlebar

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TitleBarInfo(
    @SerializedName("leftTxt") private var leftTxt: String? = null,
    @SerializedName("leftIconType") var leftIconType: Int = 1,
    @SerializedName("title") var title: String? = null,
    @SerializedName("rightTxt") private var rightTxt: String? = null,
    @SerializedName("rightIconType") private var rightIconType: Int = 0
) : Parcelable {

    /**
     * The write order must match the constructor argument order in createFromParcel; reordering
     * either side puts values in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leftTxt)
        parcel.writeInt(leftIconType)
        parcel.writeString(title)
        parcel.writeString(rightTxt)
        parcel.writeInt(rightIconType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<TitleBarInfo> {
        override fun createFromParcel(parcel: Parcel): TitleBarInfo {
            return TitleBarInfo(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TitleBarInfo?> {
            return arrayOfNulls(size)
        }
    }

}
