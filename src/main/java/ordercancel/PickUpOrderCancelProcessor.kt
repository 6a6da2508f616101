/*
 * Handles pushes that announce a canceled pickup order. Each push is checked for channel, body and
 * age, then parsed, the deliveries are refreshed, and a row holding the cancel info is saved to
 * the order-cancel table with status 0. If ShowDialogChecker allows dialogs, the row is set to 1
 * and a confirm dialog is shown; otherwise a system notification and sound stand in, and the row
 * waits. Rows still at 0 are replayed when ShowDialogChecker calls onDialogAllowed. The shared
 * lock keeps the database reads and writes of both paths in order.
 */
package ordercancel

import android.annotation.SuppressLint
import app.common.lazyFactory
import app.coroutine.launchDefault
import app.driver.api.DeliveriesHelper
import app.error5.ErrorReporter
import app.ids2.OrderConfirmDialogManager
import app.ids2.OrderUtils
import app.ids2.PopStateManager
import app.json.safelyFromJson
import app.json.safelyFromJsonElement
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.order.dao.OrderCancelTableItem as OrderCancelItem
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import app.support2.ShowDialogChecker
import app.AppUtils
import app.ForegroundTracker
import com.google.gson.GsonBuilder
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import database.UserDbProvider
import confirmdialog.ConfirmDialogParams
import dispatchers.io
import dispatchers.main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.debug
import logging.info
import logging.warn
import notification2.DefaultNotificationHandler
import order.sound.OrderSoundPlayer
import pop.Pop
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import push.message.PushSourceMessage
import resources.StringResolver
import app.imagecache.ChatUtils
import util.parseLongOrNull

object PickUpOrderCancelProcessor : PushMessageProcessor, ShowDialogChecker.DialogObserver {
  private const val TAG = "SpxWarehousePickUpOrderCancelProcessor"

  val reactService: IReactService? by lazyFactory {
    ServiceLoader.getService(IReactService::class.java)
  }
  /**
   * Guards every access to the order-cancel table here, so the status-0 query and status flip in
   * showCachedCancelDialog never interleave with the insert and update in showNotiOrPopUp.
   */
  private val lock = Object()
  private val gson by lazyFactory {
    GsonBuilder().create()
  }

  init {
    ShowDialogChecker.addObserver(this)
  }

  /**
   * Every early exit reports the push item except a parse failure, which returns right after the
   * non-fatal report.
   */
  override fun onPushMessage(pushMessage: PushSourceMessage, isSync: Boolean) {
    val channel = pushMessage.data?.channel ?: run {
      reportNonFatal("OrderCancel push error, [channelId] is null")
      PushProcessor.reportPushItem(PushProcessor.buildPushItem(pushMessage, isSync))
      return
    }
    val jsonContent = pushMessage.data?.body ?: run {
      reportNonFatal("OrderCancel push error, [push data body] is null")
      PushProcessor.reportPushItem(PushProcessor.buildPushItem(pushMessage, isSync))
      return
    }
    // A missing or unparsable create_time becomes 0L, and that value goes both to the expiry check
    // and into the stored row.
    val createTime = pushMessage.data?.create_time?.parseLongOrNull() ?: 0L
    val seqId = pushMessage.data?.seq_id
    if (AppUtils.isDebug) {
      debug(TAG) {
        "onPushMessageReceived: channel $channel isSync $isSync createTime $createTime"
      }
      debug(TAG) {
        "onPushMessageReceived: content $jsonContent"
      }
    }
    if (OrderUtils.isManualTakeExpired(createTime)) {
      debug(TAG) {
        "onPushMessageReceived => message is out of date"
      }
      PushProcessor.reportPushItem(PushProcessor.buildPushItem(pushMessage, isSync))
      return
    }
    val orderCancelInfo = gson.safelyFromJsonElement<OrderCancelInfo>(jsonContent)
    if (orderCancelInfo == null) {
      reportNonFatal("OrderCancel push error, parse json failed")
      return
    }
    // Inside the coroutine the refresh is called before the cancel is stored and shown, while the
    // push item report below runs at once without waiting for either.
    launchDefault {
      debug(TAG) {
        "OrderCancel is valid will refresh Deliverires"
      }
      DeliveriesHelper.refreshDeliveries()
      showNotiOrPopUp(seqId, createTime, orderCancelInfo, pushMessage.sourceType.type)
    }
    PushProcessor.reportPushItem(PushProcessor.buildPushItem(pushMessage, isSync))
  }

