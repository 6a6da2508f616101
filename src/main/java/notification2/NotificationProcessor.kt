/*
 * Posts a system notification for a push payload after checking the user's notification switch and
 * the system permission. showNotifyMessage is the entry point. showNotification renders the HTML
 * title and content and picks a sound strategy from the report type. It attaches a content intent
 * that opens MainActivity with the subclass's buildUri result, and a delete intent to
 * NotificationService. It then posts, refreshes sound and tracks an impression. Subclasses only
 * supply buildUri, while notification ids and PendingIntent request codes come from two companion
 * counters shared by all subclasses.
 */
package notification2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.core.app.NotificationCompat
import app.AppContextHolder
import app.coroutine.AppDispatchers
import app.json.toJsonString
import app.log.LoggerFacade
import app.notification.sound.SoundStrategyFactory
import app.notification2.NotificationData
import app.notification2.format
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.notiservice.notify.NotificationService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification.settings.NotificationSettings
import order.sound.OrderSoundPlayer
import push.notification.NotificationHelper

abstract class NotificationProcessor<T> {
    val gate = NotificationSettings()

    abstract fun buildUri(notificationData: NotificationData<T>): Uri?

    open fun showNotifyMessage(notificationData: NotificationData<T>) {
        LoggerFacade.info(TAG) { "showNotifyMessage() >>> schedule notificationData: ${notificationData.format()}" }
        // Checked first: with the user switch off nothing is posted, even if the system permission
        // is granted.
        if (!gate.notifySwitchSp) {
            LoggerFacade.info(TAG) { "notification switch is close" }
            return
        }
        val context = AppContextHolder.accessor.context
        if (!NotificationHelper.areNotificationsEnabled3(context)) {
            LoggerFacade.info(TAG) { "no notify permission" }
            return
        }
        showNotification(notificationData)
    }

    /**
     * Android 12 and later require an explicit mutability flag, and FLAG_UPDATE_CURRENT lets a
     * matching PendingIntent take the new extras.
     */
    protected val pendingFlag: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    protected fun toSpanned(text: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY matches the behaviour of the deprecated one-argument call used
            // below API 24.
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    private fun showNotification(
        notificationData: NotificationData<T>,
    ) {
        val context = AppContextHolder.accessor.context
        // A null manager skips channel creation and posting, but sound refresh and tracking still
        // run.
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val channelId = "FoodyNotify"
        val builder = NotificationCompat.Builder(context, channelId)
        val reportInfo = notificationData.reportInfo
        // Missing report info gives an empty sound type, which is used both for the strategy and
        // for the eventTypes check.
        val soundType = reportInfo?.type ?: ""
        val style = SoundStrategyFactory.create(soundType)
        // The counter is process-wide, starts from the clock in seconds and is shared by all subclasses. Each post gets
        // a new id and never replaces an earlier notification.
        val notificationId = nextNotificationId.getAndIncrement()
        val title = toSpanned(notificationData.title)
        val content = toSpanned(notificationData.content)
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentIntent(createContentIntent(notificationId, notificationData))
            .setDeleteIntent(createDeleteIntent(notificationId, notificationData))
            .setAutoCancel(true)
        nm?.let {
            // The channel must exist before notify on Android 8 and later, so it is created on
            // every post.
            style.createChannel(it, channelId, "FoodyNotify")
        }

        // customize runs after the base fields are set, so the strategy can override them.
        val notification = style.customize(builder).build()
        LoggerFacade.info(TAG) { "showNotification notify id:$notificationId" }
        nm?.notify(notificationId, notification)
        //铃声
        if (!OrderSoundPlayer.eventTypes.contains(soundType)) {
            val dispatcher = AppDispatchers.dispatcher()
            GlobalScope.launch(dispatcher) {
                style.refresh()
            }
        }
        // An impression is tracked only when report info exists.
        notificationData.reportInfo?.let {
            TrackerUtils.track(
                pageType = "foody_driver_phone_notifications",
                targetType = "push_notification",
                operation = "impression",
                data = it.toReportJson()
            )
        }
    }


    /**
     * 点击 Intent
     */
    private fun createContentIntent(
        notificationId: Int,
        notification: NotificationData<T>,
    ): PendingIntent {
        val context = AppContextHolder.accessor.context
        val intent = Intent(context, MainActivity::class.java).apply {
            // May be null, as for the default and silent handlers, which leaves the intent without
            // data.
            data = buildUri(notification)
            putExtra("notification_id", notificationId)
            notification.reportInfo?.let {
                putExtra("notification_report_info", it.toJsonString())
            }
            putExtra("launch_from", 1)
            putExtra("notification_content", notification.content)
        }
        // Extras do not make PendingIntents differ, so a fresh request code keeps each
        // notification's extras from replacing another's.
        return PendingIntent.getActivity(
            context,
            nextRequestCode.getAndIncrement(),
            intent,
            pendingFlag
        )
    }

    /**
     * 被删除 Intent
     */
    private fun createDeleteIntent(notificationId: Int, notification: NotificationData<T>): PendingIntent {
        val context = AppContextHolder.accessor.context
        // Carries the same notification id and report info but no Uri.
        val intent = Intent(context, NotificationService::class.java).apply {
            putExtra("notification_id", notificationId)
            notification.reportInfo?.let {
                putExtra("notification_report_info", it.toJsonString())
            }
        }
        return PendingIntent.getService(
            context,
            nextRequestCode.getAndIncrement(),
            intent,
            pendingFlag
        )
    }

    companion object {
        const val TAG = "NotificationProcessor"
        /**
         * Seconds since the epoch modulo Int.MAX_VALUE fit in an Int; e.g. 5,000,999 ms starts the
         * counter at 5000.
         */
        private val nextNotificationId = AtomicInteger((System.currentTimeMillis() / 1000 % Int.MAX_VALUE).toInt())
        /**
         * Starts at 0 in each process and is shared by content and delete intents, so each post
         * takes two codes.
         */
        private val nextRequestCode = AtomicInteger(0)
    }
}
