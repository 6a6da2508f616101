/*
 * Turns order-assignment pushes into system notifications, order popups and tracking events, while
 * subclasses decide how raw bodies are dispatched and how orders are stored. handleMessage
 * validates the raw message and passes a TypedPushRecord to the subclass's dispatchPushMessage.
 * dispatchParsedPushData is the shared path for a parsed PushRecord: it releases the PushItem,
 * then either forwards free-pick orders to the React service or calls handleAssignOrder.
 * Deduplication and expiry checks run on the IO dispatcher, and showValidAssignOrder then switches
 * to main to notify, pop up and play a sound. Showing a popup first sets the order's cache status
 * to 1, while rows still at status 0 are reloaded by checkPopViewCondition whenever
 * ShowDialogChecker allows dialogs; the companion lock guards those cache reads and writes.
 */
package app.push.assignment

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.AppUtils
import app.ForegroundTracker
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.coroutine.AppDispatchers
import com.google.gson.JsonObject
import number.format.DebugLogger
import app.device.parseLongOrNull
import app.delivery.dto.AssignOrderData
import app.driver.api.DeliveriesHelper
import app.errormonitor.NonBizApiRequestTracker
import app.error5.ErrorReporter
import app.ids2.OrderUtils
import app.ids2.PopStateManager
import app.json.putBoolean
import app.json.putNumber
import app.json.putString
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.order.dao.BaseDao
import app.push.processor.BasePushHandler
import app.push.processor.PushProcessor
import app.resources.resolveString
import app.servicelocator.ServiceLoader
import app.support2.ShowDialogChecker
import app.tracking8.TrackerUtils
import clock.Clock
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.push.core.message.PushItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import evnevia.track.NonBizApiRequestActionEvent
import evnevia.track.NonBizApiRequestResult
import notification2.SilentNotificationHandler
import order.sound.OrderSoundPlayer
import popup.PopupConfig
import pop.launch.ActivityPopLauncher
import pushlog.PushActionLogReporter
import push.message.PushSourceMessage

internal abstract class BaseOrderPushProcessor<T>: BasePushHandler<AssignOrderData>() {

    companion object {
        private const val TAG = "order.BaseOrderPushProcessor"

        /**
         * Lives in the companion object, so one monitor is shared by every instance of every
         * subclass; it serializes the repeat check with recordTakenOrder, and the orderCache
         * status reads and writes.
         */
        val lock = Any()
    }

    private val orderDataClass = AssignOrderData::class.java
    private val invalidIndex = -1
    /**
     * Resolved through ServiceLoader on first use; the property is nullable, and when it is null
     * free-pick events are dropped without a log.
     */
    private val reactService by LazyFactory.create { ServiceLoader.get(IReactService::class.java) }
    /**
     * Sent as the event code on the success path of dispatchParsedPushData, while rejected pushes
     * send defaultPushType instead; nothing in this class changes it.
     */
    var pendingOrderCount = 0

    override val bodyClass: Class<AssignOrderData> get() = orderDataClass

    override val pushType: Int get() = defaultPushType

    private val foregroundListener = object : ShowDialogChecker.DialogObserver {
        override fun onDialogAllowed() {
            checkPopViewCondition()
        }
    }

    /**
     * Registered at construction and never removed here, so every time ShowDialogChecker allows
     * dialogs this processor re-checks the cached orders waiting to pop.
     */
    init {
        ShowDialogChecker.addObserver(foregroundListener)
    }

    val notificationId: Int = 13005

    /**
     * Serves both as pushType and as the push event code for rejected pushes in
     * dispatchParsedPushData.
     */
    private val defaultPushType = 1

