package app.data

import java.io.Serializable
import yc.c_2

/**
 * Both dates are kept as raw strings and stay null until set.
 */
open class DateRange : Serializable {

    @c_2("start_date")
    var startDate: String? = null

    @c_2("end_date")
    var endDate: String? = null
}
