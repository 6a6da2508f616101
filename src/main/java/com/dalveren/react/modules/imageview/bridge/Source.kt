/*
 * Describes an image to load, either as a URL with optional headers or as MMS info. Each factory
 * fills exactly one kind and sets the other fields to null.
 */
package com.dalveren.react.modules.imageview.bridge

internal data class Source(
    val url: String?,
    val mapHeaders: Map<String, String>?,
    val mmsInfo: MMSInfo?,
) {
    companion object {
        fun of(url: String, mapHeaders: Map<String, String>?): Source {
            return Source(url, mapHeaders, null)
        }

        fun of(biz: Int, imageId: String, suffix: String?): Source {
            return Source(null, null, MMSInfo(biz, imageId, suffix))
        }
    }

    data class MMSInfo(val biz: Int, val imageId: String, val suffix: String?)
}
