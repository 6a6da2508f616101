/*
 * Holds a parcel's optional size, weight, remark and category, read from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. packageType is stored
 * under the JSON key "category". Every field is nullable. writeToParcel and CREATOR must handle
 * the fields in the same order: length, width, height, weight, remark, packageType.
 */
package app.delivery.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryPackage(
    @SerializedName("length") val length: Int? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("weight") val weight: Int? = null,
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("category") val packageType: Int? = null,
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryPackage> = object : Parcelable.Creator<DeliveryPackage> {
            // Each number costs one int when it is null and two ints when it is present. For
            // example, length=30 with width null reads 1,30 and then 0. If one flag or value is
            // skipped, every field after it is read from the wrong position.
            override fun createFromParcel(parcel: Parcel) = DeliveryPackage(
                length = if (parcel.readInt() == 0) null else parcel.readInt(),
                width = if (parcel.readInt() == 0) null else parcel.readInt(),
                height = if (parcel.readInt() == 0) null else parcel.readInt(),
                weight = if (parcel.readInt() == 0) null else parcel.readInt(),
                remark = parcel.readString(),
                packageType = if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<DeliveryPackage?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // each nullable number is written as a presence flag followed by its value
        length?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        width?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        height?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        weight?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        dest.writeString(remark)

        packageType?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }
}
