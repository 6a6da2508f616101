/*
 * Display model for the slot income popup, holding the title and the amounts as nullable Strings
 * so it can be sent between Android components as a Parcelable. Parcel writing and reading both
 * follow constructor order, with no flags, because each field is a String.
 */
package app.hub.income

import android.os.Parcel
import android.os.Parcelable

data class SlotIncomePopup(
    val title: String?,
    val totalIncome: String?,
    val totalShippingFee: String?,
    val hubAdditionalIncome: String?,
    val totalHubBonusFee: String?,
    val slotId: String?
) : Parcelable {

    /**
     * Builds a one-field-per-line debug text as name[value]; a null field prints as null.
     */
    override fun toString(): String = StringBuilder().apply {
        append("title[$title]\n")
        append("totalIncome[$totalIncome]\n")
        append("totalShippingFee[$totalShippingFee]\n")
        append("hubAdditionalIncome[$hubAdditionalIncome]\n")
        append("totalHubBonusFee[$totalHubBonusFee]\n")
        append("slotId[$slotId]\n")
    }.toString()

    companion object CREATOR : Parcelable.Creator<SlotIncomePopup> {
        // The six strings are read in constructor order, which must match the write order in
        // writeToParcel exactly.
        override fun createFromParcel(parcel: Parcel): SlotIncomePopup {
            return SlotIncomePopup(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SlotIncomePopup?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly because Parcel strings can hold null, so the nullable Int flag
     * scheme is not needed here.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(totalIncome)
        dest.writeString(totalShippingFee)
        dest.writeString(hubAdditionalIncome)
        dest.writeString(totalHubBonusFee)
        dest.writeString(slotId)
    }
}
