/*
 * Top-level envelope that Gson fills from the income endpoint: a status code, a message and the
 * payload, each null when absent.
 */
package com.dalveren.foody.driver.income.business

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DriverIncomeResponse(
        @SerializedName("code")
        val code: Int? = null,
        @SerializedName("msg")
        val msg: String? = null,
        @SerializedName("data")
        val data: DriverIncomeResponseData? = null
) {
    /**
     * Replaces the data-class toString with one labelled line per property; data prints through
     * its own toString.
     */
    override fun toString(): String {
        return "code:" + code + "\n" +
                "msg:" + msg + "\n" +
                "data:" + data + "\n"
    }
}