    /**
     * Checks run in a fixed order: missing data, unparsable create_time, manual-take expiry,
     * missing body. Each rejection releases the PushItem before returning, because on success the
     * item is handed on with the record instead of being released here.
     */
    override fun handleMessage(pushMessage: PushSourceMessage, sync: Boolean) {
        // prepare
        val pushItem = PushProcessor.instance.buildPushItem(pushMessage, sync)
        val pushData = pushMessage.data
        if (pushData == null) {
            LoggerFacade.error(TAG) { "[ignore-push] data is null" }
            reportInvalidField("PushMessage.data")
            releasePushItem(pushItem)
            return
        }

        // check time expired
        val createTime = pushData.create_time?.parseLongOrNull()
        // A null or non-numeric create_time ends here without reportInvalidField, unlike the data
        // and body checks.
        if (createTime == null) {
            LoggerFacade.error(TAG) { "[ignore-push] invalid createTime: ${pushData.create_time}" }
            releasePushItem(pushItem)
            return
        }

        if (OrderUtils.isManualTakeExpired(createTime)) {
            LoggerFacade.error(TAG) { "[ignore-push] message expired" }
            releasePushItem(pushItem)
            return
        }

        // check body
        val body = pushData.body
        if (body == null) {
            LoggerFacade.error(TAG) { "[ignore-push] empty data body" }
            reportInvalidField("PushDataSection.body")
            releasePushItem(pushItem)
            return
        }

        // next
        val record = TypedPushRecord(
            createTime,
            pushData.channel,
            pushData.seq_id ?: "",
            sync,
            pushMessage.sourceType,
            body
        )
        // A null seq_id has become an empty string in the record, and the unreleased PushItem
        // travels along with it.
        dispatchPushMessage(record, pushItem)
    }

    abstract fun dispatchPushMessage(
        message: TypedPushRecord<JsonObject>,
        pushItem: PushItem?
    )

    /**
     * Rejects a body that has no assign type or a task count of zero or less, reporting the field
     * and a push event with defaultPushType. Otherwise it reports pendingOrderCount as the event
     * code. The PushItem is released on every path before any order handling, so handleAssignOrder
     * never releases it.
     */
    fun dispatchParsedPushData(
        parsedPushData: PushRecord,
        pushItem: PushItem?
    ) {
        val assignOrderData = parsedPushData.body
        val tag = assignOrderData.getTag()
        LoggerFacade.debug(TAG) { "[dispatchAssignOrder] data: ${assignOrderData.toJson()}" }

        val assignType = assignOrderData.getAssignTypeValue() ?: run {
            LoggerFacade.error(TAG) { "[ignore-push] $tag.assignType is null" }
            reportInvalidField("$tag.assignType")
            reportPushEvent(parsedPushData.channel.toString(), defaultPushType)
            releasePushItem(pushItem)
            return
        }

        if (assignOrderData.getTaskCount() <= 0) {
            LoggerFacade.error(TAG) { "[ignore-push] $tag.assignment invalid" }
            reportInvalidField("$tag.assignment")
            reportPushEvent(parsedPushData.channel.toString(), defaultPushType)
            releasePushItem(pushItem)
            return
        }

        // The delivery list is refreshed here, before the dedup and expiry checks, so the refresh
        // also happens for auto-taken pushes that are later ignored as repeated or expired.
        if (assignOrderData.autoTaken == 1) {
            LoggerFacade.debug(TAG) { "[dispatchAssignOrder] updateOngoingOrder" }
            DeliveriesHelper.refreshDeliveries()
        }

        reportPushEvent(parsedPushData.channel.toString(), pendingOrderCount)
        releasePushItem(pushItem)

        // Assign type 2 from a non-sync push goes to the React service as freePickOrderEvent,
        // carrying the first delivery as JSON, and never reaches handleAssignOrder. A sync push
        // with type 2 falls through to the normal path.
        if (assignType == 2 && !parsedPushData.isSync) {
            val freePickData = assignOrderData.getFirstDelivery()
            if (freePickData == null) {
                LoggerFacade.error(TAG) { "[ignore-push] $tag not support free pick" }
            } else {
                reactService?.emitEventToRN("freePickOrderEvent", freePickData.toJson())
            }
            return
        }
        handleAssignOrder(parsedPushData)
    }

