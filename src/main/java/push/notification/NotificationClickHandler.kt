package push.notification

import android.content.Intent
import app.notification2.NotificationReportInfo
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson

/**
 * Tells and handles a MainActivity start from a tapped notification: NotificationProcessor's
 * content intent carries launch_from = 1, the notification's hash id and its report info.
 */
object NotificationClickHandler {

    private const val LAUNCH_FROM_NOTIFICATION = 1

    fun isLaunchedFromNotification(intent: Intent?): Boolean =
        intent?.getIntExtra("launch_from", 0) == LAUNCH_FROM_NOTIFICATION

    /** Drops the notification's record and tracks the click with its report info. */
    fun handleNotificationClick(intent: Intent?) {
        intent ?: return
        NotificationHelper.removeNotificationRecord(intent.getStringExtra("notification_hash_id"))
        val reportInfo = intent.getStringExtra("notification_report_info")
            ?.let { GsonProvider.def().safelyFromJson<NotificationReportInfo>(it) }
        NotificationHelper.handleReportInfo(reportInfo, operation = "click")
    }
}
