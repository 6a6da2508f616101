/*
 * Gson model for the token endpoint's envelope: a numeric code, a message, and a token payload
 * that may be null.
 */
package com.dalveren.livechat.garvatia.http

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetTokenResponse(
    @SerializedName("code") var mCode: Int,
    @SerializedName("msg") var mMsg: String,
    @SerializedName("data") var mData: TokenResponse?
)
