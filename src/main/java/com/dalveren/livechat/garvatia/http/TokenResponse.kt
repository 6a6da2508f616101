/*
 * Gson model for the token payload. It holds the access token, two integer TTL values and the
 * chatbot user id, each mapped from its snake_case JSON key.
 */
package com.dalveren.livechat.garvatia.http

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenResponse(
    @SerializedName("access_token") val mAccessToken: String,
    @SerializedName("max_ttl") val mMaxTtl: Int,
    @SerializedName("no_visit_ttl") val mNoVisitTtl: Int,
    @SerializedName("chatbot_user_id") val mChatBotUserId: String
)
