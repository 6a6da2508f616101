/*
 * Handles order-completion push messages. A message with no body, or whose create time OrderUtils
 * reports as expired, is reported and dropped; any other message starts a deliveries refresh and
 * then goes to handleCompleteOrder. If ShowDialogChecker allows dialogs, the order is saved with
 * status 1 and its dialog is shown at once; otherwise it is saved with status 0, and
 * onDialogAllowed later reads the cached rows, sets them to status 1 and shows each one on the
 * main thread. Database reads and writes are synchronized on this instance, and a per-user
 * preference limits the AppsFlyer completion event to the first dialog shown.
 */
package app.order.completion

import androidx.annotation.UiThread
import database.UserDbProvider
import app.ids2.OrderUtils
import app.ids2.PopStateManager
import app.json.fromJsonElement
import app.json.fromJsonString
import app.log.LoggerFacade
import app.login.LoginRepository
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.order.dao.SPXOrderCompleteTableItem as SpxOrderCompleteItem
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.coroutine.ConditionTaskUtils
import app.driver.api.DeliveriesHelper
import app.support2.ShowDialogChecker
import app.AppContextHolder
import app.ForegroundTracker
import attribution.appsflyer.AppsFlyerUtils
import ntp.Clock2
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.push.core.message.PushMessage
import dispatcher.AppDispatchers
import driver.push.diffAmount
import preference.BooleanPreference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification2.DefaultNotificationHandler
import number.format.DebugLogger
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import push.message.PushSourceMessage
import util.parseLongOrNull
import resource.StringResolver

class OrderCompleteProcessor : PushMessageProcessor, ShowDialogChecker.DialogObserver {

    companion object {
        private const val TAG = "OrderCompleteProcessor"
    }

    /**
     * Registering in init means onDialogAllowed can be called as soon as the instance exists.
     */
    init {
        ShowDialogChecker.addObserver(this)
    }

    /**
     * The key includes the user id read once, at construction, so the flag belongs to whoever was
     * logged in when this processor was created; it starts as false.
     */
    private val reportFlagStore = BooleanPreference(
        "global",
        "${LoginRepository.getDataStore().getUserId()}_report_order_complete",
        false
    )
    private var hasReportToAppsFlyer: Boolean by reportFlagStore

