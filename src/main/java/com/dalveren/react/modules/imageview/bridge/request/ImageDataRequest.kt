package com.dalveren.react.modules.imageview.bridge.request

import yc.c_2

/**
 * Width and height stay 0 when the payload leaves them out.
 */
class ImageDataRequest {
    @c_2("uri")
    var uri: String? = null

    @c_2("optimalWidth")
    var optimalWidth = 0

    @c_2("optimalHeight")
    var optimalHeight = 0
}
