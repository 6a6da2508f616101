/*
 * Estimates the offset between the device's monotonic clock and a server UTC time. The offset is
 * kept in "NTP_SP" preferences, so it survives process restarts. startSync records the start time
 * and clears the synced flag. finishSync then takes the server time, computes theta and sigma from
 * the round trip, and marks success only when sigma is below 1000 ms. realTimestamp uses that
 * offset when it is valid and otherwise uses the system clock. syncStartTime lives only in memory,
 * so finishSync must follow startSync in the same process.
 */
package ntp

import android.os.SystemClock
import app.log.LoggerFacade
import prefs.BooleanPreference
import prefs.LongPreference
import kotlin.math.abs

object NtpUtil {
    private const val ERROR_MARGIN = 30L
    private const val ErrSigma = 1000L

    private var syncStartTime: Long = 0
    private var serverTime: Long = 0
    private var syncEndTime: Long = 0
    private var hasNtpSynced: Boolean by BooleanPreference("NTP_SP", "HAS_NTP_SYNC", false)
    private var ntpTheta: Long by LongPreference("NTP_SP", "NTP_THETA", -1L)
    private var ntpSigma: Long by LongPreference("NTP_SP", "NTP_SIGMA", -1L)
    private var lastBootTime: Long by LongPreference("NTP_SP", "LAST_BOOT_TIME", -1L)

    //开机时间与上次记录相差超过误差范围，视为开机后首次运行。
    fun firstRunAfterBoot(updateBootTime: Boolean): Boolean {
        // Wall clock minus time since boot gives the boot instant. For example, 1,000,000 −
        // 400,000 gives 600,000. Up to 30 ms of drift between the two reads still counts as the
        // same boot. The stored −1 on first use gives a huge difference, so the first call returns
        // true.
        val currentBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val diff = abs(lastBootTime - currentBootTime)
        val diffResult = diff > ERROR_MARGIN
        if (diffResult && updateBootTime) {
            lastBootTime = currentBootTime
        }
        if (diffResult) {
            logMessage("firstRunAfterBoot, ERROR_MARGIN: $diff")
        }
        return diffResult
    }

    val realTimestamp
        get() = if (hasNtpSynced && ntpSigma in 1L until ErrSigma) {
            SystemClock.elapsedRealtime() + ntpTheta
        } else {
            LoggerFacade.warn("NtpUtil") { "getRealTimeStamp() >>> sync result not available, fallback to System. $hasNtpSynced, $ntpSigma, $ErrSigma" }
            System.currentTimeMillis()
        }

    val instance: NtpUtil get() = this

    fun checkHasBeenSynced(): Boolean = hasBeenSynced()

    fun hasBeenSynced(): Boolean {
        logMessage("hasBeenSynced=$hasNtpSynced.")
        return hasNtpSynced
    }

    //防止多次sync，只sync一次。
    fun startSync(): Boolean {
        // Returns false only when this boot has already completed a sync. Passing true stores the
        // new boot time, so a later call in the same boot does not count as a first run. Clearing
        // the flag makes realTimestamp use the system clock until finishSync succeeds.
        if (!firstRunAfterBoot(true) && hasNtpSynced) return false
        hasNtpSynced = false
        syncStartTime = SystemClock.elapsedRealtime()
        return true
    }

    //拿到了ntp就要计算有关的值了。
    fun finishSync(utcTime: Long) {
        serverTime = utcTime
        syncEndTime = SystemClock.elapsedRealtime()
        // Treats the server reading as taken at the midpoint of the round trip. For example, start
        // 1000, end 1200 and server 50,000 give theta = (100,000 − 2200) / 2 = 48,900, which is
        // 50,000 − 1100, and sigma 200.
        ntpTheta = (serverTime * 2 - syncStartTime - syncEndTime) / 2
        ntpSigma = syncEndTime - syncStartTime

        // Theta and sigma are already saved at this point, but with the flag false realTimestamp
        // ignores them.
        if (ntpSigma >= ErrSigma) {
            hasNtpSynced = false
            logMessage("Invalid sync result, sigma: $ntpSigma")
            return
        }

        logMessage("Finish utc sync, theta: $ntpTheta, sigma: $ntpSigma")
        hasNtpSynced = true
    }

    fun resetSyncRecord() {
        logMessage("Reset utc local record.")
        // Clears only the flag; the stored theta and sigma stay but go unused until a later sync
        // succeeds.
        hasNtpSynced = false
    }

    fun logMessage(message: String) {
        LoggerFacade.info("NtpUtil") { message }
    }
}
