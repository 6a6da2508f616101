/*
 * Kills the process a configured number of seconds after the app goes to the background, unless it
 * comes back first. Going to the background posts a delayed kill message on the main looper.
 * Coming to the foreground removes that message. When the message fires, the kill happens only if
 * both foreground checks still report background.
 */
package javacrash

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import app.appinfo.AppInfo
import app.foreground.AppForegroundManager
import app.foreground.ForegroundListener
import ccms.config.ConfigHolder

internal object BackgroundKiller : ForegroundListener {
  private val mainHandler = MainHandler(Looper.getMainLooper())

  override fun onBackground(activityName: String) {
    val config = ConfigHolder.getConfig() ?: return
    val delay = config.delaySeconds
    // A missing config or a delay under ten seconds schedules nothing, so a short delay never
    // kills the app.
    if (delay < 10) return
    val msg = mainHandler.obtainMessage().apply { what = MSG_WHAT_KILL }
    mainHandler.sendMessageDelayed(msg, delay * 1000)
  }

  override fun onForeground(activityName: String) {
    mainHandler.removeMessages(MSG_WHAT_KILL)
  }

  fun registerListener() {
    AppForegroundManager.registerListener(this)
  }

  private fun killIfBackground() {
    val foreground = AppForegroundManager
    // A null from isProcessForeground counts as not foreground, so only isForeground can stop the
    // kill in that case.
    if (foreground.isProcessForeground() != true && !foreground.isForeground()) {
      AppInfo.host?.aptLog(false, "Protector will kill bg APP!")
      System.exit(0)
      Process.killProcess(Process.myPid())
    }
  }

  private const val MSG_WHAT_KILL = 1

  private class MainHandler(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
      if (msg.what == MSG_WHAT_KILL) {
        BackgroundKiller.killIfBackground()
      }
    }
  }
}
