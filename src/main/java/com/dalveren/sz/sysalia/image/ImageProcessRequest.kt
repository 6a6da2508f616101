/*
 * Holds an optional bitmap, resource path and output request as one immutable value, built or
 * copied through a chained builder.
 */
package com.dalveren.sz.sysalia.image

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class ImageProcessRequest(val bitmap: Bitmap?, val resPath: String?, val imageOutRequest: ImageOutRequest?) {
    /**
     * Seeds a builder with all three fields for making altered copies.
     */
    fun newBuilder() = Builder().bitmap(bitmap).resPath(resPath).imageOutRequest(imageOutRequest)

    @Keep
    class Builder() {
        var bitmap: Bitmap? = null
            private set
        var imageOutRequest: ImageOutRequest? = null
            private set
        // Defaults to empty, not null, when never set.
        var resPath: String? = ""
            private set

        fun bitmap(value: Bitmap?) = apply {
            bitmap = value
        }

        fun resPath(value: String?) = apply {
            resPath = value
        }

        fun imageOutRequest(value: ImageOutRequest?) = apply {
            imageOutRequest = value
        }

        fun build() = ImageProcessRequest(bitmap, resPath, imageOutRequest)
    }
}
