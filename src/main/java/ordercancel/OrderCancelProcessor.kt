/*
 * Handles order-cancellation push messages. Each message is checked for channel, body and age,
 * then parsed into OrderCancelInfo; deliveries are refreshed and the cancellation is stored as a
 * status-0 row. If ShowDialogChecker allows dialogs, the row is marked status 1 and a cancel popup
 * is shown; otherwise only a notification and sound are played and the row stays pending. Because
 * the object registers itself as a dialog observer, onDialogAllowed later runs syncCanceledOrders,
 * which loads unexpired status-0 rows, marks them 1 and shows their popups. One lock serializes
 * all orderCancelDao access between the push path and the sync path.
 */
package ordercancel

import android.annotation.SuppressLint
import app.AppContextHolder
import app.ForegroundTracker
import app.coroutine.launchDefault
import app.driver.api.DeliveriesHelper
import app.error5.ErrorReporter
import app.ids2.OrderConfirmDialogManager
import app.ids2.OrderUtils
import app.ids2.PopStateManager
import app.imagecache.ChatUtils
import app.json.fromJsonElement
import app.json.fromJsonString
import app.json.put
import app.common.LazyFactory
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.order.dao.OrderCancelTableItem as OrderCancelItem
import app.pickup.UnresponsivePickupsHelper
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import app.support2.ShowDialogChecker
import app.tracking8.TrackerUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import database.UserDbProvider
import driver.push.getStatusLabel
import driver.push.toOrderDetail
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification2.DefaultNotificationHandler
import number.format.DebugLogger
import order.sound.OrderSoundPlayer
import pop.Pop
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import push.message.PushSourceMessage
import util.parseIntOrNull
import util.parseLongOrNull
import confirmdialog.ConfirmDialogParams
import strings.StringResolver

object OrderCancelProcessor : PushMessageProcessor, ShowDialogChecker.DialogObserver {

    /**
     * Registration happens when the object is first accessed; after that, onDialogAllowed
     * callbacks drive syncCanceledOrders.
     */
    init {
        ShowDialogChecker.addObserver(this)
    }

    /**
     * Resolved on first access of value; when the service is null, showCancelDialog skips the
     * React event and carries on.
     */
    private val reactService = LazyFactory.create {
        ServiceLoader.getService(IReactService::class.java)
    }

    /**
     * Guards every orderCancelDao read and write in this object, so the status-0 query and
     * status-1 write-back in syncCanceledOrders run as one step relative to the insert and
     * updateStatus in showNotiOrPopUp.
     */
    private val lock = Any()

    /**
     * The same Gson parses push bodies, writes OrderCancelInfo into the cancelInfo column and
     * reads it back in syncCanceledOrders, so stored JSON round-trips with identical settings.
     */
    private val gson: Gson by LazyFactory.create {
        GsonBuilder().create()
    }

