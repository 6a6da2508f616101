/*
 * Gson envelope for a profile reply: code and msg carry status, data the profile or null.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProfileResponse(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("data")
    val data: UserProfileResponse? = null
)
