/*
 * Routes incoming pushes from three paths (FCM offline messages, core-server notifications and
 * channel-keyed push messages) to processors registered here, and reports reads back through
 * IPushMessageService. Push messages are first broadcast to PushCallbackHub, then sync batches on
 * channel 3 are collapsed to their latest message before the per-channel queues run. Notifications
 * are acknowledged, traced and then matched to task processors by task name and by notification
 * code. Registration methods fill the shared registries; a processor only sees messages that
 * arrive after it has been registered.
 */
package app.push.processor

import android.util.SparseArray
import app.AppContextHolder
import app.json.toJsonString
import app.log.LoggerFacade as Log
import app.servicelocator.ServiceLoader
import app.callback.PushCallbackHub
import ack.NotiAckRecord
import clock.Clock
import com.dalveren.app.store.UISettingStore
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.Notification
import dispatcher.AppDispatchers
import push.message.PushSourceMessage
import notification3.NotificationHandler
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PushProcessor : IPushMessageService.PushMessageListener, NotiProcessor,
    NotificationHandler.Listener {

    //online push processor
    private var wssProcessorsMap =
        SparseArray<ConcurrentLinkedQueue<PushMessageProcessor>>()

    //offline push processor, only pass through FCM
    private val fcmProcessors = ConcurrentLinkedQueue<NotiProcessor>()

    //task/noticode -> processor
    private var taskProcessors = ProcessorMultiMap<String, PushPayload>()

    private const val TAG = "Push#PushProcessor"

    @JvmField
    val instance: PushProcessor = this

    @JvmStatic
    fun getInstance(): PushProcessor = this

    /**
     * Logs the full message only in debug builds; release builds log just the trace id.
     */
    override fun onFcmMessage(fcmNotiMessage: FcmNotiMessage) {
        if (AppContextHolder.accessor.isDebug()) {
            Log.debug(TAG) { "[receive][noti] ${fcmNotiMessage.toJsonString()}" }
        } else {
            Log.info(TAG) { "[receive][noti] ${fcmNotiMessage.traceId}" }
        }
        //process offline push
        for (processor in fcmProcessors) {
            processor.onFcmMessage(fcmNotiMessage)
        }
    }

    override fun onPushMessages(details: List<PushSourceMessage>, isSync: Boolean) {
        // Dispatch raw message callbacks to subscribers
        PushCallbackHub.dispatch(details, isSync)
        // Sync channel-3 messages are handled here and then excluded by the filter below, so each
        // is handled once.
        handleOrderSyncPushMessage(details, isSync)
        val processContainer = { detail: PushSourceMessage ->
            detail.data?.apply {
                val loggerTitle = "[receive][food] ${detail.sourceType.getSourceLabel()} id=$seq_id channel=$channel"
                Log.info(TAG) { loggerTitle }
                val processor = channel?.let { wssProcessorsMap[it] }
                processor?.forEach { it.process(detail, isSync) }
            }

            Unit
        }
        // Drops channel-3 messages only when the batch is a sync; non-sync channel-3 messages go
        // through the normal per-channel path.
        details.filter { detail -> !(detail.data?.channel == 3 && isSync) }.forEach(processContainer)
    }

    override fun onNotification(notification: Notification) {
        Log.info(TAG) { "[receive][CoreServer] code=${notification.noticode} task=${notification.task_name} cTime=${notification.ctime}" }
        // Requires ctime to be non-null; the non-null assertion throws otherwise.
        UISettingStore.lastNotiPushRcvdTs = notification.ctime!!.toInt()
        val ackRecord = NotiAckRecord(notification.id, 0)
        // The ack is reported asynchronously on the main dispatcher, so the steps below run
        // without waiting for it.
        GlobalScope.launch(AppDispatchers.main()) {
            ackRecord.report()
        }
        PushTraceReporter.reportNotificationTrace(notification)
        NotiRegisterModule.checkIfNeedEmitToRn(notification)
        if (!notification.task_name.isNullOrEmpty()) {
            Log.debug(TAG) { "[receive][CoreServer] process based on taskName" }
            taskProcessors[notification.task_name!!].forEach { it.fillNotification(notification) }
        }
        // A code of 0 means no code-based lookup; a notification with both a task name and a code
        // reaches both groups of processors.
        if (notification.noticode != 0) {
            Log.debug(TAG) { "[receive][CoreServer] process based on notiCode" }
            taskProcessors[notification.noticode.toString()].forEach { it.fillNotification(notification) }
        }
    }

    /** The read report of a processed push; a sync-delivered push is typed as the skipped ones are (1). */
    fun buildPushItem(pushMessage: PushMessage?, isSync: Boolean): PushItem? = pushMessage.toPushItem(isSync)

    /**
     * Yields null when the message, its data or its seq_id is null; the flag becomes push type 1
     * when true and 2 when false.
     */
    private fun PushMessage?.toPushItem(needResetInterval: Boolean): PushItem? =
        this?.data?.seq_id?.createPushItem(
            needResetInterval,
            this?.data?.create_time
        )

    /**
     * In a sync batch only the last channel-3 message is processed; earlier ones are reported as
     * read with type 1. For channel-3 messages with seq ids a, b, c, c is processed and a, b are
     * reported.
     */
    private fun handleOrderSyncPushMessage(pds: List<PushSourceMessage>, isSyncMsg: Boolean) {
        if (isSyncMsg) {
            val wsPushDetails = pds.filter { it.data?.channel == 3 }
            val latestPushDetail = wsPushDetails.lastOrNull()
            latestPushDetail?.let { processPushDetail ->
                wssProcessorsMap[3]?.forEach {
                    it.process(processPushDetail, true)
                }
                val copy: MutableList<PushSourceMessage> = wsPushDetails.toMutableList()
                // Removes the processed message so it is not also reported as skipped.
                copy.remove(processPushDetail)
                val skippedPushList = mutableListOf<PushItem>()
                copy.forEach { detail ->
                    detail.toPushItem(true)?.let { skippedPushList.add(it) }
                }
                reportPushRead(skippedPushList)
                Log.debug(TAG) {
                    val seqIdList = skippedPushList.map { it.seq_id }
                    "[receive][food] ${processPushDetail.sourceType.getSourceLabel()} sync pull log, process=${processPushDetail.data?.seq_id}, skip=$seqIdList"
                }
            }
        }
    }

    fun reportPushItem(item: PushItem?) {
        if (item == null) return
        GlobalScope.launch(AppDispatchers.io()) {
            ServiceLoader.getService(IPushMessageService::class.java)?.reqPushRead(listOf(item))
        }
    }

    /**
     * Null or empty lists send no request.
     */
    fun reportPushRead(items: List<PushItem>?) {
        if (items.isNullOrEmpty()) return
        GlobalScope.launch(AppDispatchers.io()) {
            ServiceLoader.getService(IPushMessageService::class.java)?.reqPushRead(items)
        }
    }

    // A missing create time falls back to the current time
    fun String.createPushItem(
        needResetInterval: Boolean,
        createTime: String? = null
    ): PushItem {
        // The same timestamp serves as the read time and, when absent, as the create time.
        val now = Clock.now().toString()
        return PushItem(this, needResetInterval.toPushType(), createTime ?: now, now)
    }

    private fun PushSourceType.getSourceLabel(): String =
        when (this) {
            PushSourceType.NotiSSOffline, PushSourceType.FoodyOffline -> "offline"
            PushSourceType.NotiSSOnline, PushSourceType.FoodyOnline -> "online"
        }

    private fun Boolean.toPushType(): Int = if (this) 1 else 2

    fun registerTaskProcessor(processor: PushPayload) {
        // A processor with no title and type 0 has no key and is silently not registered.
        if (processor.getNotificationTitle().isNullOrEmpty() && processor.getNotificationType() == 0) {
            return
        }
        // The title wins over the type when both exist; empty title with type 5 registers under
        // "5", matched by noticode 5.
        if (processor.getNotificationTitle().isNullOrEmpty()) {
            taskProcessors.add(processor.getNotificationType().toString(), processor)
        } else {
            taskProcessors.add(processor.getNotificationTitle().toString(), processor)
        }
    }

    fun registerFcmProcessor(processor: NotiProcessor) {
        Log.debug(TAG) { "[registerFcmNotiProcessor] start" }
        // Duplicates are skipped, so a processor registered twice is called once per message.
        if (!fcmProcessors.contains(processor)) fcmProcessors.add(processor)
    }

    fun registerWssProcessor(channel: Int, processor: PushMessageProcessor) {
        // The contains check keeps a processor from running twice for one message on the same
        // channel.
        if (wssProcessorsMap[channel] == null) wssProcessorsMap.put(channel, ConcurrentLinkedQueue())
        wssProcessorsMap[channel]?.let { if (!it.contains(processor)) it.add(processor) }
    }
}
