package driver.dto

import yc.SerializedName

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
)
