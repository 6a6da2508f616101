/*
 * Gives every implementer one shared set of call services held in the companion, and each service
 * is built only when first read. Background work runs on one shared coroutine scope on the IO
 * dispatcher under a supervisor job, so a failing child does not cancel its siblings. Uncaught
 * failures are logged instead of crashing. shutdown cancels that scope and installs a new one, so
 * callers should read scope each time instead of keeping a reference.
 */
package calneria.call

import app.calneria.permission.PermissionDialogController
import app.lifecycle3.LifecycleListener
import app.log.LoggerFacade
import app.network10.CallRepository
import app.network10.CallRepositoryFactory
import com.dalveren.calneria.core.youme.IYouMeSdk
import com.dalveren.calneria.core.youme.getIYouMeSdk
import coroutines.AppDispatchers
import calneria.push.PushHandler
import calneria.voip.VoipCaller
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal interface InAppCallComponent {
    companion object Providers {
        /**
         * Kotlin's default lazy mode is synchronized, so concurrent first reads build a single
         * instance.
         */
        private val callRepositoryLazy = lazy { CallRepositoryFactory.createRepository() }
        private val callRepository: CallRepository by callRepositoryLazy
        private val permissionHelperLazy = lazy { PermissionDialogController() }
        private val permissionHelper: PermissionDialogController by permissionHelperLazy
        /**
         * This must be declared before scope, because companion initializers run in order and
         * createScope reads it.
         */
        private val exceptionHandler = CallExceptionHandler()
        private var scope: CoroutineScope = createScope()

        private val pushHandlerLazy = lazy { PushHandler() }
        private val pushHandler: PushHandler by pushHandlerLazy

        private val settingsLazy = lazy { LifecycleListener.create() }
        private val settings: LifecycleListener by settingsLazy

        private val voipCallerLazy = lazy { VoipCaller() }
        private val voipCaller: VoipCaller by voipCallerLazy

        private val youMeSdkLazy = lazy { getIYouMeSdk() }

        private val youMeSdk: IYouMeSdk by youMeSdkLazy

        /**
         * The supervisor job stops one child's failure from cancelling the others. The handler
         * catches failures that are not otherwise handled.
         */
        private fun createScope() = CoroutineScope(SupervisorJob().plus(AppDispatchers.io()).plus(exceptionHandler))

        private class CallExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

            // This only logs, so a failed coroutine ends without any other signal to its caller.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                LoggerFacade.error("CalneRia[CallModule]") { "exceptionHandler: $exception" }
            }
        }
    }

    /**
     * These getters read the companion on every access, so they always return the current
     * instance.
     */
    val callRepository get() = Providers.callRepository

    /**
     * After shutdown, this returns the replacement scope.
     */
    val scope get() = Providers.scope

    /**
     * The host clock's current time (ms). Throws until InAppCallManager.init has assigned the bridge.
     */
    val timeout get() = InAppCallManager.bridge.currentTime()

    val permissionHelper get() = Providers.permissionHelper

    val pushHandler get() = Providers.pushHandler

    val settings: LifecycleListener get() = Providers.settings

    val voipCaller: VoipCaller get() = Providers.voipCaller

    val youMeSdk: IYouMeSdk get() = Providers.youMeSdk

    // Cancels all running work and replaces the shared scope with a fresh one
    fun shutdown() {
        Providers.run {
            // Cancelling cancels every coroutine still running in the old scope. Work launched
            // later on a kept reference to it does not run.
            scope.cancel()
            this.scope = createScope()
        }
    }
}
