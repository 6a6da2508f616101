package api.model

import yc.c_2

/**
 * isCancelled has no default, so every caller must pass it, even as null.
 */
class DateRangeRequest(
    @c_2("fromDate")
    private val fromDate: String? = null,

    @c_2("toDate")
    private val toDate: String? = null,

    @c_2("isCancelled")
    private val isCancelled: Boolean?
) {
    fun getFromDate(): String? {
        return fromDate
    }

    fun getToDate(): String? {
        return toDate
    }
}
