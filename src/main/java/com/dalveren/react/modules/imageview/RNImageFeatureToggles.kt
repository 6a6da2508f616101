/*
 * Global mutable switches, all off by default, plus an empty fade-duration map.
 * enableLibavifBitmapFormatFix makes the blur transformation copy non-ARGB_8888 bitmaps into
 * ARGB_8888.
 */
package com.dalveren.react.modules.imageview

object RNImageFeatureToggles {
    @JvmStatic
    var enableImagePlaceHolderPreload = false

    @JvmStatic
    var enableMultiInstanceFix = false

    @JvmStatic
    var enableRemoteImageOptimize = false

    @JvmStatic
    var enableLoadSourceInBackground = false

    @JvmStatic
    var enableImageMonitor = false

    @JvmStatic
    var enableLibavifBitmapFormatFix = false

    @JvmStatic
    var fadeDurationConfig: Map<String, Int> = emptyMap()
}
