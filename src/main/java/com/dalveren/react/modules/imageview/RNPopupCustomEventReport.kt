package com.dalveren.react.modules.imageview

import app.log.LoggerFacade

/**
 * Times the home popup (RN module "HOME_POPUP"): when its image view was attached and when its image
 * finished loading. Off unless toggleValue is set.
 */
object RNPopupCustomEventReport {
    @JvmStatic
    var toggleValue: Boolean = false

    /** Set once the popup's image view was attached, so only the first popup is timed. */
    @JvmStatic
    var popUpAttachToWindowReported: Boolean = false

    private var attachTime: Long = 0

    @JvmStatic
    fun popupEventReport(initialTime: Long) {
        attachTime = initialTime
        LoggerFacade.info(TAG) { "popup image view attached at $initialTime" }
    }

    @JvmStatic
    fun popupEventReportOfImageLoad(loadedTime: Long, imageId: String, success: Int) {
        if (attachTime <= 0) return
        LoggerFacade.info(TAG) { "popup image $imageId loaded (success=$success) ${loadedTime - attachTime} ms after attach" }
    }

    private const val TAG = "RNPopupCustomEventReport"
}
