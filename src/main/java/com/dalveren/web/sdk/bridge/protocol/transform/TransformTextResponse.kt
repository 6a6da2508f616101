package com.dalveren.web.sdk.bridge.protocol.transform

import bridge.BaseResponse2 as BaseBridgeResponse

import yc.c_2

/**
 * Both result and frameworkVersion are non-null, so each must always be supplied.
 */
data class TransformTextResponse(
                @c_2("result") val result: String,
                @c_2("frameworkVersion") val frameworkVersion: String
) : BaseBridgeResponse()
