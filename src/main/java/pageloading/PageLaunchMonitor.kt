package pageloading

import android.widget.Toast
import app.AppContextHolder
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject
import dispatcher.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kv.cache.PreferencesCache
import app.cyneza.PageLoadingInfo
import app.tracking8.TrackerUtils

/**
 * Maps internal page IDs to business page IDs and reports launch events.
 * Shows a debug toast when [AppContextHolder.debug] and the page monitor debug preference are enabled.
 */
object PageLaunchMonitor {

    /**
     * Several internal IDs share one business ID, so HOME and REBORN_ORDER_HOME are both reported
     * as "foody_driver_home".
     */
    private val pageIdMap: Map<String, String> = mapOf(
        "@shopee-rn/main/HOME" to "foody_driver_home",
        "@shopee-rn/main/ORDER_ONGOING" to "foody_driver_ongoing",
        "@shopee-rn/main/ORDER_ONGOING_DETAIL" to "foody_driver_ongoing_order_details",
        "@shopee-rn/main/REBORN_ORDER_HOME" to "foody_driver_home",
        "@shopee-rn/main/REBORN_ORDER_DETAIL" to "foody_driver_ongoing_order_details",
    )

    /**
     * Reports a page launch event to the tracker.
     *
     * @param pageID  The internal page identifier (e.g. `"@shopee-rn/main/HOME"`).
     *                Unknown IDs are silently ignored (not in [pageIdMap]).
     * @param launchResult Detection result producing the launch-state value.
     */
    fun reportLaunch(pageID: String, launchResult: PageLoadingInfo) {
        // An unmapped page ID returns here, so it produces neither a tracking event nor a debug
        // toast.
        val bizPageId = pageIdMap[pageID] ?: return

        TrackerUtils.track(
            bizPageId,
            operation = "page_launch",
            data = JsonObject().append("launch_state", launchResult.detectionEndType)
        )

        // The debug preference is read only in debug builds, and the toast needs both flags.
        if (AppContextHolder.debug) {
            showDebugToast(launchResult)
        }
    }

    /**
     * Shows the detection result in a toast when the page monitor debug preference is on.
     */
    private fun showDebugToast(info: PageLoadingInfo) {
        val debugOpen = PreferencesCache
            .getPreferences("debug_config")
            .getBoolean("debug_pagemonitor", false)

        if (!debugOpen) return

        // Toasts must be shown on the main thread, and reportLaunch may be called from another
        // thread.
        GlobalScope.launch(AppDispatchers.main()) {
            ToastUtil.makeToast(
                AppContextHolder.appContext,
                "page: ${info.pageId} \nratio: ${info.mainColorRatio}\nresult: ${info.detectionEndType}\nthreshold: ${info.mainColorThreshold}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