    // region Release Push Item
    fun releasePushItem(item: PushItem?) {
        PushProcessor.instance.reportPushItem(item)
    }
    // endregion

    // region Handle Single Push Item

    fun handleAssignOrder(parsedPushData: PushRecord) {

        // Replaces a null or zero take duration with the configured take_duration and reports an
        // error. The body is changed in place, so everything that reads this body afterwards,
        // including the popup data, sees the corrected value.
        fun correctTakeDuration() {
            if (parsedPushData.body.getTakeDurationLong() != null && parsedPushData.body.getTakeDurationLong() != 0L) {
                return
            }

            val message = "delivery[${parsedPushData.body.uniqueKey}]'s takeDuration is not valid."
            LoggerFacade.warn(TAG) { message }
            ErrorReporter.report(IllegalArgumentException(message))

            val takeDuration = ConfigHolder.getConfigManager().config.assignOrderConfig.take_duration
            LoggerFacade.warn(TAG) {
                "[correctTakeDuration] from ${parsedPushData.body.getTakeDurationLong()} to $takeDuration."
            }
            parsedPushData.body.setTakeDuration(takeDuration)
        }

        //region dispatchManualTakenOrder or dispatchAutoTakenOrder
        /**
         * 返回值：是否已接过订单
         */
        fun dispatchAutoTakenOrder(
            createTime: Long,
            deliveryOrderId: String,
            assignOrderData: AssignOrderData
        ): Boolean {
            // Auto-taken orders skip the repeat check and are always recorded, so this always
            // returns false.
            recordTakenOrder(createTime, deliveryOrderId, assignOrderData)
            LoggerFacade.info(TAG) { "[isAutoTakenOrderRepeated] no" }
            return false
        }

        /**
         * 返回值：是否应该忽略订单
         */
        fun dispatchManualTakenOrder(
            createTime: Long,
            deliveryOrderId: String,
            assignOrderData: AssignOrderData
        ): Boolean {
            // The repeat check and the record happen under one lock, so no other holder of lock
            // can run between them; two copies of the same order cannot interleave there.
            synchronized(lock) {
                if (isTakenOrderRepeated(deliveryOrderId)) return true
                LoggerFacade.info(TAG) { "[isManualTakenOrderRepeated] no" }
                recordTakenOrder(createTime, deliveryOrderId, assignOrderData)
            }
            return false
        }
        //endregion


        val assignOrderData = parsedPushData.body

        // 忽略 handle 逻辑
        val deliveryOrderId = assignOrderData.uniqueKey
        val tag = assignOrderData.getTag()
        // dispatchParsedPushData has already released the PushItem before calling here, so nothing
        // is released on this path.
        if (deliveryOrderId.isNullOrEmpty()) {
            LoggerFacade.error(TAG) { "[ignore-order] $tag.deliveryOrderId is null" }
            reportInvalidField("$tag.deliveryOrderId")
            return
        }

        // 1.校验
        LoggerFacade.info(TAG) { "[handleAssignOrder] orders=${assignOrderData.getDeliveryDescriptions()} deliveryId=$deliveryOrderId" }
        // Runs in GlobalScope on the IO dispatcher, so this work is not tied to any caller's
        // lifecycle. Deduplication comes before the expiry check, so an expired order is still
        // recorded as taken.
        GlobalScope.launch(AppDispatchers.io()) {
            correctTakeDuration()

            // 是否自动抢单
            val isOrderRepeated = if (assignOrderData.autoTaken == 1) {
                dispatchAutoTakenOrder(parsedPushData.createTime, deliveryOrderId, assignOrderData)
            } else {
                dispatchManualTakenOrder(parsedPushData.createTime, deliveryOrderId, assignOrderData)
            }
            if (isOrderRepeated) {
                LoggerFacade.error(TAG) { "[ignore-order] repeated order." }
                return@launch
            }

            // report tracking only when dialog is allowed to show
            if (ShowDialogChecker.canShowDialog()) {
                reportBeforeFilter(assignOrderData)
            }

            // 判断是否超时-----------
            if (OrderUtils.isOrderExpired(parsedPushData.createTime, assignOrderData)) {
                LoggerFacade.error(TAG) { "[ignore-order] expired order." }
                return@launch
            }

            // 2.展示
            val pushData = parsedPushData.body
            // The push source type is passed in the sourceType position of the notification. The
            // task count is passed for both counts, and a compulsory assignment is passed as
            // isManualAccept.
            showValidAssignOrder(
                parsedPushData.seqId,
                deliveryOrderId,
                parsedPushData.sourceType.type,
                pushData
            )
        }
    }

