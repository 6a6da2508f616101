/*
 * Holds the timings, remote address, status, byte count, outcome text and headers of one network
 * request. Every field is nullable and defaults to null, so Gson can fill an instance from a JSON
 * object carrying any subset of the keys named in the annotations and leave the rest null. The
 * class only carries values and has no behaviour beyond a custom text form.
 */
package event.data

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy are generated from all sixteen constructor
 * properties, including the header map.
 */
data class CronetMetrics(
    @SerializedName("requestURL") val requestURL: String? = null,

    @SerializedName("domainLookupStartTime") val domainLookupStartTime: Long? = null,

    @SerializedName("domainLookupEndTime") val domainLookupEndTime: Long? = null,

    @SerializedName("remoteIP") val remoteIP: String? = null,

    @SerializedName("connectStartTime") val connectStartTime: Long? = null,

    @SerializedName("connectEndTime") val connectEndTime: Long? = null,

    @SerializedName("secureConnectionStartTime") val secureConnectionStartTime: Long? = null,

    @SerializedName("secureConnectionEndTime") val secureConnectionEndTime: Long? = null,

    @SerializedName("requestStartTime") val requestStartTime: Long? = null,

    @SerializedName("requestEndTime") val requestEndTime: Long? = null,

    @SerializedName("responseStartTime") val responseStartTime: Long? = null,

    @SerializedName("responseEndTime") val responseEndTime: Long? = null,

    @SerializedName("taskBytesReceived") val taskBytesReceived: Long? = null,

    @SerializedName("statusCode") val statusCode: Int? = null,

    @SerializedName("receiveResult") val receiveResult: String? = null,

    @SerializedName("responseHeader") val responseHeader: Map<String, String>? = null,
) {

    /**
     * Replaces the generated toString so that the label reads CronetMetricsData rather than the
     * class name; anyone searching logs for these entries should search for that label.
     */
    override fun toString(): String {
        // Null fields print as the text null through the string templates, and responseHeader
        // prints through the map's own toString.
        return "CronetMetricsData(" +
                "requestURL=$requestURL, " +
                "domainLookupStartTime=$domainLookupStartTime, " +
                "domainLookupEndTime=$domainLookupEndTime, " +
                "remoteIP=$remoteIP, " +
                "connectStartTime=$connectStartTime, " +
                "connectEndTime=$connectEndTime, " +
                "secureConnectionStartTime=$secureConnectionStartTime, " +
                "secureConnectionEndTime=$secureConnectionEndTime, " +
                "requestStartTime=$requestStartTime, " +
                "requestEndTime=$requestEndTime, " +
                "responseStartTime=$responseStartTime, " +
                "responseEndTime=$responseEndTime, " +
                "taskBytesReceived=$taskBytesReceived, " +
                "statusCode=$statusCode, " +
                "receiveResult=$receiveResult, " +
                "responseHeader=$responseHeader)"
    }
}
