/*
 * Carries a cash payment record between Android components. Gson fills the three fields from JSON,
 * writeToParcel flattens them, and the Parcel constructor rebuilds the record by reading the same
 * values in the same order.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CashTransaction(
    @SerializedName("cash_amount") var cashAmount: String? = null,
    @SerializedName("cash_method") private var cashMethod: Int? = null,
    @SerializedName("cash_with") private var cashWith: Int? = null,
) : Parcelable {
    /**
     * Reads the amount string first, then, for each Int, a flag followed by the value only when
     * the flag is nonzero; changing this order without changing writeToParcel would shift every
     * later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cashAmount)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        cashMethod?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        cashWith?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up when
     * unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<CashTransaction> {
        override fun createFromParcel(parcel: Parcel): CashTransaction {
            return CashTransaction(parcel)
        }

        override fun newArray(size: Int): Array<CashTransaction?> {
            return arrayOfNulls(size)
        }
    }

}
