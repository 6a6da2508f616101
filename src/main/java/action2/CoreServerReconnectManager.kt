/*
 * Schedules one delayed reconnect to the core server. scheduleReconnect reads the interval,
 * cancels any pending job and launches a coroutine that waits, then disconnects and reconnects
 * AppRuntime. The interval comes from an optional config provider set through setConfigProvider,
 * with a fixed default as fallback. The pending job is held in shared state, and getJob exposes
 * it.
 */
package action2

import androidx.annotation.MainThread
import app.log.LoggerFacade
import dispatch.AppDispatchers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 定义掉线重连的间隔时间，每次发起的時候會更新間隔時間
 */
object CoreServerReconnectManager {

    /**
     * Stays null until setConfigProvider is called, and while it is null getReconnectIntervalMs
     * uses the default.
     */
    private var configProvider: OrderCompleteInfo? = null

    //重連延時Job
    private var reconnectJob: Job? = null
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        // always ignore cancellation of the children
        if (exception is CancellationException) {
            LoggerFacade.debug("CoreServerReconnectManager") { "cancelExceptionHandler >>> Delay Job is cancelled" }
        } else {
            // Failures other than cancellation are rethrown from the handler instead of being
            // swallowed.
            throw exception
        }
    }
    /**
     * 獲取最新重連間隔時間
     */
    fun getReconnectIntervalMs(): Long {
        val coreServerIntervalMs = configProvider?.getCoreServerIntervalMs() ?: 0L
        // The default is 3,300,000 ms, that is 55 minutes. It is used when there is no provider,
        // or when the provider returns zero or a negative value.
        val defValue = 1000L * 60 * 55
        return (if (coreServerIntervalMs > 0L) coreServerIntervalMs else defValue).also {
            LoggerFacade.info("CoreServerReconnectManager") { "coreServerIntervalMs init with [$it]ms" }
        }
    }

    @MainThread
    fun scheduleReconnect() {
        val delayMs = getReconnectIntervalMs()
        LoggerFacade.info("CoreServerReconnectManager") { "setJob() >>> $delayMs" }
        // Cancelling the previous job keeps at most one pending reconnect, so each call restarts
        // the countdown.
        reconnectJob?.apply {
            LoggerFacade.debug("CoreServerReconnectManager") { "setJob() >>> cancel latest job[$this]" }
            cancel()
        }
        reconnectJob = GlobalScope.launch(AppDispatchers.launchDispatcher() + exceptionHandler) {
            if (delayMs <= 0) {
                LoggerFacade.warn("CoreServerReconnectManager") { "setJob() >>> invalid delayMs[$delayMs]" }
                return@launch
            }
            delay(delayMs)
            LoggerFacade.info("CoreServerReconnectManager") { "setJob() >>> time up" }

            // Once the delay has elapsed, the work switches to the reconnect dispatcher, and
            // disconnect runs there before connect.
            withContext(AppDispatchers.reconnectDispatcher()) {
                LoggerFacade.info("CoreServerReconnectManager") { "setJob() >>> time up and do reconnect" }
                AppRuntime.disconnect()
                AppRuntime.connect()
            }
        }.also {
            LoggerFacade.debug("CoreServerReconnectManager") { "setJob() >>> create new job[${getJob()}]" }
        }
    }

    @JvmStatic
    fun getJob(): Job? {
        return reconnectJob
    }

    fun setConfigProvider(configProvider: OrderCompleteInfo) {
        this.configProvider = configProvider
    }
}