    /**
     * Checks run in order: missing channel, missing body, then age, and each of these early exits
     * still reports the push item. A body that fails to parse is reported as non-fatal and returns
     * without reportPushItem. On success the UI work is launched and the push item is reported
     * right away, without waiting for the refresh or dialog.
     */
    override fun onPushMessage(pushMessage: PushSourceMessage, isSync: Boolean) {
        val channelId = pushMessage.data?.channel ?: run {
            reportNonFatal("OrderCancel push error, [channelId] is null")
            PushProcessor.instance.run {
                reportPushItem(buildPushItem(pushMessage, isSync))
            }
            return
        }
        val content: JsonObject = pushMessage.data?.body ?: run {
            reportNonFatal("OrderCancel push error, [push data body] is null")
            PushProcessor.instance.run {
                reportPushItem(buildPushItem(pushMessage, isSync))
            }
            return
        }
        // A missing or non-numeric create_time becomes 0; that value goes to isManualTakeExpired
        // and is also stored as the row's createTime.
        val createTime: Long = pushMessage.data?.create_time?.parseLongOrNull() ?: 0L
        val seqId = pushMessage.data?.seq_id

        // The raw push body is logged only in debug builds.
        if (AppContextHolder.accessor.isDebug) {
            LoggerFacade.debug("OrderCancelProcessor") {
                "onPushMessageReceived: channel $channelId isSync $isSync createTime $createTime"
            }
            LoggerFacade.debug("OrderCancelProcessor") {
                "onPushMessageReceived: content $content"
            }
        }

        if (OrderUtils.isManualTakeExpired(createTime)) {
            LoggerFacade.debug("OrderCancelProcessor") {
                "onPushMessageReceived => message is out of date"
            }
            PushProcessor.instance.run {
                reportPushItem(buildPushItem(pushMessage, isSync))
            }
            return
        }

        val orderCancelInfo = content.fromJsonElement<OrderCancelInfo>(gson) ?: run {
            reportNonFatal("OrderCancel push error, parse json failed")
            return
        }

        // refreshDeliveries is called before showNotiOrPopUp inside the same coroutine, so the
        // refresh is started before any row is stored or popup shown.
        launchDefault {
            LoggerFacade.debug("OrderCancelProcessor") {
                "OrderCancel is valid will refresh Deliverires"
            }
            DeliveriesHelper.refreshDeliveries()
            showNotiOrPopUp(
                seqId,
                createTime,
                orderCancelInfo,
                pushMessage.sourceType.type
            )
        }
        PushProcessor.instance.run {
            reportPushItem(buildPushItem(pushMessage, isSync))
        }
    }

    /**
     * Picks the dialog body by cancelDelivery.type: 1026 and 1027 share one string, 10179 and 2033
     * get an empty body, and any other type gets the generic text. The empty result makes
     * showCancelDialog raise contentMaxLines from 2 to 6.
     */
    private fun getContentText(cancelOrderInfo: CancelDeliveryInfo): String {
        return when (cancelOrderInfo.type) {
            1026, 1027 -> {
                AppContextHolder.accessor.context.getString(R.string.cancel_spx_order_content)
            }
            10179, 2033 -> {
                ""
            }
            else -> {
                AppContextHolder.accessor.context.getString(R.string.cancel_order_content)
            }
        }
    }

    /**
     * Uses the same 10179/2033 split as getContentText to choose between two title formats; both
     * take the label from getStatusLabel as the format argument. A null cancelDelivery falls into
     * the else branch.
     */
    private fun getTitle(orderCancelInfo: OrderCancelInfo): String {
        val statusLabel = orderCancelInfo.getStatusLabel()
        val title =
            when (orderCancelInfo.cancelDelivery?.type) {
                10179, 2033 -> {
                    AppContextHolder.accessor.context.getString(
                        R.string.cancel_order_unresponsive_title,
                        statusLabel
                    )
                }
                else -> {
                    AppContextHolder.accessor.context.getString(
                        R.string.cancel_order_title,
                        statusLabel
                    )
                }
            }
        return title
    }

    /**
     * Types 10179 and 2033 fall to the else branch here, so the notification gets the status-label
     * text where the dialog gets an empty body.
     */
    private fun getNotifyContent(cancelInfo: CancelDeliveryInfo, statusLabel: String): String {
        // 根据不同的拒绝原因返回对应的提示文案
        return if (cancelInfo.type == 1026 ||
            cancelInfo.type == 1027) {
            AppContextHolder.accessor.context.getString(
                R.string.cancel_spx_order_content
            )
        } else { // 拒绝原因为其他
            AppContextHolder.accessor.context.getString(
                R.string.notify_cancel_order_content,
                statusLabel
            )
        }
    }