  /**
   * Invoked through the observer registered in init whenever ShowDialogChecker signals that
   * dialogs may appear.
   */
  override fun onDialogAllowed() {
    showCachedCancelDialog()
  }

  /**
   * 展示本地DB缓存的订单取消信息，对应status为0的行
   */
  private fun showCachedCancelDialog() {
    LoggerFacade.debug(TAG) {
      "on condition met, try to show cache cancel order dialog. "
    }
    GlobalScope.launch(io()) {
      // Query and status flip happen in one locked block, so a second call's status-0 query runs
      // only after this one has written its rows back as 1.
      val list = synchronized(lock) {
        val list = UserDbProvider.currentUserDb?.orderCancelDao()
          ?.findByStatusAndCreateTimeAfter(0, OrderUtils.getExpireThreshold())
        if (list.isNullOrEmpty()) {
          // 如果没有需要展示的取消订单，则该方法直接返回
          LoggerFacade.debug(TAG) {
            "there is no cancel order dialog need to show."
          }
          // Leaving the coroutine from inside synchronized still releases the lock.
          return@launch
        }
        // 如果有需要展示的取消订单，则逐一展示DB中的所有数据。展示前先将status置为1
        info(TAG) {
          "there is ${list.size} cancel order dialog need to show."
        }
        list.forEach { dbItem -> dbItem.status = 1 }
        UserDbProvider.currentUserDb?.orderCancelDao()?.insertAll(list)
        list
      }
      // Rows are already marked 1 at this point, so an entry whose JSON fails to parse or that has
      // no pickupOrder is skipped now and not tried again later.
      withContext(main()) {
        list.forEach { item ->
          val orderCancelInfo = gson.safelyFromJson<OrderCancelInfo>(item.cancelInfo)
          if (orderCancelInfo == null) {
            warn(TAG) {
              "orderCancelInfo safelyFromJson failed"
            }
            return@forEach
          }
          if (orderCancelInfo.pickupOrder == null) {
            // pickupOrder为null，不需要展示
            warn(TAG) { "orderCancelInfo.pickupOrder is null" +
                "it's not spxOrderCancel msg so skip" }
            return@forEach
          }
          showCancelDialog(orderCancelInfo)
        }
      }
    }
  }

  /**
   * Wraps the message in an Exception only to hand it to ErrorReporter; nothing is thrown, and the
   * caller decides whether to return.
   */
  private fun reportNonFatal(message: String) {
    val exception = Exception(message)
    ErrorReporter.report(exception)
    warn(TAG) { "reportNonFatal() >>> $message" }
  }

