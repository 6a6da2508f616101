/*
 * Handles gestures on the in-app voice call notification. Scrolling up swaps the notification for
 * a floating bubble, and clicking opens the call page and records a click event.
 */
package calneria.notify

import app.actionsheet.InAppCallUtils
import app.AppContextHolder
import calneria.call.CallManager
import app.call.CallReporter
import com.dalveren.calneria.ui.callpage.CallActivity
import app.welvotia.FloatingBubbleManager
import app.floating.FloatingView
import app.floating.FloatingViewManager
import com.google.gson.JsonObject
import json.getStringOrNull
import app.json.putStringIfNotNull

class VoiceNotifyCallback : FloatingView.Listener {

    override fun onScrollUp() {
        // Without overlay permission nothing happens and the notification stays shown.
        if (InAppCallUtils.canDrawOverlays()) {
            FloatingViewManager.dismiss()
            FloatingBubbleManager.showFloatView()
        }
    }

    override fun onClick() {
        FloatingViewManager.dismiss()
        val context = AppContextHolder.getAppContext()
        CallActivity.start(context)

        // 埋点
        val tracker = CallReporter.tracker
        // Tracking is skipped when no tracker is set; the ids are read through null-safe chains on
        // the current call, so any missing link yields null.
        tracker?.apply {
            val eParams = JsonObject()

            val channelId = CallManager.voipCaller.callInfo?.channelInfo?.channelId
            eParams.putStringIfNotNull("channel_id", channelId)

            val orderId = CallManager.voipCaller.callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id")
            eParams.putStringIfNotNull("order_id", orderId)

            track(
                "dynamic_page_type",
                "voice_in_app_notification",
                "click",
                "noti_area",
                eParams
            )
        }
    }
}
