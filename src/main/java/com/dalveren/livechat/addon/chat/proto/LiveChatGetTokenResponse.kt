/*
 * Gson-mapped result handed back to the JS caller, holding an error code, a message and an
 * optional token response.
 */
package com.dalveren.livechat.addon.chat.proto

import androidx.annotation.Keep
import com.dalveren.livechat.garvatia.http.GetTokenResponse
import com.google.gson.annotations.SerializedName

@Keep
data class LiveChatGetTokenResponse(
        @SerializedName("error")
        var mError: Int,
        @SerializedName("errorMessage")
        var mErrorMessage: String,
        @SerializedName("response")
        var mResponse: GetTokenResponse?
)
