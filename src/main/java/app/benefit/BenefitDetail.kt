/*
 * Pairs a benefit with an optional voucher code and a saved flag, and makes the whole detail
 * Parcelable. The nested Benefit is written inline into the same parcel behind a presence flag.
 * Because of this, its field order must stay in step with Benefit's own parcel code.
 */
package app.benefit

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BenefitDetail(
    @SerializedName("benefit")
    val benefit: Benefit? = null,
    @SerializedName("voucher_code")
    val voucherCode: String? = null,
    @SerializedName("is_saved")
    val isSaved: Boolean = false,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Benefit's fields are written directly after the flag 1. On reading,
        // Benefit.createFromParcel consumes them from the same position before voucherCode is
        // read.
        if (benefit == null) dest.writeInt(0) else { dest.writeInt(1); benefit.writeToParcel(dest, flags) }
        dest.writeString(voucherCode)
        // Parcel has no boolean write here, so true is stored as 1 and false as 0. Any non-zero
        // value reads back as true.
        dest.writeInt(if (isSaved) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BenefitDetail> {
        override fun createFromParcel(parcel: Parcel): BenefitDetail = BenefitDetail(
            benefit = if (parcel.readInt() == 0) null else Benefit.createFromParcel(parcel),
            voucherCode = parcel.readString(),
            isSaved = parcel.readInt() != 0,
        )
        override fun newArray(size: Int): Array<BenefitDetail?> = arrayOfNulls(size)
    }
}
