/*
 * Gson-decoded request naming an image by bizId, imageId and suffix, with nullable target sizes
 * that the module treats as 0 when null.
 */
package com.dalveren.react.modules.imageview.bridge.request

import com.google.gson.annotations.SerializedName

class ImageMMSDataRequest {
    @SerializedName("bizId")
    var bizId: Int = 0

    @SerializedName("suffix")
    var suffix: String? = null

    @SerializedName("imageId")
    var imageId: String = ""

    @SerializedName("optimalWidth")
    var optimalWidth: Int? = 0

    @SerializedName("optimalHeight")
    var optimalHeight: Int? = 0
}
