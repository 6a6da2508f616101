package driver.dto

import yc.SerializedName

/**
 * 查询是否展Tier得Entrance
 */
data class ShowTierResponse(
    @SerializedName("has_driver_tier_entrance")
    val hasDriverTierEntrance: Boolean = false,
)
