package driver.dto

import com.google.gson.annotations.SerializedName

/**
 * 获取等级配置
 */
data class TierLevelConfigsReq (
    @SerializedName("area_id")
    val area_id: String,
    @SerializedName("driver_tier_levels")
    val driver_tier_levels: List<Long>,
)
