/*
 * Serialized per-URI reply that echoes the request's uri and sizes, plus the cacheType the module
 * found.
 */
package com.dalveren.react.modules.imageview.bridge.response

import com.google.gson.annotations.SerializedName

class ImageDataResponse {
    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("optimalWidth")
    var optimalWidth = 0

    @SerializedName("optimalHeight")
    var optimalHeight = 0

    @SerializedName("cacheType")
    var cacheType = 0
}
