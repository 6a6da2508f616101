/*
 * Routes each exception raised through the React bridge to one of three outcomes, chosen in
 * handleException. If the remote crash guard is enabled and its keywords match the stack trace,
 * the error is logged, reported and swallowed. In debug mode it goes to the dev support manager of
 * the "main" React runtime. Otherwise RnEventListener is told, the exception is rethrown on the
 * main dispatcher two seconds later, and the native modules thread is kept looping.
 */
package app.quarevan

import android.os.Looper
import android.util.Log
import app.AppContextHolder
import app.config4.ConfigHolder
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.facebook.react.bridge.JSExceptionHandler as NativeModuleCallExceptionHandler
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.react.module.RnEventListener
import coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReactExceptionHandler : NativeModuleCallExceptionHandler {

    /**
     * Evaluated through fastLazy; null when the config has no crash guard section or no React
     * Native part in it.
     */
    private val guardConfig by fastLazy {
        ConfigHolder.getConfigManager().config.crashGuardConfig?.rnConfig
    }

    /**
     * True only when the guard exists, is enabled and any keyword is a substring of the full stack
     * trace; a null keyword list gives false. Example: keyword "OutOfMemory" matches a trace
     * containing "java.lang.OutOfMemoryError".
     */
    private fun isCrashGuarded(error: String): Boolean {
        guardConfig?.takeIf { it.enable }?.let { config ->
            config.keywords?.forEach {
                if (error.contains(it)) {
                    return true
                }
            }
        }
        return false
    }

    override fun handleException(e: java.lang.Exception?) {
        val error = Log.getStackTraceString(e)
        LoggerFacade.error("ReactExceptionHandler") { "handleException:${error}:${Thread.currentThread().name}" }

        if (isCrashGuarded(error)) {
            LoggerFacade.warn("ReactExceptionHandler") { "ignored, error: $e" }

            // Reporting is skipped when the exception is null.
            e?.let { ErrorReporter.report(it, extraMsg = "BelveRa") }
        } else {
            if (AppContextHolder.accessor.isDebugMode()) {
                val devSupportManager = ServiceLoader.getService(IReactService::class.java)
                    ?.getReactRuntime("main")
                    ?.instanceManager
                    ?.devSupportManager
                devSupportManager?.handleException(e)
            } else {
                RnEventListener.handleException(e)
                // The rethrow runs in a main-thread coroutine, so this method returns first and
                // the wrapped exception surfaces after 2000 ms.
                GlobalScope.launch(AppDispatchers.Main) {
                    // Wait 2 s before rethrowing
                    delay(2000)

                    throw RuntimeException(e)
                }

                // Looper.loop blocks here, so this thread keeps processing its message queue
                // instead of returning from the handler.
                if (Thread.currentThread().name == "mqt_native_modules") {
                    Looper.loop() // keep the native modules thread looping
                }
            }
        }
    }
}
