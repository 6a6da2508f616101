package driver.dto

import tier.view.TierViewLevelInfo

import com.google.gson.annotations.SerializedName

/**
 * The driver's tier as the tier-level lookup returns it: its level (1-based; 0 or less has no icon),
 * name and the icon's path under the file server.
 */
data class DriverProfile(
    @SerializedName("tier_level")
    val tierLevel: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("image_path")
    val imagePath: String = "",
    /** The level's view data (current and active level, the level items) the tier checks read. */
    @SerializedName("tier_info")
    val tierInfo: TierViewLevelInfo? = null,
)
