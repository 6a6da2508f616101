/*
 * Bridge response for a screenshot capture, carrying the image path and its width and height as
 * Gson-named JSON fields.
 */
package com.dalveren.web.sdk.bridge.protocol.screenshot

import bridge.BaseResponse2 as BaseBridgeResponse

import com.google.gson.annotations.SerializedName

data class CaptureScreenshotResponse(
                @SerializedName("path") val path: String,
                @SerializedName("width") val width: Int,
                @SerializedName("height") val height: Int
) : BaseBridgeResponse()
