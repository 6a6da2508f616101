package com.dalveren.web.sdk.bridge.protocol.screenshot

import bridge.BaseResponse2 as BaseBridgeResponse

import yc.c_2

/**
 * As a data class, equality and hashCode compare path, width and height together.
 */
data class CaptureScreenshotResponse(
                @c_2("path") val path: String,
                @c_2("width") val width: Int,
                @c_2("height") val height: Int
) : BaseBridgeResponse()
