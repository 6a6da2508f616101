/*
 * Keeps the server clock aligned with the local clock. syncTime fetches a timestamp over a pinned
 * HTTPS client and stores it alongside the local time at receipt. getCurrentTime then adds the
 * local time elapsed since then. When no server value is obtained, both fields fall back to local
 * time. It also passes through the launch uptime and launching flag from LaunchTimeProvider.
 */
package launch.timesync

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.json2.JsonHelper2 as JsonHelper
import app.network11.SslPinner
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.utils.launch.LaunchTimeProvider
import com.dalveren.luban.common.reporter.ResponseMapper
import okhttp3.OkHttpClient
import okhttp3.Request
import patronus.endpoints.PatronusUrls
import java.io.IOException
import java.util.concurrent.TimeUnit

object LaunchTimeSync {
    /**
     * This is the server time in milliseconds from the last sync. A value of 0 means no sync has
     * happened yet, and getCurrentTime checks for that.
     */
    private var serverTimeMillis: Long = 0L
    /**
     * Local time taken when serverTimeMillis was set. With server 1_000_000, this field at 400_000
     * and local now 400_500, getCurrentTime gives 1_000_500.
     */
    private var syncLocalTime: Long = 0L

    /**
     * Each call builds a new client with 60-second timeouts, and SslPinner applies certificate
     * pinning to the builder.
     */
    fun createHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .also { SslPinner.pinCertificates(it) }
            .build()

    @WorkerThread
    suspend fun syncTime() {
        try {
            val request = Request.Builder()
                .url(PatronusUrls.getTimestampUrl())
                .build()

            // execute blocks the calling thread until the reply arrives.
            val response = createHttpClient().newCall(request).execute()

            // The body is read only when the HTTP code maps to DELIVERED.
            val status = ResponseMapper.toDeliveryStatus(response.code)
            if (status == DeliveryStatus.DELIVERED) {
                val body = response.body?.string()
                if (!TextUtils.isEmpty(body)) {
                    // The body is expected to be a JSON object with a numeric "data" field.
                    val jsonObj = JsonHelper.parseJsonObject(body!!)
                    val dataElement = jsonObj?.get("data")

                    val timestamp = dataElement?.asLong
                    if (timestamp == null || timestamp != 0L) {

                        serverTimeMillis = dataElement?.asLong ?: 0L
                        syncLocalTime = System.currentTimeMillis()
                        LLog.info("LaunchUtils", "receive remote TimeStamp: $serverTimeMillis")
                    }
                }
            }
            response.close()

            // If no server value has ever been stored, both fields take local time. A value from
            // an earlier sync is kept.
            if (serverTimeMillis == 0L) {
                serverTimeMillis = System.currentTimeMillis()
                syncLocalTime = System.currentTimeMillis()
            }
        } catch (e: IOException) {
            // An IOException replaces even an earlier server value with local time.
            serverTimeMillis = System.currentTimeMillis()
            syncLocalTime = System.currentTimeMillis()
            LLog.error("LaunchUtils", "syncTimeMills failed->$e")
        }

    }

    fun getLaunchUptimeMillis(): Long = LaunchTimeProvider.LAUNCH_UPTIME_MILLS

    val isLaunching: Boolean
        get() = LaunchTimeProvider.IS_LAUNCHING

    fun getSyncLocalTime(): Long = syncLocalTime

    fun getServerTime(): Long = serverTimeMillis

    /** The server's time now, as the last sync gave it; the local time before any sync. */
    fun getCurrentTime(): Long =
        if (serverTimeMillis == 0L) System.currentTimeMillis()
        else serverTimeMillis + (System.currentTimeMillis() - syncLocalTime)
}
