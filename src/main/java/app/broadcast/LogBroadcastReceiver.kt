/*
 * Receives the two logging broadcasts and forwards them to LoggerFacade: a date range starts a log
 * upload, and a URL replaces the upload address.
 */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.data.DateRange
import app.log.LoggerFacade

class LogBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "log_collect_action" -> {
                LoggerFacade.debug("LogBroadcastReceiver") { "collect log" }
                val intentMsg : DateRange ?= intent.getSerializableExtra("log_collect_key") as? DateRange
                // A missing extra, or one that is not a DateRange, returns from onReceive without
                // sending anything.
                LoggerFacade.sendLog(intentMsg ?: return)
            }
            "log_update_upload_url_action" -> {
                LoggerFacade.debug("LogBroadcastReceiver") { "update log update url" }
                val uploadUrl = intent.getStringExtra("log_update_url")
                // Null or empty URLs are ignored, so the current upload address stays in place.
                if (!uploadUrl.isNullOrEmpty()) {
                    LoggerFacade.updateUploadUrl(uploadUrl)
                }
            }
        }
    }

}
