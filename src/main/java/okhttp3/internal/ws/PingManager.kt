/*
 * Picks ping settings for the push connection by local time of day and decides whether the feature
 * is on for the current user. Both read one WssConfig, taken from the init bridge or a default
 * WssConfig when the bridge is null.
 */
package okhttp3.internal.ws

import app.common.LazyFactory
import app.log.LoggerFacade
import com.dalveren.foody.push.core.PingSettings
import com.dalveren.foody.push.core.WssConfig
import com.dalveren.foody.push.core.WssOnlinePushManagerImpl
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PingManager {
    private val mCurrentConfig by LazyFactory {
        WssOnlinePushManagerImpl.mInitBridge?.wssConfig() ?: WssConfig()
    }

    private const val TAG = "Push#PingManager"

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own; zero-padded HH:mm strings
     * sort in clock order, e.g. "09:05" < "18:30".
     */
    private val DATE_FORMAT = object :
        ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm", Locale.getDefault())
        }
    }

    private fun getNonPeakSettingsOrDefault(): PingSettings {
        return mCurrentConfig.nonPeakSettings?.pingSettings?.also {
            LoggerFacade.info(TAG) { "in non-peekHour, settings: $it" }
        } ?: PingSettings()
    }

    private fun hitGrayScale(percentage: Int?, currentUid: Long): Boolean {
        percentage ?: return false
        // Users are bucketed by the last two digits of uid. For example, uid 1234 gives 34, so it
        // is enabled when percentage is more than 34. A uid of 0 or less never hits.
        return percentage > 0 && currentUid > 0 && (currentUid % 100).toInt() < percentage
    }

    fun getCurrentSettings(): PingSettings {
        val currentTime = DATE_FORMAT.get()?.format(
            Calendar.getInstance().time
        ) ?: run {
            LoggerFacade.error(TAG) {
                "Failed to format current time"
            }
            return getNonPeakSettingsOrDefault()
        }
        // The first range whose inclusive start and end bound the time wins; a range with start
        // after end, such as "22:00" to "02:00", can never match. A match without pingSettings
        // also falls back to the non-peak settings.
        return mCurrentConfig.peakHours?.find { timeRange ->
            currentTime >= timeRange.start && currentTime <= timeRange.end
        }?.pingSettings?.also { peakSettings ->
            LoggerFacade.info(TAG) { "in peekHour, settings: $peakSettings" }
        } ?: getNonPeakSettingsOrDefault()
    }

    fun isFeatureEnable(): Boolean {
        // Without a bridge the uid is 0, which hitGrayScale always rejects.
        val uid = WssOnlinePushManagerImpl.mInitBridge?.uid ?: 0L
        return (hitGrayScale(mCurrentConfig.greyscale, uid)).also {
            LoggerFacade.info(TAG) { "isFeatureEnable: $it" }
        }
    }
}