  @SuppressLint("AvoidUserNotNullAssertion")
  private suspend fun showCancelDialog(orderCancelInfo: OrderCancelInfo) {
    info(TAG) {
      "real show cancel order dialog. "
    }
    // The React Native event is sent before the canShow check, so it goes out even when the dialog
    // itself is suppressed.
    reactService?.emitEventToRN(
      "pickupOrderCanceledEvent", gson.toJson(orderCancelInfo))
    // A missing id becomes an empty string, which is then used for canShow, hideAllPops and popId
    // alike.
    val deliveryId = orderCancelInfo.driverDeliveryOrder?.id ?: ""
    if (!OrderConfirmDialogManager.canShow("CancelOrderDialog", deliveryId)) {
      return
    }
    // Pops already open for this delivery are hidden before the cancel dialog is shown.
    OrderConfirmDialogManager.hideAllPops(deliveryId)
    val dialogParams = ConfirmDialogParams(
      title = AppUtils.getContext().getString(R.string.cancel_order_title, " "),
      gravity = 1,
      content = AppUtils.getContext().getString(R.string.cancel_order_content),
      negativeText = AppUtils.getContext().getString(R.string.order_details_capitalized),
      positiveText = AppUtils.getContext().getString(R.string.ok),
      btnLayout = 2)
    val popupConfig = PopupConfig(
      popName = "CancelOrderDialog",
      data = dialogParams,
      popId = deliveryId,
      callback = object : Pop.ClickCallback {
        override fun onClick(pop: Pop, which: Int, data: JsonObject?) {
          // Only which == -2, the order-details button, opens the order history detail, and any
          // other button just closes the pop.
          if (which == -2) {
            val drivingOrderId = orderCancelInfo.driverDeliveryOrder?.id ?: ""
            ChatUtils.openOrderHistoryDetail(drivingOrderId,
              orderCancelInfo.pickupOrder?.id, 3, 5)
          }
        }
      }
    )
    ActivityPopLauncher().show(popupConfig)
  }

  private fun showNotiOrPopUp(
    seqId: String?,
    createTime: Long,
    orderCancelInfo: OrderCancelInfo,
    sourceType: Int?
  ) {
    info(TAG) {
      "showNotiOrPopUp()"
    }
    // Without a driver delivery order id nothing is stored, shown or notified.
    val deliveryId = orderCancelInfo.driverDeliveryOrder?.id ?: return
    GlobalScope.launch(main()) {
      withContext(io()) {
        synchronized(lock) {
          // orderId, storeId and pickUpSeq are stored as fixed values; only deliveryId,
          // createTime, status and the JSON in cancelInfo come from the push.
          UserDbProvider.currentUserDb?.orderCancelDao()?.insert(
            OrderCancelItem(
              deliveryId = deliveryId,
              orderId = "0",
              storeId = "0",
              createTime = createTime,
              status = 0, // 0表示还没展示过
              pickUpSeq = 0,
              cancelInfo = gson.toJson(orderCancelInfo))
          )
        }
      }
      PopStateManager.reset()
      // When dialogs are blocked the row stays at status 0, so showCachedCancelDialog shows it
      // later once onDialogAllowed fires.
      if (!ShowDialogChecker.canShowDialog()) {
        info(TAG) {
          "can't show cancel order dialog because condition is not met. "
        }
        showNotification(seqId, sourceType)
        OrderSoundPlayer.playNotifySound("cancel_order")
        return@launch
      }
      info(TAG) {
        "can show cancel order dialog because condition met."
      }
      // The status is set to 1 before the dialog opens, so a cached replay that starts meanwhile
      // does not find this row and show it twice.
      withContext(io()) {
        synchronized(lock) {
          // 展示前先更新status
          UserDbProvider.currentUserDb?.orderCancelDao()?.updateStatus(deliveryId, 1)
        }
      }
      showCancelDialog(orderCancelInfo)
      // The notification is requested on both paths, but showNotification only posts one while the
      // app is in the background.
      showNotification(seqId, sourceType)
      OrderSoundPlayer.playNotifySound("cancel_order")
    }
  }

  private fun showNotification(seqId: String?, sourceType: Int?) {
    val isForegroundMode = ForegroundTracker.isForeground()
    info("NotificationProcessor") {
      "order cancel showNotification:$isForegroundMode"
    }
    // In the foreground nothing is posted; in the background a system notification is shown whose
    // report info carries the source type, seqId and the type cancel_order.
    if (!isForegroundMode) {
      val title = StringResolver.resolve(R.string.notify_cancel_order_title)
      val body = AppUtils.getContext().getString(R.string.notify_cancel_order_content, " ")
      val reportInfo =
        NotificationReportInfo(
          sourceType,
          seqId = seqId,
          type = "cancel_order"
        )
      val data = NotificationData<Any>(title, body, reportInfo = reportInfo)
      DefaultNotificationHandler.showNotifyMessage(data)
    }
  }
}
