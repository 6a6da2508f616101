package driver.dto

import com.google.gson.annotations.SerializedName

/**
 * 查询是否展Tier得Entrance
 */
data class ShowTierResponse(
    @SerializedName("has_driver_tier_entrance")
    val hasDriverTierEntrance: Boolean = false,
)
