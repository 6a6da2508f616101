package com.dalveren.react.modules.imageview.bridge.response

import yc.c_2

/**
 * cacheType holds a CacheType code; the default 0 is CacheType.NONE.
 */
class ImageMMSDataResponse {
    @c_2("imageId")
    var imageId: String = ""

    @c_2("suffix")
    var suffix: String? = null

    @c_2("optimalWidth")
    var optimalWidth: Int? = 0

    @c_2("optimalHeight")
    var optimalHeight: Int? = 0

    @c_2("cacheType")
    var cacheType = 0
}
