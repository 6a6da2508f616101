/*
 * Installs crash handling at startup: `run` first sets up a `CrashGuardHandler` listener that uses
 * the native crash-guard config, then registers this task as a `CrashDispatcher` interceptor.
 * Every throwable reaching `intercept` is logged and sent to `ErrorReporter`. It is then offered
 * to two nested interceptors in turn, and the result is true when either one claims it. The
 * listener path separately turns off the grayscale view when a crash trace mentions a
 * layer-creation failure.
 */
package app.init4

import android.widget.Toast
import app.AppContextHolder
import app.CrashDispatcher
import app.config4.ConfigHolder
import app.error5.ErrorReporter
import app.grayscale.GrayscaleViewSettings
import app.log.LoggerFacade
import inittask.BaseInitTask
import com.dalveren.foody.driver.widgets.ToastUtil
import belvera.CrashGuardHandler
import java.util.concurrent.TimeoutException

class CrashHandlerTask : BaseInitTask(TAG), CrashDispatcher.CrashInterceptor {

    override fun run() {
        installCrashListener()
        CrashDispatcher.addInterceptor(this)
    }

    override fun intercept(t: Thread, e: Throwable): Boolean {
        LoggerFacade.error(TAG) { "Exception intercepted() >>>  $e" }
        ErrorReporter.report(e, "BelveRa")

        // `||` short-circuits, so the WebView check runs only when the finalizer check returned
        // false; every exception is still reported above, whatever is returned.
        return FinalizerWatchdogHandler.intercept(t, e) || WebViewMissingHandler.intercept(t, e)
    }

    private fun installCrashListener() {
        val crashGuardConfig = ConfigHolder.configManager.config.crashGuardConfig?.nativeConfig
        CrashGuardHandler.apply {
            setConfig(crashGuardConfig)
            addListener(object : CrashGuardHandler.CrashListener {
                override fun onCrash(throwable: Throwable) {
                    // The same text is used for the debug toast and the layer-failure check below,
                    // so the substring test looks at the whole stack trace, not just the message.
                    val stackTraceToString = throwable?.stackTraceToString()
                    // The toast appears only in debug builds; release builds only log and report.
                    if (AppContextHolder.isDebug()) {
                        ToastUtil.showToast(
                            AppContextHolder.appContext,
                            "Crash Handled! \n\n$stackTraceToString",
                            Toast.LENGTH_LONG,
                            ToastUtil.ToastIconType.ERROR,
                        )
                    }

                    // A trace containing "Unable to create layer" switches off
                    // `GrayscaleViewSettings`, so later views are not rendered in grayscale.
                    if (stackTraceToString?.contains("Unable to create layer") == true) {
                        LoggerFacade.info(TAG) { "disable grayscale view" }
                        GrayscaleViewSettings.isGrayscaleViewEnable = false
                    }

                    LoggerFacade.info(TAG) { "onCrashHandled() >>> $throwable" }
                    throwable?.let { ErrorReporter.report(it, "BelveRa") }
                }
            })
        }
    }

    private object FinalizerWatchdogHandler : CrashDispatcher.CrashInterceptor {
        override fun intercept(t: Thread, e: Throwable): Boolean {
            // Both conditions are required: a `TimeoutException` on any other thread, or another
            // error on the watchdog thread, returns false and is left to the dispatcher.
            if (t.name == DAEMON_THREAD_NAME && e is TimeoutException) {
                LoggerFacade.error(TAG) {
                    val msg = e.message
                    e.printStackTrace()
                    "ignore this finalize timeout exception. $msg $Unit"
                }
                return true // 不需要继续分发或处理当前异常
            }
            return false
        }
    }

    private object WebViewMissingHandler : CrashDispatcher.CrashInterceptor {
        override fun intercept(t: Thread, e: Throwable): Boolean {
            LoggerFacade.debug(TAG) { "intercept() >>> throwable:${e.javaClass.canonicalName}\ntrace:\n${e.message}" }
            // The match is a substring test on the message only, so a null message becomes "" and
            // is never claimed.
            val isWebViewMissingException = "MissingWebViewPackageException" in (e.message ?: "")
            if (isWebViewMissingException) {
                LoggerFacade.warn(TAG) { "intercept() >>> block WebView Exception throwable, throwable:${e.javaClass.canonicalName}\n trace:\n${e.message}" }
            }
            return isWebViewMissingException
        }
    }

    companion object {
        private const val TAG = "CrashHandlerInitTask"
        private const val DAEMON_THREAD_NAME = "FinalizerWatchdogDaemon"
    }
}
