/*
 * Holds the Gson-parsed selfie settings and decides whether a selfie is due by comparing the
 * current Clock2 time with the stored next-selfie time.
 */
package driver.dto

import app.log.LoggerFacade
import ntp.Clock2
import com.google.gson.annotations.SerializedName

data class SelfieInfo(
    @SerializedName("is_selfie_enabled")
    val selfieEnabled: Int = 0,
    @SerializedName("is_need_kyc_next")
    val needKycNext: Int = 0,
    @SerializedName("next_selfie_time")
    val nextSelfieTime: String = "",
) {
    fun needSelfie(): Boolean {
        if(selfieEnabled <= 0){
            return false
        }

        // 下次人脸识别的时间比较
        val nextTime = nextSelfieTime.toLongOrNull()?:0L
        val utcTime = Clock2.now()
        // Text that does not parse, such as "abc", becomes 0, so any positive current time gives
        // true.
        return utcTime > nextTime.also {
            LoggerFacade.info("SelfieInfo") {"needSelfie utcTime:$utcTime nextSelfieTime:${nextSelfieTime}  needSelfie:${utcTime > nextTime}" }
        }
    }
}
