package com.dalveren.web.sdk.bridge.protocol.transform

import yc.c_2

/**
 * method is a plain Int; nothing here limits it to a range.
 */
data class TransformTextParams(
                @c_2("text") val text: String,
                @c_2("method") val method: Int
)