    /**
     * Runs on the main dispatcher. The notification and the PopStateManager call happen for every
     * order, the popup only when dialogs are allowed, and the sound plays in both cases. When
     * dialogs are blocked, the order's cache status is left unchanged for checkPopViewCondition.
     */
    private fun showValidAssignOrder(
        seqId: String?,
        deliveryOrderId: String,
        messageType: Int?,
        assignOrderData: AssignOrderData
    ) {
        //region handleValidAssignOrder
        fun cacheOrderToDb() {
            // Sets the order's status to 1 under lock before the popup shows. This keeps it out of
            // the status-0 query in checkPopViewCondition, so that path does not pop it a second
            // time.
            removeCachedOrder(deliveryOrderId)
        }
        //endregion

        LoggerFacade.info(TAG) { "[handleValidAssignOrder] orders = ${assignOrderData.getDeliveryDescriptions()}, deliveryId = $deliveryOrderId" }
        GlobalScope.launch(AppDispatchers.main()) {
            // 展示通知栏
            showNewOrderNotification(
                seqId,
                messageType,
                assignOrderData.getTaskCount(),
                assignOrderData.getTaskCount(),
                assignOrderData.isCompulsory()
            )

            PopStateManager.onNewOrderPop()

            if (!ShowDialogChecker.canShowDialog()) {
                LoggerFacade.info(TAG) { "[handleValidAssignOrder] wait condition to pop" }
            } else {
                LoggerFacade.info(TAG) { "[handleValidAssignOrder] show pop by condition met." }
                // cache to Db
                withContext(AppDispatchers.io()) { cacheOrderToDb() }

                // 展示订单的弹窗
                showAssignOrderPopView(assignOrderData)
            }

            // 播放来单铃声
            OrderSoundPlayer.playNotifySound("new_order")
        }
    }

    // Loads the cached orders that are still waiting to pop and hands them over on the main thread.
    private fun checkPopViewCondition() {
        DebugLogger.instance.log(TAG) { "[onPopViewCondition] show cache or new pop." }
        GlobalScope.launch(AppDispatchers.io()) {
            var cachedOrders: List<T>? = null
            // The query, cacheOrders and update all share one lock, so the status-0 rows are
            // handed on and written back before removeCachedOrder or another check can touch them.
            // cachedOrders is a var so the result can leave the synchronized block.
            synchronized(lock) {
                cachedOrders = orderCache?.getOrdersByStatus(0)
                if (cachedOrders.isNullOrEmpty()) {
                    DebugLogger.instance.log(TAG) { "[onPopViewCondition] no new order dialog." }
                    // Leaving the coroutine from inside synchronized still releases the monitor,
                    // because synchronized is inline and unlocks in a finally block.
                    return@launch
                }
                LoggerFacade.info(TAG) { "[onPopViewCondition] ${cachedOrders?.size} new order dialog." }
                cacheOrders(cachedOrders)
                cachedOrders?.let { orderCache?.update(it) }
            }
            // updateCachedOrders runs on main after the lock is released, with the same list that
            // was given to cacheOrders.
            withContext(AppDispatchers.main()) { updateCachedOrders(cachedOrders) }
        }
    }

