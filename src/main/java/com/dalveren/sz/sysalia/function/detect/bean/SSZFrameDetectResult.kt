/*
 * Carries what detection found in one frame: an optional media resource, a product lightness code
 * taken from the companion constants, a human-detect flag and optional human scores.
 */
package com.dalveren.sz.sysalia.function.detect.bean

import androidx.annotation.Keep
import media.model.MediaResource

@Keep
class SSZFrameDetectResult {

    companion object{
        /**
         * 其他
         */
        const val PRODUCT_LIGHTNESS_DETECT_RESULT_NORMAL = 0
        /**
         * 无产品
         */
        const val PRODUCT_LIGHTNESS_DETECT_RESULT_NO_PRODUCT = 1
        /**
         * 太昏暗
         */
        const val PRODUCT_LIGHTNESS_DETECT_RESULT_TOO_DARK = 2
        /**
         * 检到通过设备录制的视频传到本地被二次录制
         */
        const val PRODUCT_LIGHTNESS_DETECT_RESULT_STATIC_VIDEO = 3
    }

    var mediaResource:MediaResource?=null
    /**
     * Starts at NORMAL (0); codes 1 to 3 mark no product, too dark, or a re-recorded video.
     */
    var productLightnessDetect:Int = PRODUCT_LIGHTNESS_DETECT_RESULT_NORMAL
    /**
     * Starts true even while humanInfo is null, so this flag alone does not show that scores are
     * present.
     */
    var isHumanDetect:Boolean = true
    var humanInfo: SSZHumanInfo? = null

    constructor()
    /**
     * Sets only humanInfo; every other field keeps its default.
     */
    constructor(humanInfo: SSZHumanInfo?) : this() {
        this.humanInfo = humanInfo
    }
}
