package com.dalveren.react.modules.imageview.bridge.response

import yc.c_2

/**
 * cacheType holds a CacheType code; the default 0 is CacheType.NONE.
 */
class ImageDataResponse {
    @c_2("uri")
    var uri: String? = null

    @c_2("optimalWidth")
    var optimalWidth = 0

    @c_2("optimalHeight")
    var optimalHeight = 0

    @c_2("cacheType")
    var cacheType = 0
}
