package com.dalveren.foody.driver.react.protocol

import androidx.annotation.IntRange
import androidx.annotation.Keep
import yc.c_2

@Keep
data class NetworkStatus(
    @c_2("status")
    @IntRange(from = 0, to = 2)
    var status: Int = 0
) {
    /**
     * Only 0 counts as fine. That is also the constructor default.
     */
    fun isFine() = status == 0
}
