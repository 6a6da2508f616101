package app.wheeldate

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * What the date picker pop shows (handed through the pop as its data): the days it allows, the day
 * it opens on and its selection mode (single day or range, as the RN caller passes it). The RN
 * modules set the opening day as selectedDate / date and the mode as mode; they are the same fields.
 */
@Parcelize
data class DatePickerData(
    @SerializedName("min_date") var minDate: DateInfo? = null,
    @SerializedName("max_date") var maxDate: DateInfo? = null,
    @SerializedName("initial_date") var initialDate: DateInfo? = null,
    @SerializedName("selection_mode") var selectionMode: Int? = null,
) : Parcelable {
    var selectedDate: DateInfo?
        get() = initialDate
        set(value) { initialDate = value }

    var date: DateInfo?
        get() = initialDate
        set(value) { initialDate = value }

    var mode: Int?
        get() = selectionMode
        set(value) { selectionMode = value }
}
