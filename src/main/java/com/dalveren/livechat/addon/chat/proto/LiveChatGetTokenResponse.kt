package com.dalveren.livechat.addon.chat.proto

import androidx.annotation.Keep
import com.dalveren.livechat.garvatia.http.GetTokenResponse
import yc.c_2

/**
 * Keeps this class and its fields from being removed or renamed by code shrinking.
 */
@Keep
data class LiveChatGetTokenResponse(
        @c_2("error")
        var mError: Int,
        @c_2("errorMessage")
        var mErrorMessage: String,
        @c_2("response")
        var mResponse: GetTokenResponse?
)
