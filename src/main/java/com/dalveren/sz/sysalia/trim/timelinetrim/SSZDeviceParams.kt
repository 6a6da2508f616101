/*
 * Stores the device display width in pixels in a shared field, which stays 0 until init is called
 * with the application.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object SSZDeviceParams {
    var SCREEN_WIDTH = 0

    fun init(application: Application) {
        val wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        SCREEN_WIDTH = outMetrics.widthPixels
    }

}
