// Stand-in for Firebase Crashlytics (FirebaseCrashlytics, which needs a Firebase project and Google
// services and can't run here), under the name the app calls it by. It keeps the custom keys, the
// user id and the recent log lines, and writes each recorded exception with them as one report file
// under <filesDir>/crash-reports (the reports Crashlytics would send); collection can be switched off.
package crash

import android.util.Log
import app.AppContextHolder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

class CrashReporter private constructor() {
    private val keys = ConcurrentHashMap<String, String>()
    private val logs = ConcurrentLinkedDeque<String>()
    @Volatile
    private var userId: String? = null
    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setKey(key: String, value: Any?) {
        keys[key] = value.toString()
    }

    fun setUserId(id: String?) {
        userId = id
    }

    fun log(message: String) {
        logs.addLast("${System.currentTimeMillis()} $message")
        while (logs.size > MAX_LOGS) logs.pollFirst()
    }

    /** Writes one report file; returns it, or null while collection is off. */
    fun recordException(throwable: Throwable): File? {
        if (!enabled) return null
        val dir = reportDir() ?: return null
        dir.mkdirs()
        val file = File(dir, "nonfatal_${System.currentTimeMillis()}_${System.nanoTime()}.txt")
        file.writeText(buildString {
            append("user: ").append(userId).append('\n')
            keys.forEach { (k, v) -> append("key ").append(k).append(": ").append(v).append('\n') }
            logs.forEach { append("log ").append(it).append('\n') }
            append(Log.getStackTraceString(throwable))
        })
        return file
    }

    /** The reports not sent yet: with no Crashlytics backend here they stay on disk. */
    fun sendUnsentReports(): List<File> = reportDir()?.listFiles()?.sortedBy(File::getName) ?: emptyList()

    private fun reportDir(): File? = runCatching { File(AppContextHolder.getContext().filesDir, "crash-reports") }.getOrNull()

    companion object {
        private const val MAX_LOGS = 64
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance(): CrashReporter = instance
    }
}
