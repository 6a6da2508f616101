/*
 * Builds PushActionLog trace records for FCM messages, core-server notifications and push
 * messages, and hands each to PushActionLogReporter. Each entry point also bumps an
 * AppErrorReporter counter for its source. Notification and push-message traces are dropped when
 * no trace id is present, while FCM traces are built unconditionally.
 */
package app.push.processor

import androidx.annotation.AnyThread
import app.errormonitor.AppErrorReporter
import app.login.LoginRepository
import clock.Clock
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.Notification
import params.ChatParams
import push.message.PushSourceMessage
import pushlog.PushActionLog
import pushlog.PushActionLogReporter

object PushTraceReporter {

    @AnyThread
    fun reportFcmTrace(notification: FcmNotiMessage, params: ChatParams) {
        AppErrorReporter.reportNotissOfflinePush()
        val trace = buildFcmTrace(notification, params)
        PushActionLogReporter.onPushReceived(trace)
    }

    @AnyThread
    fun reportNotificationTrace(notification: Notification) {
        // The online counter is bumped even when the trace is dropped below for lacking a trace
        // id.
        AppErrorReporter.reportNotissOnlinePush()
        val trace = buildNotificationTrace(notification)
        trace?.let { PushActionLogReporter.onPushReceived(it) }
    }

    @AnyThread
    fun reportPushDetails(pds: List<PushSourceMessage>, isSyncQueue: Boolean) {
        // An empty list reports nothing and bumps no counter.
        if (pds.isEmpty()) return
        val traces = mutableListOf<PushActionLog>()
        pds.forEach { detail ->
            val trace = buildPushDetailTrace(detail, isSyncQueue)
            trace?.let {
                traces.add(it)
            }
        }
        // Counters are bumped only for messages that produced a trace, so messages without a trace
        // id are not counted.
        traces.forEach {
            // Any source other than FoodyOnline, including the NotiSS types, counts as an offline
            // receipt.
            if (it.source == PushSourceType.FoodyOnline.type) {
                AppErrorReporter.reportWssPushOnlineReceived()
            } else {
                AppErrorReporter.reportWssPushOfflineReceived()
            }
            PushActionLogReporter.onPushReceived(it)
        }
    }

    /**
     * The eighth field holds the chat channel here, the task id for notifications and the push
     * channel for push messages; only push-message traces set the last field.
     */
    private fun buildFcmTrace(notification: FcmNotiMessage, params: ChatParams) =
        PushActionLog(
            PushSourceType.NotiSSOffline.type,
            notification.traceId,
            LoginRepository.dataStore.uid().toString(),
            notification.cTime,
            Clock.now().toString(),
            null,
            null,
            params.channel().toString(),
            null
        )

    private fun buildNotificationTrace(notification: Notification): PushActionLog? {
        // No trace id means no log record, and the caller reports nothing.
        val traceId = notification.trace_context?.trace_id ?: return null
        return PushActionLog(
            PushSourceType.NotiSSOnline.type,
            traceId,
            LoginRepository.dataStore.uid().toString(),
            notification.ctime?.toString().orEmpty(),
            Clock.now().toString(),
            null,
            null,
            notification.taskid?.toString().orEmpty(),
            null
        )
    }

    private fun buildPushDetailTrace(detail: PushSourceMessage, isSyncQueue: Boolean): PushActionLog? {
        // Missing channel or create time become empty strings rather than dropping the trace.
        val traceId = detail.traceId ?:return null
        return PushActionLog(
            detail.sourceType.type,
            traceId,
            LoginRepository.dataStore.uid().toString(),
            detail.data?.create_time ?: "",
            Clock.now().toString(),
            null,
            null,
            detail.data?.channel?.toString() ?: "",
            isSyncQueue
        )
    }

}
