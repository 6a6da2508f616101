/*
 * Base class for monitor events. It holds the event type, an optional extraInfo string and an id
 * made from the MD5 of a random UUID; the id is "Failed" if hashing throws. getExtraInfoWithSample
 * passes extraInfo through the config supplied by the subclass. It returns an empty string when
 * there is no extra info, no config, a sampling miss or any exception; otherwise it cuts the text
 * to maxSize.
 */
package monitor

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.MonitorEventType
import ccms.config.CcmsConfig
import digest.SignatureUtil as Md5Utils
import java.util.UUID
import sampling.ConfigTransformer

abstract class MonitorEventInfo(
    val monitorEventType: MonitorEventType,
    var extraInfo: String = "",
    var monitorEventId: String =
        try {
            Md5Utils.getMD5(UUID.randomUUID().toString())
        } catch (throwable: Throwable) {
            "Failed"
        }
) {
    companion object {
        private const val TAG = "EventInfo"
    }

    // Any Throwable, including one from the subclass config or from sampling, is logged and
    // becomes an empty string.
    fun getExtraInfoWithSample(): String {
        try {
            if (extraInfo.isEmpty()) {
                return ""
            }
            val extraRate = getExtraConfig() ?: return ""

            if (!ConfigTransformer.hitSampleRate(extraRate.sampleRate)) {
                LLog.info(
                    TAG, "drop extraInfo: $extraInfo for not hit sample rate ${extraRate.sampleRate}"
                )
                return ""
            }

            // For example, with maxSize 10 and a 15-character extraInfo, the result is the first
            // 10 characters plus "_broken", 17 in all, so the output can exceed maxSize by 7.
            return if (extraInfo.length > extraRate.maxSize) {
                LLog.info(
                    TAG,
                    "extraInfo too big, cut it out with maxSize: ${extraRate.maxSize}"
                )
                "${extraInfo.substring(0, extraRate.maxSize)}_broken"
            } else {
                extraInfo
            }
        } catch (e: Throwable) {
            LLog.error(TAG, "getExtraInfoWithSample, err: ${e.message}")
        }

        return ""
    }

    // Returning null makes getExtraInfoWithSample drop extraInfo in every case.
    abstract fun getExtraConfig(): CcmsConfig?
}
