package app.orderedit

import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.coroutines.AppDispatchers
import confirmdialog.ConfirmDialogParams
import app.ids2.OrderConfirmDialogManager
import app.ids2.OrderUtils
import app.ids2.PopStateManager
import app.imagecache.ChatUtils
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import app.order.dao.OrderEditTableItem as OrderEditItem
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.resource.StringResolver
import app.support2.DeepLinks
import app.support2.ShowDialogChecker
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import database.UserDbProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import notification2.UrlNotificationHandler
import number.format.DebugLogger
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import push.message.PushSourceMessage
import util.parseLongOrNull

/**
 * Turns order-edited pushes into a dialog and a system notification. If a dialog cannot be shown
 * yet, it stores a row in the order-edit table, and those rows are replayed when ShowDialogChecker
 * reports that dialogs are allowed again.
 */
class OrderEditProcessor  : PushMessageProcessor, ShowDialogChecker.DialogObserver{

    /**
     * guarded by [AppDispatchers.io].
     * guarded protect cache queries and db operations.
     */
    private val mutex by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Mutex()
    }

    init {
        // Registration happens once per instance, so every constructed processor receives
        // onDialogAllowed callbacks.
        ShowDialogChecker.addObserver(this)
    }

    /**
     * Every exit path, including the three rejection branches, reports the push item exactly once,
     * so accepted and dropped pushes are both accounted for.
     */
    override fun process(pushMessage: PushSourceMessage, isAppFreshInstall: Boolean) {
        val body = pushMessage.data?.body
        if (body == null) {
            LoggerFacade.error(TAG) { "ignore this order edited push because it's invalid." }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage,
                    isAppFreshInstall
                )
            )
            return
        }

        // The body is decoded into OrderEditPayload; a null result means the JSON could not be
        // mapped and the push is dropped.
        val payload = Gsons.gson.fromJsonElement<OrderEditPayload>(body)
        if (payload == null) {
            LoggerFacade.error(TAG) { "ignore this order edited push because parse it failed." }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage,
                    isAppFreshInstall
                )
            )
            return
        }

        // A missing or non-numeric create_time becomes 0, and that same 0 is used for the expiry
        // check and later stored as the cached row's createTime.
        val createTime = pushMessage.data?.create_time?.parseLongOrNull()
        if (OrderUtils.isManualTakeExpired(createTime?: 0)) {
            LoggerFacade.error(TAG) { "ignore this order edited push because it is expired." }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage,
                    isAppFreshInstall
                )
            )
            return
        }

        LoggerFacade.info(TAG) {
            "receive a order edited push. orderId = ${payload.orderInfo?.orderId}."
        }
        cacheEditedOrder(payload, createTime?: 0, pushMessage.traceId, pushMessage.sourceType.type)
        PushProcessor.reportPushItem(
            PushProcessor.buildPushItem(
                pushMessage,
                isAppFreshInstall
            )
        )
    }

    /**
     * The dialog and notification are produced only when the delivery, order and store ids are all
     * present; if any is null the method returns silently, although process still reports the push
     * afterwards.
     */
    private fun cacheEditedOrder(payload: OrderEditPayload, editedTime: Long, traceId: String?, type: Int?) {
        val deliveryId = payload.deliveryInfo?.deliveryId?: return
        val orderId = payload.orderInfo?.orderId?: return
        val storeId = payload.storeInfo?.storeId?: return

        // Dialog work starts on the main dispatcher, and the database insert hops to io, so the
        // mutex is only taken off the main thread.
        GlobalScope.launch(AppDispatchers.main()) {
            PopStateManager.reset()

            // try to server the order edited push immediately if condition met.
            if (ShowDialogChecker.canShowDialog()) {
                LoggerFacade.info(TAG) {
                    "can show edited order dialog because condition met."
                }
                showEditedOrderDialog(payload)
            } else {
                LoggerFacade.info(TAG) {
                    "can't show edited order dialog because condition is not met. "
                }

                // status 0 is the value queryCachedOrders filters on, so only rows inserted here
                // are picked up later; pickUpSeq -1 stands for no sequence and is turned into an
                // empty title suffix.
                val editItem = OrderEditItem(
                    deliveryId = deliveryId,
                    orderId = orderId,
                    storeId = storeId,
                    createTime = editedTime,
                    status = 0,
                    pickUpSeq = payload.orderInfo?.pickUpSeq ?: -1
                )

                withContext(AppDispatchers.io()) {
                    // The insert takes the same lock as the batch read-and-delete, so a row cannot
                    // land between that query and deleteAll and then be wiped without being shown.
                    mutex.withLock {
                        UserDbProvider.currentUserDb?.orderEditDao()?.insert(editItem)
                    }
                }
            }

            // This runs after either branch, so the notification is posted whether the dialog was
            // shown right away or cached.
            showEditedOrderNotification(payload, traceId, type)
        }
    }


    @WorkerThread
    private fun queryCachedOrders(limit: Int): List<OrderEditItem>? {
        // Returns up to limit rows with status 0 whose createTime is after the expiry threshold;
        // rows at or below the threshold are not returned but are still removed by the caller's
        // deleteAll.
        return UserDbProvider.currentUserDb?.orderEditDao()?.findByStatusAndCreateTimeAfterWithLimit(0, OrderUtils.getExpireThreshold(), limit)
    }


    /**
     * Called from onDialogAllowed. It reads at most 10 cached rows and clears the table, then
     * shows the fetched dialogs on the main thread.
     */
    private fun showCachedDialogsInBatches() {
        DebugLogger.debug(TAG) { "on condition met, try to show cache edited order dialog in batches. " }

        GlobalScope.launch(AppDispatchers.io()) {

            val cachedOrders = mutex.withLock {
                val batchResult =  queryCachedOrders(10)
                // all cached rows are removed, including those beyond the batch.
                UserDbProvider.currentUserDb?.orderEditDao()?.deleteAll()
                batchResult
            }

            // Covers both a missing user database (null) and an empty table.
            if (cachedOrders.isNullOrEmpty()) {
                DebugLogger.debug(TAG) {
                    "there is no edited order dialog need to show."
                }
                return@launch
            }

            LoggerFacade.info(TAG) {
                "there is ${cachedOrders.size} edited order dialog need to show."
            }

            // Dialogs are launched from the main dispatcher, one per cached row, in the order the
            // DAO returned them.
            withContext(AppDispatchers.main()) {
                cachedOrders.forEach { editedItem ->
                    val payload = OrderEditPayloadMapper.toPayload(editedItem)
                    showEditedOrderDialog(payload)
                }
            }
        }
    }

    /**
     * Shared by the immediate path and the cached replay. OrderConfirmDialogManager keyed by
     * POP_ORDER_EDIT and orderId decides whether the dialog may appear, so a repeat for the same
     * order can be suppressed.
     */
    private fun showEditedOrderDialog(payload: OrderEditPayload) {
        LoggerFacade.info(TAG) { "show order edited dialog. " }
        val orderId = payload.orderInfo?.orderId?: ""
        val pickUpSeq = payload.orderInfo?.pickUpSeq ?: -1
        // For example, pickUpSeq 7 gives a title argument of "#7", while -1 gives "".
        val pickupSeqStr = if (pickUpSeq == -1) {
            ""
        } else {
            "#${pickUpSeq}"
        }
        if (OrderConfirmDialogManager.canShow(POP_ORDER_EDIT, orderId)) {
            // Any pop already registered under this type and order id is hidden before the new one
            // is launched.
            OrderConfirmDialogManager.hidePop(POP_ORDER_EDIT, orderId)

            val dialogParams = ConfirmDialogParams(
                title = AppContextHolder.context.getString(
                    R.string.order_edited_title,
                    pickupSeqStr
                ),
                type = 1,
                content = AppContextHolder.context.getString(R.string.order_edited_dialog_content),
                positiveText = AppContextHolder.context.getString(R.string.ok),
                btnLayout = 2
            )


            // popId is the order id, and with a missing order id it is the empty string.
            val  config = PopupConfig(
                POP_ORDER_EDIT,
                dialogParams,
                popId = orderId
            )
            val popLauncher = ActivityPopLauncher()
            popLauncher.show(config)
        }
    }

    private fun showEditedOrderNotification(orderEditPayload: OrderEditPayload, traceId: String?, type: Int?) {
        LoggerFacade.info(TAG) { "show notification for order edited." }

        val pickUpSeq = orderEditPayload.orderInfo?.pickUpSeq ?: -1
        val pickupSeqStr = if (pickUpSeq == -1) {
            ""
        } else {
            "#${pickUpSeq}"
        }

        val title = AppContextHolder.context.getString(
            R.string.order_edited_title,
            pickupSeqStr
        )
        val content = StringResolver.resolve(R.string.order_edited_noti_content)

        // generate the deeplink url.
        val deliveryId = orderEditPayload.deliveryInfo?.deliveryId
        val orderId = orderEditPayload.orderInfo?.orderId
        val storeId = orderEditPayload.storeInfo?.storeId
        // On the path from cacheEditedOrder the three ids are non-null, so this fallback is
        // reached only when one of them is blank; for example, an orderId of "" sends the
        // notification to the driver home link.
        val targetUrl = if (deliveryId.isNullOrBlank() || orderId.isNullOrBlank() || storeId.isNullOrBlank()) {
            LoggerFacade.error(TAG) { "generate deeplink url for order edited failed. deliveryId = $deliveryId, orderId = $orderId, storeId=$storeId."}
            DeepLinks.driverHomeUrl
        } else {
            ChatUtils.buildOngoingDetailUrl(deliveryId, orderId, storeId, 1)
        }
        UrlNotificationHandler.showNotifyMessage(
            NotificationData(
                title = title,
                content = content,
                data = PlatformSystemData(targetUrl),
                reportInfo = NotificationReportInfo(type, traceId = traceId, type = "edit_order")
            )
        )
    }

    /**
     * Invoked by ShowDialogChecker once dialogs become allowed; each call starts a new batch read,
     * so rows beyond the first 10 are not shown.
     */
    override fun onDialogAllowed() {
        showCachedDialogsInBatches()
    }

    companion object {
        private const val TAG = "OrderEditProcessor"
        /**
         * Used both as the pop type for OrderConfirmDialogManager and as the PopupConfig key, so
         * the two must match.
         */
        private const val POP_ORDER_EDIT = "EditOrderDialog"
    }
}
