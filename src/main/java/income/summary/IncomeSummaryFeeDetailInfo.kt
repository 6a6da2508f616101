/*
 * Carries a sheet title and three fee entries, each with a visibility flag, a title and an amount,
 * and makes them Parcelable by hand. writeToParcel and FeeDetailInfoCreator must use one field
 * order: the title, then for alpha, beta and gamma the flag as an int, the title and the amount.
 * countVisibleFlags counts the flags that are set.
 */
package income.summary

import android.os.Parcel
import android.os.Parcelable

data class IncomeSummaryFeeDetailInfo(
    val sheetDialogTitle: String? = "",

    var alphaVisible: Boolean = false,
    val alphaFeeTitle: String? = "",
    val alphaFee: Long = 0,

    var betaVisible: Boolean = false,
    val betaFeeTitle: String? = "",
    val betaFee: Long = 0,

    var gammaVisible: Boolean = false,
    val gammaFeeTitle: String? = "",
    val gammaFee: Long = 0,
) : Parcelable {

    /**
     * Number of fee entries currently marked visible
     */
    fun countVisibleFlags(): Int = arrayOf(
        alphaVisible,
        betaVisible,
        gammaVisible
    ).count { it }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(sheetDialogTitle)

        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        writeInt(if (alphaVisible) 1 else 0)
        writeString(alphaFeeTitle)
        writeLong(alphaFee)

        writeInt(if (betaVisible) 1 else 0)
        writeString(betaFeeTitle)
        writeLong(betaFee)

        writeInt(if (gammaVisible) 1 else 0)
        writeString(gammaFeeTitle)
        writeLong(gammaFee)
    }

    override fun describeContents() = 0

    internal class FeeDetailInfoCreator : Parcelable.Creator<IncomeSummaryFeeDetailInfo> {
        /**
         * Reads positionally into the constructor, so the read order must match writeToParcel
         * exactly, and a new field must be added to both.
         */
        override fun createFromParcel(parcel: Parcel) = IncomeSummaryFeeDetailInfo(
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readLong(),
        )

        override fun newArray(size: Int) = arrayOfNulls<IncomeSummaryFeeDetailInfo>(size)
    }

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<IncomeSummaryFeeDetailInfo> = FeeDetailInfoCreator()
    }
}
