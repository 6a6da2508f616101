/*
 * Sets up the push message service at startup and routes incoming pushes to their handlers. When
 * ServiceLoader supplies the service, run initializes and binds it with the application context.
 * It then attaches a message filter, PushProcessor as the message listener, an error monitor and
 * two connection-state listeners. Numeric biz types are mapped to processors whether or not the
 * service exists. Login observers tie the connection to the account: a logout disconnects and a
 * token or user update reconnects. Debug builds also register a broadcast receiver that feeds mock
 * pushes.
 */
package app.push.init

import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.broadcast.LogPushProcessor
import app.callback3.StateCallbackDispatcher
import app.common.LazyFactory
import app.driver.push.AccountStatusNotifier
import app.driver.push.AccountStatusProcessor
import app.driver.push.EventNotifyProcessor
import app.driver.push.ForceLogoutProcessor
import app.driver.push.RestrictionStatusProcessor
import app.errormonitor.AppErrorReporter
import app.priletia.HubSlotSummaryProcessor
import app.listener.CompositeStateListener
import app.listener.ConnectStateHolder
import app.listener.StateChangeHandler
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.login.callbacks.TrackingListener
import app.order.completion.OrderCompleteProcessor
import app.orderedit.OrderEditProcessor
import app.ordernotify.OrderPickupUpdateProcessor
import app.pickup.SlowReminderProcessor
import app.pushstatus.ApplicantStatusProcessor
import app.pushstatus.KycRequestProcessor
import app.push.assignment.OrderAssignmentPushProcessor
import app.push.orderready.OrderReadyProcessor
import app.push.processor.NotifyEventPushHandler
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.wallet.WalletPushProcessor
import app.AppUtils
import com.google.gson.JsonObject
import driver.order.OrderAssignProcessor
import driver.push.BookingUpdateProcessor
import driver.push.OrderChangeUpdateProcessor
import driver.push.OrderGroupUpdateProcessor
import driver.push.OrderUpdateProcessor
import inittask.BaseInitTask
import fenranix.MockPushReceiver
import notification.event.EventNotificationHandler
import ordercancel.OrderCancelProcessor
import ordercancel.OrderRejectProcessor
import ordercancel.PickUpOrderCancelProcessor
import report.EventReporter
import eltario.SpxWarehouseDeliveryOrderConfirmProcessor
import eltario.SpxWarehouseQRScannedProcessor
import app.tracking8.TrackerUtils
import transaction.TransactionRoute
import com.dalveren.foody.driver.order.push.assign.VnSingleAssignProcessor
import com.dalveren.foody.driver.push.state.WssChannelEvent
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.service.IPushMessageService

class PushInitTask : BaseInitTask("PushInitTask") {
    companion object {
        private const val TAG = "Push#PushInitTask"
    }

    /**
     * Delegated property built by LazyFactory from ConnectStateHolderFactory. It is first read
     * inside run, when the composite listener is attached, so it is never touched if the service
     * is missing.
     */
    private val stateHolder by LazyFactory.create(ConnectStateHolderFactory)

    /**
     * Built eagerly, unlike stateHolder. It is paired with stateHolder in the
     * CompositeStateListener so both see the same connection-state changes.
     */
    private val disconnectStateHandler = StateChangeHandler(DisconnectStateHandler)

