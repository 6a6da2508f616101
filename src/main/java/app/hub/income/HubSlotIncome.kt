/*
 * Holds the income figures for one hub time slot, filled from JSON through the Gson field names
 * and passed between Android components as a Parcelable. The slot timing fields are Ints and the
 * money amounts are kept as Strings. writeToParcel and createFromParcel must list the fields in
 * the same order, and they mark each nullable Int with a presence flag. toString and
 * buildUniqueKey also use the private fields, which callers cannot read directly.
 */
package app.hub.income

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HubSlotIncome(
    //hidden fields
    @SerializedName("hub_id")
    private val hubId: String? = null,
    //Hub名称
    @SerializedName("hub_name")
    val hubName: String? = null,
    //Slot Summary ID
    @SerializedName("slot_income_summary_id")
    private val slotIncomeSummaryId: String? = null,

    @SerializedName("driver_id")
    private val driverId: String? = null,

    @SerializedName("slot_id")
    val slotId: String? = null,
    //时段的起始日期
    @SerializedName("slot_date")
    val slotDate: Int? = null,
    //时间段-开始时间
    @SerializedName("interval_start")
    val intervalStart: Int? = null,
    //时间段-结束时间
    @SerializedName("interval_end")
    val intervalEnd: Int? = null,
    //总收入
    @SerializedName("total_income")
    val totalIncome: String? = null,
    //Hub Shipping Fee 收入
    @SerializedName("hub_shipping_fee_income")
    val hubShippingFeeIncome: String? = null,
    //Hub 补助
    @SerializedName("additional_income")
    val additionalIncome: String? = null,
    //Hub 提成
    @SerializedName("hub_bonus_income")
    val hubBonusIncome: String? = null
) : Parcelable {

    /**
     * Prints every field, including the private ones, one per line as name[value], so a null field
     * shows as null[...] text such as hub_id[null].
     */
    override fun toString(): String = StringBuilder().apply {
        append("hub_id[$hubId]\n")
        append("hub_name[$hubName]\n")
        append("slot_income_summary_id[$slotIncomeSummaryId]\n")
        append("driver_id[$driverId]\n")
        append("slot_id[$slotId]\n")
        append("slot_date[$slotDate]\n")
        append("interval_start[$intervalStart]\n")
        append("interval_end[$intervalEnd]\n")
        append("total_income[$totalIncome]\n")
        append("hub_shipping_fee_income[$hubShippingFeeIncome]\n")
        append("additional_income[$additionalIncome]\n")
        append("hub_bonus_income[$hubBonusIncome]\n")
    }.toString()

    /**
     * Joins the summary id with the current time in milliseconds, so the key changes between calls
     * made at different times: id "S1" at 1000 ms gives "S1@1000", and a null id gives
     * "null@1000".
     */
    fun buildUniqueKey(): String = "${slotIncomeSummaryId}@${System.currentTimeMillis()}"

    companion object CREATOR : Parcelable.Creator<HubSlotIncome> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. For each Int field, a
         * leading 0 means null with no value after it; any other flag means the next int is the
         * value.
         */
        override fun createFromParcel(parcel: Parcel): HubSlotIncome {
            return HubSlotIncome(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HubSlotIncome?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this field order must be mirrored in createFromParcel, or later fields will be
     * read into the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hubId)
        dest.writeString(hubName)
        dest.writeString(slotIncomeSummaryId)
        dest.writeString(driverId)
        dest.writeString(slotId)
        // A present value writes two ints, the flag 1 and then the value, so slotDate 5 becomes 1,
        // 5; a null writes only 0.
        slotDate?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        intervalStart?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        intervalEnd?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(totalIncome)
        dest.writeString(hubShippingFeeIncome)
        dest.writeString(additionalIncome)
        dest.writeString(hubBonusIncome)
    }
}
