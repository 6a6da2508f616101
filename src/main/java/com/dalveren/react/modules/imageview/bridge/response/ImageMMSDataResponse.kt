/*
 * Serialized per-image reply that echoes imageId, suffix and sizes as received, including nulls,
 * with cacheType numbered like CacheType.
 */
package com.dalveren.react.modules.imageview.bridge.response

import com.google.gson.annotations.SerializedName

class ImageMMSDataResponse {
    @SerializedName("imageId")
    var imageId: String = ""

    @SerializedName("suffix")
    var suffix: String? = null

    @SerializedName("optimalWidth")
    var optimalWidth: Int? = 0

    @SerializedName("optimalHeight")
    var optimalHeight: Int? = 0

    @SerializedName("cacheType")
    var cacheType = 0
}