    override fun onPushReceived(pushMessage: PushSourceMessage, isLogged: Boolean) {
        // A missing or non-numeric create_time becomes 0, and that value is what
        // isManualTakeExpired and saveOrderRecord receive.
        val createTime = pushMessage.data?.create_time?.parseLongOrNull() ?: 0L
        val orderBody = parseOrderBody(pushMessage)
        // Each exit path, whether the message is dropped or handled, reports the push item exactly
        // once.
        if (orderBody == null) {
            LoggerFacade.error(TAG) { "ignore this push message because data body is null." }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage, isLogged
                )
            )
            return
        }
        if (OrderUtils.isManualTakeExpired(createTime)) {
            LoggerFacade.error(TAG) {
                "ignore this complete spx order push because it is expired. " +
                        "createTime = $createTime, currentTime = ${Clock2.currentTime()}"
            }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage, isLogged
                )
            )
            return
        }
        // The refresh runs in its own launch, so the dialog and notification flow below does not
        // wait for it.
        ConditionTaskUtils.launchDefault {
            DeliveriesHelper.refreshDeliveries()
        }
        handleCompleteOrder(
            createTime,
            orderBody,
            pushMessage.traceId,
            pushMessage.sourceType.type
        )
        PushProcessor.reportPushItem(
            PushProcessor.buildPushItem(
                pushMessage, isLogged
            )
        )
    }

    override fun onDialogAllowed() {
        DebugLogger.log(TAG) { "on condition met, try to show cached complete order dialog. " }
        GlobalScope.launch(AppDispatchers.io()) {
            // The list is filled inside the lock and read outside it, so dialogs are parsed and
            // queued without holding the monitor.
            var cachedItems: List<SpxOrderCompleteItem>? = null
            synchronized(this@OrderCompleteProcessor) {
                // The read and the status update share one synchronized block, so an insert from
                // saveOrderRecord on another io coroutine cannot run between them.
                cachedItems = UserDbProvider.getCurrentUserDb()?.spxOrderCompleteDao()
                    ?.query(0, OrderUtils.getExpireThreshold())

                LoggerFacade.info(TAG) { "there is ${cachedItems?.size ?: 0} complete order dialog need to show." }

                cachedItems?.let { items ->
                    // mark the cached records as shown before showing them
                    items.forEach {
                        // Rows are set to 1 before any dialog is shown, so a row whose JSON fails
                        // to parse, or whose dialog fails to open, still ends up marked 1.
                        it.status = 1
                    }
                    UserDbProvider.getCurrentUserDb()?.spxOrderCompleteDao()?.update(items)
                }
            }
            cachedItems?.forEach {
                val orderInfo: OrderCompleteInfo? = Gsons.default.fromJsonString(it.orderInfo)
                orderInfo?.let {
                    // showCompleteOrderDialog is marked @UiThread and this loop runs on io, so
                    // each dialog gets its own main-thread launch.
                    GlobalScope.launch(AppDispatchers.main()) {
                        showCompleteOrderDialog(orderInfo)
                    }
                }
            }
        }
    }

    /**
     * The caller passes the push traceId as content, and it becomes the notification's seqId.
     */
    fun handleCompleteOrder(createTime: Long, orderInfo: OrderCompleteInfo, content: String?, typeId: Int?) {
        LoggerFacade.info(TAG) { "on receive complete spx order push." }
        GlobalScope.launch(AppDispatchers.main()) {
            PopStateManager.refresh()
            if (ShowDialogChecker.canShowDialog()) {
                LoggerFacade.info(TAG) { "can show complete spx order dialog because condition met." }

                // A dialog shown at once is still stored, but with status 1 rather than the 0 used
                // for deferred dialogs.
                saveOrderRecord(createTime, 1, orderInfo)

                showCompleteOrderDialog(orderInfo)
            } else {
                LoggerFacade.info(TAG) { "can't show complete order dialog because condition is not met. " }
                saveOrderRecord(createTime, 0, orderInfo)
            }

            // The notification step runs in both branches, after the dialog decision.
            showNotification(orderInfo, content, typeId)
        }
    }

    fun saveOrderRecord(createTime: Long, status: Int, orderInfo: OrderCompleteInfo) {
        // The JSON is built on the caller's thread, but the insert is deferred to io, so the row
        // may not exist yet when this method returns.
        val infoJson = Gsons.getDefault().toJson(orderInfo)
        val record = SpxOrderCompleteItem(createTime = createTime, status = status, orderInfo = infoJson)
        GlobalScope.launch(AppDispatchers.io()) {
            synchronized(this@OrderCompleteProcessor) {
                UserDbProvider.getCurrentUserDb()?.spxOrderCompleteDao()?.insert(record)
            }
        }
    }

    fun parseOrderBody(message: PushMessage): OrderCompleteInfo? {
        // Returns null when data or body is null.
        return message.data?.body?.let { Gsons.default.fromJsonElement<OrderCompleteInfo>(it) }
    }

    @UiThread
    fun showCompleteOrderDialog(orderInfo: OrderCompleteInfo) {
        LoggerFacade.info(TAG) { "real show complete order dialog. " }
        val config = PopupConfig(
            popName = "OrderCompleteDialog",
            data = orderInfo,
            cancelable = false
        )
        // A failed show is only logged; the AppsFlyer step below still runs, so the event can be
        // sent even when no dialog opened.
        try {
            val popup = ActivityPopLauncher()
            popup.show(config)
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "show order dialog failed. msg = ${e.message}" }
        }

        LoggerFacade.debug(TAG) { "hasReportToAppsFlyer $hasReportToAppsFlyer" }

        // The flag is set before logEvent2 is called, so a failed send is not retried. For
        // example, the first dialog for a user sends the event, and each later dialog only logs a
        // flag value of true.
        if (!hasReportToAppsFlyer) {
            hasReportToAppsFlyer = true
            // An order with no delivery id is reported with an empty string as orderId.
            val orderId: String = orderInfo.driverDeliveryOrder?.id ?: ""
            AppsFlyerUtils.logEvent2(
                "driver_completion_order", hashMapOf<String, Any>("orderId" to orderId)
            )
        }
    }

    fun showNotification(orderInfo: OrderCompleteInfo, content: String?, typeId: Int?) {
        // A notification is posted only when the app is not in the foreground; in the foreground
        // the user sees the dialog or it waits as a stored record.
        if (!ForegroundTracker.isForeground()) {
            LoggerFacade.info(TAG) { "should show notification for complete spx order because it's background." }
            val title = AppContextHolder.getAppContext().getString(R.string.complete_spx_order_title)
            val notificationContent = buildNotificationContent(orderInfo)
            val reportInfo = NotificationReportInfo(
                sourceType = typeId,
                seqId = content,
                type = "complete_order"
            )
            val data = NotificationData<Any>(
                title = title,
                content = notificationContent,
                reportInfo = reportInfo
            )
            DefaultNotificationHandler.showNotifyMessage(data)
        } else {
            LoggerFacade.info(TAG) { "no need to show notification for complete spx order because it's foreground." }
        }
    }

    fun buildNotificationContent(orderInfo: OrderCompleteInfo): String {
        // 配送中单子完成
        if (orderInfo.diffAmount > 0) {
            return StringResolver.getString(R.string.complete_order_ongoing_pn_content)
        }
        return StringResolver.getString(R.string.complete_spx_order_content)
    }
}
