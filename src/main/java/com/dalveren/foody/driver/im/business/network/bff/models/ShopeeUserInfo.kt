package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The buyer as the chat server describes them: user name, nickname and phone number.
 */
@Keep
data class ShopeeUserInfo(
    @SerializedName("user_name") val userName: String? = null,
    @SerializedName("nick_name") val nickName: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null
)
