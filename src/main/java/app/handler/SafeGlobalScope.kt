/*
 * Offers a global coroutine scope whose context is only an exception handler that logs the message
 * and reports the throwable.
 */
package app.handler

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

object SafeGlobalScope : CoroutineScope {
    val instance: SafeGlobalScope get() = this

    val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("SafeGlobalScope", "ex: ${exception.message}")
            ErrorReporter.report(exception)
        }
    }

    /**
     * No Job is included, so each launch is an independent root: failed launches reach the handler
     * and never cancel sibling coroutines.
     */
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext + exceptionHandler
}
