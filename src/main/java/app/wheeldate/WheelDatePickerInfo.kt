/*
 * Carries a wheel date picker's configuration: the selected date, the allowed range, and whether
 * the day, month and year columns are shown. It has Gson field names and Parcelable support.
 * writeToParcel and DatePickerInfoCreator must use the same order: three Calendars as Serializable
 * values, then three booleans as ints.
 */
package app.wheeldate

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import com.google.gson.annotations.SerializedName

data class WheelDatePickerInfo(
    @field:SerializedName("selectedDate")
    val selectedDate: Calendar,
    @field:SerializedName("minDate")
    val minDate: Calendar,
    @field:SerializedName("maxDate")
    val maxDate: Calendar,
    @field:SerializedName("showDay")
    var showDay: Boolean = true,
    @field:SerializedName("showMonth")
    var showMonth: Boolean = true,
    @field:SerializedName("showYear")
    var showYear: Boolean = true,
) : Parcelable {
    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeSerializable(selectedDate)
            writeSerializable(minDate)
            writeSerializable(maxDate)
            // Booleans are written as 1 or 0. When read back, any nonzero int is true.
            writeInt(if (showDay) 1 else 0)
            writeInt(if (showMonth) 1 else 0)
            writeInt(if (showYear) 1 else 0)
        }
    }

    class DatePickerInfoCreator : Parcelable.Creator<WheelDatePickerInfo> {
        override fun createFromParcel(parcel: Parcel): WheelDatePickerInfo {
            // Reads in the exact write order. If the parcel does not hold a Calendar at a cast,
            // reading throws ClassCastException.
            return WheelDatePickerInfo(
                parcel.readSerializable() as Calendar,
                parcel.readSerializable() as Calendar,
                parcel.readSerializable() as Calendar,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<WheelDatePickerInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WheelDatePickerInfo> = DatePickerInfoCreator()
    }
}