    /**
     * Orders with autoTaken 1 use the AutoAcceptOrderDialog popup and all others use
     * AssignOrderDialog; both are non-cancelable. The after-filter event is tracked before the
     * show call, so it is sent even when the call throws, and that exception is only logged.
     */
    @MainThread
    fun showAssignOrderPopView(orderData: AssignOrderData) {
        LoggerFacade.info(TAG) { "[showPopView] orders = ${orderData.getDeliveryDescriptions()}, deliveryId = ${orderData.uniqueKey}, autoTake: ${orderData.autoTaken}" }
        LoggerFacade.info(TAG) { "[showPopView] assignOrderData: ${orderData.toJson()}" }

        val popData = orderData.toTaskDetail()

        // track when start showing.
        reportAfterFilter(orderData)

        val popupConfig = if (orderData.autoTaken == 1) {
            PopupConfig(
                "AutoAcceptOrderDialog",
                popData,
                cancelable = false
            )
        } else {
            PopupConfig(
                "AssignOrderDialog",
                popData,
                cancelable = false
            )
        }

        try {
            ActivityPopLauncher().show(popupConfig)
        } catch (ex: Exception) {
            LoggerFacade.error(TAG) { "[showPopView] failed. msg = ${ex.message}" }
        }
    }

    // region abstract method

    /**
     * 判断订单是否被接过，避免重复展示
     */
    abstract fun isTakenOrderRepeated(id: String): Boolean

    /**
     * @description 移除待接单的缓存，IO线程
     */
    @WorkerThread
    private fun removeCachedOrder(deliveryId: String) {
        // Status 1 moves the row out of the status-0 set that checkPopViewCondition loads; a null
        // orderCache makes this do nothing.
        synchronized(lock) {
            orderCache?.updateStatus(deliveryId, 1)
        }
    }

    /**
     * Rows are addressed by delivery id in updateStatus and read back by status; when this is
     * null, marking and re-popping cached orders do nothing.
     */
    abstract val orderCache: BaseDao<T>?

    abstract fun cacheOrders(orders: List<T>?)

    /**
     * Receives, on the main thread, the rows that checkPopViewCondition has just loaded and passed
     * to cacheOrders.
     */
    abstract fun updateCachedOrders(orders: List<T>?)

    abstract fun recordTakenOrder(createTime: Long, deliveryOrderId: String, assignOrderData: AssignOrderData)

    fun getDefaultType(): Int = defaultPushType
    // endregion

    // endregion

    // region Track
    fun reportAfterFilter(assignOrderData: AssignOrderData) {
        // The clock time at the call is sent as a string with the push seq id as traceid, the same
        // key the before-filter event uses for this push.
        val okToPopTime = Clock.instance.now().toString()
        val argsJSONObject = JsonObject()
            .putString("afterfilter_oktopop_time", okToPopTime)
            .putString("traceid", assignOrderData.getPushSeqIdForSyncValue())

        TrackerUtils.instance.track(
            "foody_driver_auto_accept_popup",
            "after_biz_filter",
            operation = "action_loading_time",
            data = argsJSONObject,
        )
    }

    fun reportBeforeFilter(assignOrderData: AssignOrderData) {
        // The start time is taken before launching, so it marks when the filter began rather than
        // when the coroutine ran. The click lookup then runs on the default dispatcher, because
        // launch is given no context.
        val startTime = Clock.instance.now().toString()
        GlobalScope.launch {
            val traceId = assignOrderData.getPushSeqIdForSyncValue()
            val sourceType = assignOrderData.getSource()
            val isFromClickPN = PushActionLogReporter.hasClickTime(traceId, sourceType)
            LoggerFacade.debug(TAG) { "report before filter order. sourceType=$sourceType, traceId=$traceId, hasClickPN=$isFromClickPN." }

            val argsJSONObject = JsonObject()
                .putString("start_time", startTime)
                .putString("traceid", traceId)
                .putBoolean("is_from_clickpush", isFromClickPN)
                .putNumber("is_autoaccept", assignOrderData.autoTaken)
            TrackerUtils.instance.track(
                "foody_driver_auto_accept_popup",
                "before_biz_filter",
                operation = "action_loading_time",
                data = argsJSONObject,
            )
        }
    }

