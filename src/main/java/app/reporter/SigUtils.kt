/*
 * Builds a request builder carrying one JSON header with the app key, an estimated server time, a
 * random nonce and a signature over those values and the body.
 */
package app.reporter

import app.appinfo.AppInfo
import digest.SignatureUtil
import com.dalveren.luban.base.logger.LLog
import launch.timesync.LaunchTimeSync
import okhttp3.Request
import org.json.JSONObject

internal object SigUtils {
    suspend fun buildSignedHeaders( jsonStr: String?): Request.Builder {
        val apiKey = AppInfo.appKey
        val serverTimestamp = LaunchTimeSync.getServerTime()
        // Estimate is the synced server time plus local time elapsed since the sync, e.g. server
        // 1,000,000, synced local 400,000 and now 460,000 give 1,060,000.
        var currentServerTimeStamp = serverTimestamp + System.currentTimeMillis() - LaunchTimeSync.getSyncLocalTime()
        // Re-sync when the estimate is behind the synced server time or more than five minutes past it
        if (serverTimestamp > currentServerTimeStamp || currentServerTimeStamp - serverTimestamp > 5 * 60 * 1000) {
            LLog.instance.warn("SigUtils", "invalid timestamp $currentServerTimeStamp, get timeStamp again")
            LaunchTimeSync.syncTime()
            // After a re-sync the fresh server time is used as is, with no elapsed-time
            // adjustment.
            currentServerTimeStamp = LaunchTimeSync.getServerTime()
        }
        LLog.instance.info("SigUtils", "currentServerTimeStamp is $currentServerTimeStamp")
        val builder = Request.Builder()
        val signatureHeaders = JSONObject()
        signatureHeaders.put("api_key", apiKey)
        signatureHeaders.put("time_stamp", currentServerTimeStamp)
        // Nonce is drawn from 0 to 999999.
        val nonce = java.util.Random().nextInt(1000000)
        signatureHeaders.put("nonce", nonce)
        // Fields are joined with underscores in header order, and null JSON signs as empty,
        // matching the empty body PortalReporter sends.
        val signature = SignatureUtil.sign("${apiKey}_${currentServerTimeStamp}_${nonce}_${jsonStr ?: ""}")
        signatureHeaders.put("obf_sig", signature)
        builder.addHeader("Apm-Signature-Headers", signatureHeaders.toString())
        return builder
    }
}
