package com.dalveren.react.modules.imageview

/**
 * Identifies an MMS image: business id, image id and an optional file suffix.
 */
internal data class ImageMMSInfo(val bizId: Int, val imageId: String, val suffix: String?)
