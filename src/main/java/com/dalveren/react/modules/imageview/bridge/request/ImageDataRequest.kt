/*
 * Gson-decoded request with a URI and target size; omitted sizes stay 0, meaning no target size.
 */
package com.dalveren.react.modules.imageview.bridge.request

import com.google.gson.annotations.SerializedName

class ImageDataRequest {
    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("optimalWidth")
    var optimalWidth = 0

    @SerializedName("optimalHeight")
    var optimalHeight = 0
}
