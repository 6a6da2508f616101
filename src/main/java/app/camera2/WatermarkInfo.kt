/*
 * Mutable holder for watermark text fields plus an optional Location, all defaulting to null.
 */
package app.camera2

import android.location.Location

data class WatermarkInfo(
    var time: String? = null,
    var location: String? = null,
    var address: String? = null,
    /**
     * use for other message
     */
    var extra: String? = null,

    var locationDetail : Location? = null,
)