    /**
     * Works on the IO dispatcher. Under the lock it loads rows with status 0 created after
     * getExpireThreshold(), sets them to status 1 and writes them back with insertAll. It then
     * leaves the lock and shows each on the main dispatcher, so rows are marked before any dialog
     * appears.
     */
    fun syncCanceledOrders() {
        DebugLogger.log("OrderCancelProcessor") { "on condition met, try to show cache cancel order dialog. " }
        GlobalScope.launch(AppDispatchers.io()) {
            val pendingItems = synchronized(lock) {
                var cancelOrderDao = UserDbProvider.currentUserDb?.orderCancelDao()
                val items =
                    cancelOrderDao?.findByStatusAndCreateTimeAfter(
                        0,
                        OrderUtils.getExpireThreshold()
                    )
                if (items.isNullOrEmpty()) {
                    DebugLogger.log("OrderCancelProcessor") { "there is no cancel order dialog need to show." }
                    // Returning from the launch exits the synchronized block and releases the
                    // lock; nothing is shown when no row qualifies, including when there is no
                    // current user database.
                    return@launch
                }
                LoggerFacade.info("OrderCancelProcessor") { "there is ${items.size} cancel order dialog need to show." }
                items.forEach {
                    it.status = 1
                }
                // The DAO is fetched again before writing; if the user database is null by then,
                // the status change is skipped but the items are still shown.
                cancelOrderDao = UserDbProvider.currentUserDb?.orderCancelDao()
                cancelOrderDao?.insertAll(items)
                items
            }
            // Rows are shown one after another; each driver-canceled one suspends showCancelDialog
            // for 1000 ms, which delays the rows after it.
            withContext(AppDispatchers.main()) {
                pendingItems.forEach {
                    val orderCancelInfo =
                        gson.fromJsonString<OrderCancelInfo>(it.cancelInfo) ?: run {
                            LoggerFacade.warn("OrderCancelProcessor") {
                                "orderCancelInfo safelyFromJson failed"
                            }
                            // Skips only this unparsable row; it was already stored with
                            // status 1 above.
                            return@forEach
                        }
                    showCancelDialog(orderCancelInfo)
                }
            }
        }
    }

