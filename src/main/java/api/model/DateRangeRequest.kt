/*
 * Carries optional from and to date strings and a required, nullable cancelled flag for Gson
 * serialization.
 */
package api.model

import com.google.gson.annotations.SerializedName

class DateRangeRequest(
    @SerializedName("fromDate")
    val fromDate: String? = null,

    @SerializedName("toDate")
    val toDate: String? = null,

    @SerializedName("isCancelled")
    private val isCancelled: Boolean?
) {

}
