package trackinglog

import android.util.Log
import trackingsdk.TrackingSdk

/** The tracking SDK's log: through the registry's log module, or the system log before there is one. */
object TrackingLog {
    @JvmStatic
    fun info(tag: String, msg: String) = log(Log.INFO, tag, msg, null)

    @JvmStatic
    fun warn(tag: String, msg: String) = log(Log.WARN, tag, msg, null)

    @JvmStatic
    fun error(tag: String, msg: String, tr: Throwable?) = log(Log.ERROR, tag, msg, tr)

    private fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
        val logger = TrackingSdk.getRegistry()?.getLogger()
        if (logger != null) {
            logger.log(priority, tag, msg, tr)
        } else {
            Log.println(priority, tag, if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr))
        }
    }
}
