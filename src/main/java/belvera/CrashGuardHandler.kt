/*
 * Installs itself as the process-wide uncaught exception handler when the object is first used,
 * and keeps the previous handler for delegation. A main-thread crash is handled here when the
 * config is enabled and its stack trace contains any configured keyword. Such a crash goes to
 * every listener and is then swallowed by restarting the main looper. All other crashes go to the
 * previous handler.
 */
package belvera

import android.os.Looper
import app.log.LoggerFacade
import app.safemode.CrashGuardConfig
import java.util.concurrent.ConcurrentLinkedQueue

object CrashGuardHandler : Thread.UncaughtExceptionHandler {

  interface CrashListener {
    fun onCrash(throwable: Throwable)
  }

  private val listeners = ConcurrentLinkedQueue<CrashListener>()
  /**
   * Read before init replaces the default, so delegation never points back at this object.
   */
  private var defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

  init {
    Thread.setDefaultUncaughtExceptionHandler(this)
  }

  fun addListener(listener: CrashListener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
  }

  private var config: CrashGuardConfig? = null

  private fun handleIfKnown(e: Throwable): Boolean {
    if (config?.enable != true) return false

    val stackTraceString = e.stackTraceToString()
    config?.keywords?.forEach { keyword ->
      if (stackTraceString.contains(keyword)) {
        listeners.forEach {
          it.onCrash(e)
        }
        LoggerFacade.info("BelveRaHandler") { "uncaughtException() >>> handled! $e " }
        // Stops at the first matching keyword, so listeners hear each crash only once.
        return true
      }
    }
    return false
  }

  internal fun setConfig(config: CrashGuardConfig?) {
    this.config = config
  }

  override fun uncaughtException(t: Thread, ex: Throwable) {

    if (!isMainThread(t) || !handleIfKnown(ex)) {
      delegateUncaught(t, ex)
      return
    }

    // Keep the main looper running; crashes matching a configured keyword are swallowed.
    while (true) {
      try {
        Looper.loop()
      } catch (e: Throwable) {
        if (!handleIfKnown(e)) {
          delegateUncaught(t, e)
        }
      }
    }

  }

  private fun isMainThread(t: Thread) = t == Looper.getMainLooper().thread

  private fun delegateUncaught(t: Thread, e: Throwable) {
    defaultHandler?.uncaughtException(t, e)
  }

}
