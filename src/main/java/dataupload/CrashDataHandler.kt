/*
 * Gates crash payloads on the report config under key 1. accepts also needs Monitor2 to be
 * initialized and returns EventLogger2.logBytes' result. handle rechecks the config, then parses
 * the bytes as an ActionMessage and processes it.
 */
package dataupload

import app.event2.EventLogger2
import messaging.ActionMessage
import trackersdk.Monitor2
import reporting.ReportConfigs
import app.executor.ThreadPools

/**
 * Description: Crash数据处理者
 */
class CrashDataHandler : DataHandler {

    override fun handle(data: ByteArray) {
        val config = ReportConfigs.instance.configs[1] ?: return
        if (!config.enable) return
        // Processing runs on the network executor, so handle returns before it finishes, and
        // exceptions are only printed.
        ThreadPools.getNetworkExecutor().execute {
            try {
                val actionMessages = ActionMessage(data)
                actionMessages.process()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun accepts(data: ByteArray): Boolean {
        val config = ReportConfigs.instance.configs[1] ?: return false
        if (!config.enable) return false
        if (!Monitor2.isInitialized()) return false
        return EventLogger2.logBytes(data)
    }
}