    fun buildNewOrderNotification(sourceType: Int?, seqId: String?): NotificationData<Any> {
        val reportInfo = NotificationReportInfo(
            sourceType = sourceType,
            seqId = seqId,
            type = "new_order"
        )

        return NotificationData(
            title = R.string.notify_new_order_title.resolveString(),
            content = R.string.notify_new_order_content_single.resolveString(),
            reportInfo = reportInfo
        )
    }

    /**
     * Both strings are formatted with orderCount, so the title and content can show how many
     * orders arrived.
     */
    fun buildNewNOrderNotification(
        orderCount: Int,
        sourceType: Int?,
        seqId: String?
    ): NotificationData<Any> {
        val title =
            AppUtils.getContext().resources.getString(R.string.notify_new_n_order_title, orderCount)
        val content =
            AppUtils.getContext().resources.getString(R.string.notify_new_n_order_content, orderCount)
        val reportInfo = NotificationReportInfo(
            sourceType = sourceType,
            seqId = seqId,
            type = "new_order"
        )
        val notificationDataNew = NotificationData<Any>(
            title = title,
            content = content,
            reportInfo = reportInfo
        )
        return notificationDataNew
    }

    fun buildManualAcceptNotification(
        seqId: String?,
        sourceType: Int?
    ): NotificationData<Any> {
        val reportInfo = NotificationReportInfo(
            sourceType = sourceType,
            seqId = seqId,
            type = "new_order"
        )

        return NotificationData(
            title = R.string.ca_manually_accept_title.resolveString(),
            content = R.string.ca_assignment_pn_content.resolveString(),
            reportInfo = reportInfo
        )
    }

    /**
     * Nothing is shown while the app is in the foreground. A manual-accept order always gets the
     * manual-accept texts. Otherwise a count of 1 gives the single-order texts, a count above 1
     * also gives them unless orderCount is 0, and a count of 0 or less only logs. Example:
     * showValidAssignOrder passes the task count twice, so 3 tasks give 3 and 3 and the
     * single-order notification.
     */
    open fun showNewOrderNotification(
        seqId: String?,
        sourceType: Int?,
        pushOrderCount: Int,
        orderCount: Int,
        isManualAccept: Boolean
    ) {
        if (ForegroundTracker.isForeground()) {
            LoggerFacade.info(TAG) { "[showNotification] cancel by app is foreground." }
            return
        }

        LoggerFacade.info(TAG) { "[showNotification] for new order($pushOrderCount)" }
        val notification: NotificationData<Any>
        if (isManualAccept) {
            notification = buildManualAcceptNotification(seqId, sourceType)
        } else {
            if (pushOrderCount == 1) {
                notification = buildNewOrderNotification(sourceType, seqId)
            } else if (pushOrderCount > 1) {
                if (orderCount != 0) {
                    notification = buildNewOrderNotification(sourceType, seqId)
                } else {
                    notification = buildNewNOrderNotification(pushOrderCount, sourceType, seqId)
                }
            } else {
                LoggerFacade.error(TAG) { "[showNotification] for new order($pushOrderCount) failed" }
                return
            }
        }

        SilentNotificationHandler.showNotifyMessage(notification)
    }

    /**
     * The channel becomes the source and the type its string code. The action is always
     * notificationId (13005).
     */
    fun reportPushEvent(channelID: String, type: Int) {
        val result = NonBizApiRequestResult(
            source = channelID,
            code = type.toString(),
            type = "Push"
        )

        val event = NonBizApiRequestActionEvent(
            action = notificationId,
            error = result
        )

        // The event is only queued here; when it is sent is left to NonBizApiRequestTracker.
        NonBizApiRequestTracker.enqueue(event)
    }
    // endregion
}
