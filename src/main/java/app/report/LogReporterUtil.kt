/*
 * Produces an OkHttp request builder carrying a signature header for one event: it projects the
 * current server time from the last sync, re-syncs when that projection looks wrong, and signs a
 * string joining a fixed prefix, that time and the event id.
 */
package app.report

import com.dalveren.luban.base.logger.LLog
import digest.SignatureUtil
import launch.timesync.LaunchTimeSync
import okhttp3.Request
import org.json.JSONObject

object LogReporterUtil {

    suspend fun buildSignatureHeaders(eventUUID: String): Request.Builder {
        val timeStamp = LaunchTimeSync.getServerTime()
        val currentLocalRtc = System.currentTimeMillis()
        var currentServerTimeStamp = timeStamp + currentLocalRtc - LaunchTimeSync.getSyncLocalTime()
        // Rejects a projection that is behind the synced server time or more than 300000 ms past
        // it, e.g. after the local clock moved back, and then uses the freshly synced server time
        // as is.
        if (timeStamp > currentServerTimeStamp || (currentServerTimeStamp - timeStamp > 5 * 60 * 1000)) {
            LLog.d("LogReporterUtil", "invalid timestamp $currentServerTimeStamp, get timeStamp again")
            LaunchTimeSync.syncTime()
            currentServerTimeStamp = LaunchTimeSync.getServerTime()
        }
        LLog.c("LogReporterUtil", "currentServerTimeStamp is $currentServerTimeStamp")
        val plain = "SIGNATURE_SALT_PLACEHOLDER" + "_" + "$currentServerTimeStamp" + "_" + eventUUID
        val obfSig = SignatureUtil.sign(plain)

        val header = Request.Builder().apply {
            val result = JSONObject()
            result.put("timeStamp", currentServerTimeStamp)
            result.put("obfSig", obfSig)
            addHeader("Apm-Signature-Headers", result.toString())
        }
        return header
    }
}
