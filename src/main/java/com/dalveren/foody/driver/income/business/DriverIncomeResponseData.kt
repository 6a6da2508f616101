/*
 * Payload of the income response: the driver id plus the list of per-day entries, both null when
 * their keys are absent.
 */
package com.dalveren.foody.driver.income.business

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DriverIncomeResponseData(
        @SerializedName("driver_id")
        val driverId: String? = null,
        @SerializedName("data_info")
        val dataInfo: List<DriverIncomeDayData>? = null
) {
    /**
     * The list prints through List.toString, which shows each day's multi-line text inside
     * brackets.
     */
    override fun toString(): String {
        return "driverId:" + driverId + "\n" + "dataInfo:" + dataInfo + "\n"
    }
}
