package session

import android.os.SystemClock
import java.util.UUID

/**
 * The APM session: one starts with the process and a new one each time run() is called (the app
 * comes back after a long stay in the background). Each has its own id and start uptime.
 */
object SessionStarter {
    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    /** Uptime (ms) at which the current session started. */
    @Volatile
    var startUptime: Long = SystemClock.uptimeMillis()
        private set

    @JvmStatic
    fun run() {
        sessionId = UUID.randomUUID().toString()
        startUptime = SystemClock.uptimeMillis()
    }
}
