package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The driver of a conversation as the chat server describes them.
 */
@Keep
data class DriverInfo(
    @SerializedName("driver_id") val driverId: Long = 0L,
    @SerializedName("name") val name: String? = null
)
