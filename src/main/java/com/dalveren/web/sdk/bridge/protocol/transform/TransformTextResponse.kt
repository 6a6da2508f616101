/*
 * Bridge response for a text transform, returning the result string and a frameworkVersion string
 * under the same Gson names.
 */
package com.dalveren.web.sdk.bridge.protocol.transform

import bridge.BaseResponse2 as BaseBridgeResponse

import com.google.gson.annotations.SerializedName

data class TransformTextResponse(
                @SerializedName("result") val result: String,
                @SerializedName("frameworkVersion") val frameworkVersion: String
) : BaseBridgeResponse()
