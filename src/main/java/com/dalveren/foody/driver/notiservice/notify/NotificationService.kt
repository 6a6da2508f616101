/*
 * Handles a start request carrying a notification hash id and a JSON report-info extra. For a
 * valid intent it removes the notification record, passes the parsed report info on and returns
 * the base Service result. An invalid intent stops the service instead.
 */
package com.dalveren.foody.driver.notiservice.notify

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import app.log.LoggerFacade
import app.notification2.NotificationReportInfo
import push.notification.NotificationHelper
import app.device5.IntentValidator

class NotificationService : Service() {
    /**
     * Returning null gives binding clients no interface, so the service works through start
     * requests.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return if (IntentValidator.isIntentValid(intent)) {
            val notificationHashId = intent?.getStringExtra("notification_hash_id")
            val notificationReportInfoStr = intent?.getStringExtra("notification_report_info")
            // A missing extra skips parsing, and null is then passed to handleReportInfo.
            val notificationReportInfo =
                if (notificationReportInfoStr != null) GsonProvider.def().safelyFromJson<NotificationReportInfo>(notificationReportInfoStr) else null

            LoggerFacade.info("NotificationProcessor") {
                "onStartCommand:$notificationHashId"
            }

            NotificationHelper.removeNotificationRecord(notificationHashId)
            NotificationHelper.handleReportInfo(notificationReportInfo)
            super.onStartCommand(intent, flags, startId)
        } else {
            stopSelf()
            // If the base call throws, the error is logged and 0 is returned as the start mode.
            runCatching {
                super.onStartCommand(intent, flags, startId)
            }.getOrElse {
                LoggerFacade.warn("NotificationProcessor") {
                    "NotificationService onStartCommand error:$it"
                }
                0
            }
        }
    }
}
