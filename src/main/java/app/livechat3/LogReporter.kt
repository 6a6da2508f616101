/*
 * Buffers log lines for batched reporting. enqueueLog records the latest session key and queues a
 * LogReportingRequest with an upper-cased level and a message prefixed by a fixed tag, the session
 * key, the app version and the country. Callers can check isBatchFull and then call drainLogs to
 * take everything pending. Application info is fetched once, lazily, from the registered
 * AppInfoProvider2.
 */
package app.livechat3

import com.dalveren.livechat.garvatia.proto.ApplicationInfo
import com.dalveren.livechat.chatcore.entity.LogReportingRequest
import app.servicerouter.ServiceRegistry
import garvatia.api.AppInfoProvider2
import java.util.concurrent.ConcurrentLinkedQueue

object LogReporter {

    private const val BATCH_SIZE = 5

    private var sessionKey: String = ""

    private val appInfoLazy: Lazy<ApplicationInfo> = lazy {
        val infoProvider = ServiceRegistry.getService(AppInfoProvider2::class.java)
        // The !! throws when no provider is registered or it returns null, and because of lazy
        // this happens on the first build, not at load.
        infoProvider?.getApplicationInfo()!!
    }

    private val pendingLogs: ConcurrentLinkedQueue<LogReportingRequest> = ConcurrentLinkedQueue()

    @Synchronized
    fun enqueueLog(sessionKey: String, level: String, message: String) {
        // buildLogRequest reads this field right after, so the entry carries the new key, and
        // @Synchronized keeps the update and the build together.
        if (sessionKey != LogReporter.sessionKey) {
            LogReporter.sessionKey = sessionKey
        }
        pendingLogs.add(buildLogRequest(level, message))
    }

    private fun buildLogRequest(level: String, message: String): LogReportingRequest {
        val processedLevel = level.uppercase()
        val processedMessage =
            "[CsChannel-LiveChat]|nativeBubble|$sessionKey|${appInfo.appVersion}|${appInfo.country}|$message"
        return LogReportingRequest(processedLevel, processedMessage)
    }

    fun drainLogs(): List<LogReportingRequest> {
        val result = mutableListOf<LogReportingRequest>()
        while (pendingLogs.isNotEmpty()) {
            // poll may still return null if another thread empties the queue between the check and
            // the poll, so null results are skipped.
            pendingLogs.poll()?.let(result::add)
        }
        return result
    }

    private val appInfo get() = appInfoLazy.value

    val isBatchFull: Boolean
        get() = pendingLogs.size >= BATCH_SIZE
}