    override fun run() {
        val pushApi =
            ServiceLoader.getService(IPushMessageService::class.java)
        // If the service lookup returns null, none of the setup inside this block runs.
        // registerHandlers and the login observers below still run.
        pushApi?.let { api ->
            AppUtils.getContext().applicationContext.let {
                //使用applicationContext
                api.init(it)
                api.bindService()
                api.setPushMessageFilter(PushMessageDatabaseFilter())
                api.addPushMessageListener(PushProcessor)
                api.addPushConnectErrorListener(PushMonitorListener())
                api.addPushConnectionStateListener(object : IPushConnectionStateListener {
                    override fun onPushConnectionStateChanged(state: Int) {
                        // The raw int is logged and dispatched as a string. Any value other than 2
                        // or 3 collapses to "disconnect".
                        val stateStr = stateToString(state)
                        LoggerFacade.info(TAG) {
                            "[stateChanged] $stateStr"
                        }
                        // Dispatched before the connected check, so callbacks see every transition
                        // and not only connects.
                        StateCallbackDispatcher.dispatch(stateStr)
                        // 3 = connected
                        if (state == 3) {
                            // Runs on every transition into state 3, so each reconnect triggers
                            // this sync and report again, not just the first connect.
                            api.sync(0, 50)
                            EventReporter.sendReport(80400000)
                        }
                    }
                })
                api.addPushConnectionStateListener(CompositeStateListener(listOf(stateHolder, disconnectStateHandler)))
            }
        }
        // PushProcessor is an object, so the biz-type routing is registered even when no push
        // service was found.
        registerHandlers()
        LoginRepository.addObserver(LogoutListener(), false)
        LoginRepository.addDataObserver(ReconnectListener(), false)
        if (AppUtils.isDebug()) {
            LoggerFacade.debug(TAG) {
                "[init] register PushDebugReceiver"
            }
            // This receiver is registered only when AppUtils.isDebug() is true, so release builds
            // never listen for this action.
            val intentFilter = IntentFilter("com.dalveren.foody.push")
            ContextCompat.registerReceiver(AppUtils.getContext().applicationContext, MockPushReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
        }
    }

    /**
     * Example: 3 gives "connected" and 2 gives "connecting". 0, 1 or any other value gives
     * "disconnect".
     */
    private fun stateToString(state: Int): String {
        return when (state) {
            3 -> "connected"
            2 -> "connecting"
            else -> "disconnect"
        }
    }

    /**
     * A stateless singleton that builds a ConnectStateHolder wired to ConnectStateLogger. The
     * property delegate at the top of the class uses it.
     */
    object ConnectStateHolderFactory : Function0<ConnectStateHolder> {
        override fun invoke(): ConnectStateHolder = ConnectStateHolder(ConnectStateLogger)
    }

    object ConnectStateLogger : Function1<WssChannelEvent, Unit> {
        override fun invoke(p1: WssChannelEvent) = logConnectResult(p1)

        private fun logConnectResult(event: WssChannelEvent) {
            // Identity check against the enum constant. Every other event value is logged and
            // reported as a failed connect.
            val tag = if (event === WssChannelEvent.CONNECT_SUCCESS) {
                "driver push connect finish by success"
            } else {
                "driver push connect finish by failed"
            }
            LoggerFacade.info(TAG) {
                "[connect] $tag"
            }
            // The same event code is sent for success and failure. The two cases differ only in
            // the msg text.
            EventReporter.sendReport(80400002, msg = tag)
        }
    }

    object DisconnectStateHandler : Function1<WssChannelEvent, Unit> {
        override fun invoke(p1: WssChannelEvent) = logDisconnect(p1)

        private fun logDisconnect(event: WssChannelEvent) {
            // The event argument is not inspected, so each invocation sends the same report.
            EventReporter.sendReport(80400003)
        }
    }

    /**
     * Each callback reports a channel status string: "0" when connected, "1" on a connect error
     * and "2" when disconnected.
     */
    private class PushMonitorListener : IPushMonitorListener {
        override fun onMonitorConnectError(errorCode: Int?, errorMsg: String?) {
            AppErrorReporter.reportWssPushChannel("1")
            val strData = JsonObject().apply {
                // Gson stores a null errorCode or errorMsg as JsonNull, so both keys are always
                // present in the tracked data.
                addProperty("error_code", errorCode)
                addProperty("error_msg", errorMsg)
            }
            TrackerUtils.track(
                "foody_push",
                targetType = "wss_connect_error",
                operation = "action_web_socket",
                data = strData
            )
            // The error is dispatched to state callbacks before logging. The 412 branch below only
            // lowers the log level; the report, tracking and dispatch above still happen for 412.
            StateCallbackDispatcher.dispatchError(errorCode, errorMsg)
            when (errorCode) {
                412 -> LoggerFacade.info(TAG) {
                    "[onPushConnectError] push access_token is expired, do nothing"
                }
                else -> LoggerFacade.warn(TAG) {
                    "[onPushConnectError] errorCode=$errorCode errorMsg:$errorMsg"
                }
            }
        }

        override fun onMonitorDisconnected(errorCode: Int?, errorMsg: String?) {
            // Unlike a connect error, a disconnect is reported and tracked but not passed to
            // StateCallbackDispatcher.
            AppErrorReporter.reportWssPushChannel("2")
            val strData = JsonObject().apply {
                addProperty("error_code", errorCode)
                addProperty("error_msg", errorMsg)
            }
            TrackerUtils.track(
                "foody_push",
                targetType = "wss_disconnected",
                operation = "action_web_socket",
                data = strData
            )
        }

        override fun onMonitorConnected() {
            AppErrorReporter.reportWssPushChannel("0")
        }
    }

    private class LogoutListener : LifecycleListener {
        override fun onStart() {
            LoggerFacade.info(TAG) {
                "[onLogout] online push disconnect"
            }
            // The service is looked up again on each logout. If it is absent, the safe call skips
            // the disconnect.
            ServiceLoader.getService(IPushMessageService::class.java)?.disconnect()
        }

        override fun onStop() {}
    }

    private class ReconnectListener : TrackingListener {
        override fun reportError(error: String?) {}

        /**
         * toBToken and userId are ignored. Only the fact that an update happened triggers the
         * reconnect.
         */
        override fun reportEvent(toBToken: String?, userId: Long) {
            LoggerFacade.info(TAG) {
                "[onToBTokenAndUserIdUpdate] online push reconnect"
            }
            // GlobalConfig.cometUrl is read at the time of each update, so a changed URL takes
            // effect on the next reconnect.
            ServiceLoader.getService(IPushMessageService::class.java)?.reconnect(GlobalConfig.cometUrl)
        }
    }

    // Routes each push biz type to the processor that handles it
    private fun registerHandlers() {
        PushProcessor.apply {
            // Entries written with parentheses create a new processor instance at registration.
            // The bare names pass one shared object.
            registerWssProcessor(3, LogPushProcessor())
            // Types 18 and 10 both go to the same OrderCancelProcessor.
            registerWssProcessor(18, OrderCancelProcessor)
            registerWssProcessor(10, OrderCancelProcessor)
            registerWssProcessor(13, OrderCompleteProcessor())
            registerWssProcessor(7, OrderReadyProcessor())
            registerWssProcessor(8, OrderEditProcessor())
            registerWssProcessor(5, AccountStatusProcessor)
            registerWssProcessor(6, WalletPushProcessor())
            registerWssProcessor(133, SlowReminderProcessor)
            // Four biz types (14, 15, 21 and 20) share this one processor, so it must tell them
            // apart itself.
            OrderAssignmentPushProcessor.let {
                registerWssProcessor(14, it)
                registerWssProcessor(15, it)
                registerWssProcessor(21, it)
                registerWssProcessor(20, it)
            }
            registerWssProcessor(16, ApplicantStatusProcessor())
            registerWssProcessor(17, KycRequestProcessor())
            registerWssProcessor(22, RestrictionStatusProcessor)
            registerWssProcessor(106, OrderAssignProcessor)
            registerWssProcessor(107, VnSingleAssignProcessor)
            registerWssProcessor(108, BookingUpdateProcessor)
            registerWssProcessor(
                113,
                OrderUpdateProcessor
            )
            registerWssProcessor(
                114,
                OrderGroupUpdateProcessor
            )
            registerWssProcessor(
                101,
                OrderPickupUpdateProcessor
            )
            registerWssProcessor(103, OrderChangeUpdateProcessor)
            registerWssProcessor(105, ForceLogoutProcessor)
            registerWssProcessor(109, EventNotifyProcessor)
            registerWssProcessor(110, OrderRejectProcessor)
            registerWssProcessor(115, AccountStatusNotifier)
            registerWssProcessor(112, EventNotificationHandler)
            registerWssProcessor(116, TransactionRoute)
            registerWssProcessor(120, NotifyEventPushHandler)
            // Registration order does not matter for lookup. No biz type is registered twice, so
            // no entry overrides an earlier one.
            registerWssProcessor(19, HubSlotSummaryProcessor)
            registerWssProcessor(130, SpxWarehouseQRScannedProcessor)
            registerWssProcessor(131, SpxWarehouseDeliveryOrderConfirmProcessor)
            registerWssProcessor(132, PickUpOrderCancelProcessor)
        }
    }

}
