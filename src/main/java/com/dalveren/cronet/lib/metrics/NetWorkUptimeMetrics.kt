/*
 * Holds the timing record for one network call in a form Gson can serialize, with each JSON key
 * identical to its property name. It has two groups of fields. The first group is time points that
 * start at 0L. The second group is durations that start at -1. Nothing in this class fills these
 * fields or derives the durations from the time points.
 */
package com.dalveren.cronet.lib.metrics

import com.google.gson.annotations.SerializedName

/**
 * Only networkFramework is in the primary constructor. The data-class equals, hashCode, copy and
 * toString therefore use it alone and ignore every timing var declared in the body.
 */
data class NetWorkUptimeMetrics(
    @SerializedName("networkFramework")
    val networkFramework: String = "Cronet"
) {

    /**
     * Each time point starts at 0L, so a time point that is never set is serialized as 0.
     */
    @SerializedName("callEndTime")
    var callEndTime: Long = 0L

    @SerializedName("connectEndTime")
    var connectEndTime: Long = 0L

    @SerializedName("connectStartTime")
    var connectStartTime: Long = 0L

    @SerializedName("domainLookupEndTime")
    var domainLookupEndTime: Long = 0L

    @SerializedName("domainLookupStartTime")
    var domainLookupStartTime: Long = 0L

    @SerializedName("fetchStartTime")
    var fetchStartTime: Long = 0L

    @SerializedName("queueStartTime")
    var queueStartTime: Long = 0L

    @SerializedName("requestEndTime")
    var requestEndTime: Long = 0L

    @SerializedName("requestStartTime")
    var requestStartTime: Long = 0L

    @SerializedName("responseEndTime")
    var responseEndTime: Long = 0L

    @SerializedName("responseStartTime")
    var responseStartTime: Long = 0L

    @SerializedName("secureConnectionEndTime")
    var secureConnectionEndTime: Long = 0L

    @SerializedName("secureConnectionStartTime")
    var secureConnectionStartTime: Long = 0L

    /**
     * Each duration starts at -1 instead of 0. This keeps an unset duration distinct from a
     * measured phase that took zero milliseconds.
     */
    @SerializedName("queueDuration")
    var queueDuration: Long = -1

    @SerializedName("domainLookupDuration")
    var domainLookupDuration: Long = -1

    @SerializedName("connectDuration")
    var connectDuration: Long = -1

    @SerializedName("secureConnectDuration")
    var secureConnectDuration: Long = -1

    @SerializedName("firstByteDuration")
    var firstByteDuration: Long = -1

    @SerializedName("taskTotalTime")
    var taskTotalTime: Long = -1

}