    /**
     * Emits the React event first, even when cancelDelivery is null and nothing else happens. Then
     * it waits 1 s for driver cancellations, asks OrderConfirmDialogManager whether
     * "CancelOrderDialog" may show for this popId, and branches on driverDeliveryStatus. Status
     * 300 shows the confirm dialog, 200 and 100 show the "OrderStackCancel" pop built from
     * toOrderDetail, and any other status logs and shows nothing. Both shown cases start the
     * unresponsive-pickups reminder job.
     */
    @SuppressLint("AvoidUserNotNullAssertion")
    private suspend fun showCancelDialog(orderCancelInfo: OrderCancelInfo) {
        LoggerFacade.info("OrderCancelProcessor") { "real show cancel order dialog. " }
        reactService.value?.emitEventToRN("orderCanceledEvent", gson.toJson(orderCancelInfo))

        val cancelOrderInfo = orderCancelInfo.cancelDelivery
        if (cancelOrderInfo == null) {
            LoggerFacade.error("OrderCancelProcessor") { "showCancelOrderDialog() >>> cancelDelivery is null}" }
            return
        }

        val popId: String = cancelOrderInfo.popId ?: ""
        if (orderCancelInfo.isDriverCanceled() == true) {
            LoggerFacade.debug("OrderCancelProcessor") { "showCancelOrderDialog() >>> canceled by driver, delay 1000ms" }
            delay(1000L)
        }
        // When canShow refuses, the method returns silently; both callers have already set the row
        // to status 1 by this point.
        if (OrderConfirmDialogManager.instance.canShow("CancelOrderDialog", popId)) {
            // Runs before the status branch, so an unexpected status still hides the other pops
            // without showing a replacement.
            OrderConfirmDialogManager.instance.hideAllPops(popId)
            when (orderCancelInfo.driverDeliveryOrder?.driverDeliveryStatus) {
                300 -> {
                    val content = getContentText(cancelOrderInfo)
                    // Example: type 2033 yields an empty body, so contentMaxLines is 6; type 1026
                    // yields the cancel_spx_order_content text and 2.
                    val contentMaxLines = if (content.isBlank()) 6 else 2
                    val dialogParams = ConfirmDialogParams(
                        title = getTitle(orderCancelInfo),
                        type = orderCancelInfo.getDialogType(),
                        content = content,
                        contentMaxLines = contentMaxLines,
                        negativeText = AppContextHolder.accessor.context.getString(R.string.order_details_capitalized),
                        positiveText = AppContextHolder.accessor.context.getString(R.string.ok)
                    )

                    val clickCallback = object : Pop.ClickCallback {
                        override fun onClick(pop: Pop, which: Int, data: JsonObject?) {
                            // which -1 only records an "ok" click with the positive label; -2
                            // opens the order history detail and then records an "order_detail"
                            // click with the negative label.
                            when (which) {
                                -1 -> {
                                    trackPopupClick(popId, dialogParams.positiveText, "ok")
                                }
                                -2 -> {
                                    // A missing or non-numeric storeId returns before opening the
                                    // detail, so that click is not tracked either.
                                    // driverDeliveryOrder is non-null here because reaching branch
                                    // 300 required its status.
                                    val storeId = cancelOrderInfo.storeId?.parseIntOrNull() ?: return
                                    ChatUtils.openOrderHistoryDetail(
                                        orderCancelInfo.driverDeliveryOrder!!.id,
                                        cancelOrderInfo.orderId!!,
                                        3,
                                        storeId
                                    )
                                    trackPopupClick(popId, dialogParams.negativeText, "order_detail")
                                }
                            }
                        }
                    }
                    // Only this branch passes popId and a click callback; the OrderStackCancel pop
                    // is shown without either.
                    val config = PopupConfig(
                        popName = "CancelOrderDialog",
                        data = dialogParams,
                        popId = popId,
                        callback = clickCallback
                    )
                    ActivityPopLauncher().show(config)
                    UnresponsivePickupsHelper.launchReminderJob()
                }
                200, 100 -> {
                    val orderDetail = orderCancelInfo.toOrderDetail()
                    ActivityPopLauncher().show(
                        PopupConfig(
                            popName = "OrderStackCancel",
                            data = orderDetail
                        )
                    )
                    UnresponsivePickupsHelper.launchReminderJob()
                }
                else -> {
                    LoggerFacade.error("OrderCancelProcessor") { "status unexpected: ${orderCancelInfo.driverDeliveryOrder?.driverDeliveryStatus}" }
                    return
                }
            }
        }
    }

    /**
     * popId is sent under the "order_id" key together with the button label, and targetKey tells
     * the two buttons apart in the same event.
     */
    private fun trackPopupClick(popId: String?, buttonText: String, targetKey: String) {
        val params = JsonObject().apply {
            put("order_id", popId)
            put("text", buttonText)
        }
        TrackerUtils.instance.track(
            "foody_driver_dynamic_page_type",
            "order_cancellation_popup",
            targetKey,
            "click",
            params
        )
    }

    /**
     * Wraps the message in a new Exception for ErrorReporter and mirrors it as a warning log.
     */
    private fun reportNonFatal(errorMessage: String) {
        ErrorReporter.report(Exception(errorMessage))
        LoggerFacade.warn("OrderCancelProcessor") { "reportNonFatal() >>> $errorMessage" }
    }

