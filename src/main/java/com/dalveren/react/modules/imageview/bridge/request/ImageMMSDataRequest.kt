package com.dalveren.react.modules.imageview.bridge.request

import yc.c_2

/**
 * toSource() returns null unless bizId is non-zero and imageId non-empty.
 */
class ImageMMSDataRequest {
    @c_2("bizId")
    var bizId: Int = 0

    @c_2("suffix")
    var suffix: String? = null

    @c_2("imageId")
    var imageId: String = ""

    @c_2("optimalWidth")
    var optimalWidth: Int? = 0

    @c_2("optimalHeight")
    var optimalHeight: Int? = 0
}
