/*
 * Holds the settings for a media pick: the media type, the GIF flag, a count limit, the camera
 * button, video duration and size bounds, and the next-button text. It moves them across a Parcel,
 * with CREATOR rebuilding instances through the Parcel constructor.
 */
package localmedia

import android.os.Parcel
import android.os.Parcelable

data class MediaSelectorConfig(
    var type: Int = 1,
    var isGif: Boolean = false,
    var maxCount: Int = 6,
    var showCameraBtn: Boolean = false,
    var maxVideoDuration: Long = 1000L * 30,
    var nextBtnText: String? = null,
    var minVideoDuration: Long = 0,
    var maxVideoSize: Long = 0
) : Parcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value, for example reading an Int where a Long was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // Booleans travel as ints, 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isGif) 1 else 0)
        parcel.writeInt(maxCount)
        parcel.writeInt(if (showCameraBtn) 1 else 0)
        parcel.writeLong(maxVideoDuration)
        parcel.writeString(nextBtnText)
        parcel.writeLong(minVideoDuration)
        parcel.writeLong(maxVideoSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaSelectorConfig> = object : Parcelable.Creator<MediaSelectorConfig> {
            override fun createFromParcel(parcel: Parcel) =
                MediaSelectorConfig(parcel)

            override fun newArray(size: Int): Array<MediaSelectorConfig?> =
                arrayOfNulls(size)
        }
    }

}