    /**
     * Returns without storing anything when cancelDelivery or its orderId is null. Otherwise it
     * stores the row, clears PopStateManager state and then takes one of two paths. It may notify
     * and play the sound, leaving the row at status 0 for syncCanceledOrders, or it may mark the
     * row 1 and show the dialog, notification and sound. pushId is the push seq_id, forwarded only
     * as the notification's seqId.
     */
    private fun showNotiOrPopUp(
        pushId: String?,
        createTime: Long,
        orderCancelInfo: OrderCancelInfo,
        sourceType: Int?
    ) {
        LoggerFacade.info("OrderCancelProcessor") { "showNotiOrPopUp()" }
        val orderId: String = orderCancelInfo.cancelDelivery?.orderId ?: return

        GlobalScope.launch(AppDispatchers.main()) {
            withContext(AppDispatchers.io()) {
                synchronized(lock) {
                    // The row is stored with status 0 before the dialog check. If dialogs are
                    // blocked, syncCanceledOrders can show it later. The order id goes into
                    // deliveryId, and updateStatus(orderId, 1) below addresses the row by that id.
                    UserDbProvider.currentUserDb?.orderCancelDao()?.insert(
                        OrderCancelItem(
                            deliveryId = orderId,
                            orderId = "0",
                            storeId = "0",
                            createTime = createTime,
                            status = 0,
                            pickUpSeq = 0,
                            cancelInfo = gson.toJson(orderCancelInfo)
                        )
                    )
                }
            }

            // State is cleared on both branches, before the canShowDialog check.
            PopStateManager.instance.clearState()
            if (!ShowDialogChecker.canShowDialog()) {
                LoggerFacade.info("OrderCancelProcessor") { "can't show cancel order dialog because condition is not met. " }
                showNotification(pushId, orderCancelInfo, sourceType)
                OrderSoundPlayer.playNotifySound("cancel_order")
                return@launch
            }

            // 检测通过直接弹窗
            LoggerFacade.info("OrderCancelProcessor") { "can show cancel order dialog because condition met." }
            // The row is set to status 1 before showCancelDialog runs, so a later
            // syncCanceledOrders query for status 0 does not return it.
            withContext(AppDispatchers.io()) {
                synchronized(lock) {
                    UserDbProvider.currentUserDb?.orderCancelDao()?.updateStatus(orderId, 1)
                }
            }
            showCancelDialog(orderCancelInfo)
            // The notification is still requested after the dialog, but showNotification posts it
            // only while the app is in the background.
            showNotification(pushId, orderCancelInfo, sourceType)
            OrderSoundPlayer.playNotifySound("cancel_order")
        }
    }

    /**
     * Does nothing when cancelDelivery is null or the app is in the foreground. Otherwise it posts
     * a notification with the fixed title, the getNotifyContent body and report info tagged
     * "cancel_order" with the source type and seq id.
     */
    private fun showNotification(
        pushId: String?,
        orderCancelInfo: OrderCancelInfo,
        sourceType: Int?,
    ) {
        val cancelInfo = orderCancelInfo.cancelDelivery ?: return
        val statusLabel = orderCancelInfo.getStatusLabel()

        val isFg = ForegroundTracker.isForeground()
        LoggerFacade.info("NotificationProcessor") { "order cancel showNotification:$isFg" }
        if (!isFg) {
            val notifyInfo = NotificationData<Any>(
                StringResolver.resolve(R.string.notify_cancel_order_title),
                getNotifyContent(cancelInfo, statusLabel),
                reportInfo = NotificationReportInfo(
                    sourceType = sourceType,
                    type = "cancel_order",
                    seqId = pushId
                ),
            )
            DefaultNotificationHandler.showNotifyMessage(notifyInfo)
        }
    }

    /**
     * Called by ShowDialogChecker through the observer registered in init; each call queries the
     * pending rows again.
     */
    override fun onDialogAllowed() {
        syncCanceledOrders()
    }

    /**
     * reason 3 maps to dialog type 2; every other case, including a null cancelDelivery, maps to
     * 1.
     */
    private fun OrderCancelInfo.getDialogType(): Int {
        return when (isDriverCanceled()) {
            true -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * A missing cancelDelivery compares null with 3 and yields false, so the result is never null.
     */
    private fun OrderCancelInfo.isDriverCanceled(): Boolean {
        val cancelOrderInfo = cancelDelivery
        return cancelOrderInfo?.reason == 3
    }
}
