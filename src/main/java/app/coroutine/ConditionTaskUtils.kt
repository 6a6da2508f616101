/*
 * Shared helpers for the condition-task code: they launch coroutines in GlobalScope on one of
 * three app dispatchers, log under a single tag, and run a callback when a string is null or
 * blank. The object repeats the same top-level functions as members, and each member forwards
 * directly to one of them.
 */
package app.coroutine

import app.dispatcher.AppDispatchers
import app.log.LoggerFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Calls func with the receiver itself when it is null, empty or only whitespace. For example, null
 * or "  " runs func, while " a" does not.
 */
fun String?.invokeIfBlank(func: (String?) -> Unit) {
  if (this == null || this.isEmpty() || this.isBlank()) func(this)
}

/*
================================================================================================
================================================== Condition Task Logger =======================
================================================================================================
 */
internal fun logDebug(msg: String) {
  LoggerFacade.error("CONDITION_TASK_SERVICE") { msg }
}

internal fun logInfo(msg: String) {
  LoggerFacade.debug("CONDITION_TASK_SERVICE") { msg }
}

/**
 * Jobs started in GlobalScope are tied to no caller's lifecycle, so the returned Job is the only
 * handle for cancelling them.
 */
fun launchDefault(block: suspend CoroutineScope.() -> Unit): Job {
  return GlobalScope.launch(AppDispatchers.default, block = block)
}

fun launchIo(block: suspend CoroutineScope.() -> Unit): Job {
  return GlobalScope.launch(AppDispatchers.io, block = block)
}

fun launchMain(block: suspend CoroutineScope.() -> Unit): Job {
  return GlobalScope.launch(AppDispatchers.main, block = block)
}

/**
 * The helpers above as members, the form most callers use.
 */
object ConditionTaskUtils {
  fun launchDefault(block: suspend CoroutineScope.() -> Unit): Job = app.coroutine.launchDefault(block)

  fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = app.coroutine.launchIo(block)

  fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = app.coroutine.launchMain(block)

  fun logInfo(msg: String) = app.coroutine.logInfo(msg)

  fun logDebug(msg: String) = app.coroutine.logDebug(msg)

  fun runIfBlank(text: String?, func: (String?) -> Unit) = text.invokeIfBlank(func)
}
