/*
 * Brizzi command parameters, serialized by Gson under the listed keys; reffNumber is the only
 * field typed as nullable.
 */
package com.dalveren.web.sdk.bridge.protocol.brizzi

import com.google.gson.annotations.SerializedName

data class BrizziCommandParams(
    @SerializedName("token")
    val token: String,
    @SerializedName("consumerSecret")
    val consumerSecret: String,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("command")
    val command: String,
    @SerializedName("reffNumber")
    val reffNumber:String?
)
