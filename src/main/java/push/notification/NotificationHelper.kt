package push.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.notification2.NotificationReportInfo
import app.tracking8.TrackerUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * The system-notification helpers the notification builders and NotificationService use: whether
 * notifications may be posted, the records of posted notifications (by hash id) and the report of
 * what happened to one.
 */
object NotificationHelper {

    private val records = ConcurrentHashMap<String, Long>()

    fun areNotificationsEnabled3(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Keeps the hash id of a posted notification until it is dismissed or opened. */
    fun addNotificationRecord(hashId: String?) {
        hashId?.let { records[it] = System.currentTimeMillis() }
    }

    fun removeNotificationRecord(hashId: String?) {
        hashId?.let { records.remove(it) }
    }

    fun hasNotificationRecord(hashId: String?): Boolean = hashId != null && records.containsKey(hashId)

    /** Tracks that the notification of [reportInfo] was dismissed; nothing without report info. */
    fun handleReportInfo(reportInfo: NotificationReportInfo?, operation: String = "dismiss") {
        reportInfo ?: return
        TrackerUtils.track(
            pageType = "foody_driver_phone_notifications",
            targetType = "push_notification",
            operation = operation,
            data = reportInfo.toReportJson()
        )
    }
}
