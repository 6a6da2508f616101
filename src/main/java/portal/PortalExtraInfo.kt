package portal

import app.cache2.DirectoryPreparer
import teldalor.CrashInfoProvider
import java.io.File

/**
 * The files a crash's directory carries beside its JSON: the user info (the report's context:
 * session, user, memory, the host's extra info) and, where allowed, every thread's stack.
 */
object PortalExtraInfo {
    const val PORTAL_USER_INFO = "portal_user_info.txt"
    const val PORTAL_THREADS_INFO = "portal_threads_info.txt"

    /** Writes the user info into [dirPath]; with [needFilterPrivacy] the user id is left out. */
    fun dumpExtraInfo(dirPath: String, needFilterPrivacy: Boolean = false, enhance: Boolean = false) {
        val values = LinkedHashMap<String, String>()
        values["session_id"] = CrashInfoProvider.getSessionId()
        if (!needFilterPrivacy) values["user_id"] = runCatching { CrashInfoProvider.getUserId() }.getOrDefault("")
        values["uptime"] = CrashInfoProvider.getUptime().toString()
        values.putAll(CrashInfoProvider.getMemoryInfo())
        CrashInfoProvider.attachItem(values)
        if (enhance) values.putAll(CrashInfoProvider.specifics())
        DirectoryPreparer.writeFile(File(dirPath, PORTAL_USER_INFO)) {
            values.forEach { (k, v) -> append(k).append('=').append(v).append('\n') }
            flush()
        }
    }

    /** Writes every thread's stack into [dirPath], the crashed one first. */
    fun dumpThreadsInfo(dirPath: String, exception: Throwable, enhance: Boolean = false) {
        DirectoryPreparer.writeFile(File(dirPath, PORTAL_THREADS_INFO)) {
            append(exception.stackTraceToString()).append('\n')
            append(CrashInfoProvider.buildThreadInfo(exception, enhance))
            flush()
        }
    }
}
