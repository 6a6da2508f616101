/*
 * A Gson model for a network status code kept in the range 0–2, where only 0 counts as fine.
 */
package com.dalveren.foody.driver.react.protocol

import androidx.annotation.IntRange
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkStatus(
    @SerializedName("status")
    @IntRange(from = 0, to = 2)
    var status: Int = 0
) {
    fun isFine() = status == 0
}
