/*
 * Serializable pair of nullable date strings that Gson maps to start_date and end_date.
 */
package app.data

import java.io.Serializable
import com.google.gson.annotations.SerializedName

open class DateRange : Serializable {

    @SerializedName("start_date")
    var startDate: String? = null

    @SerializedName("end_date")
    var endDate: String? = null
}
