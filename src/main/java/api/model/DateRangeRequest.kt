package api.model

import yc.c_2

/**
 * isCancelled has no default, so every caller must pass it, even as null.
 */
class DateRangeRequest(
    @c_2("fromDate")
    val fromDate: String? = null,

    @c_2("toDate")
    val toDate: String? = null,

    @c_2("isCancelled")
    private val isCancelled: Boolean?
) {

}
