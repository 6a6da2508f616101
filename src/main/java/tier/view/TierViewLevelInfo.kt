/*
 * A Gson model that pairs the current and active level numbers with per-level items read from the
 * JSON key data.
 */
package tier.view

import com.google.gson.annotations.SerializedName

data class TierViewLevelInfo(
	@SerializedName("currentLevel") val currentLevel: Long = 0,
	@SerializedName("activeLevel") val activeLevel: Long = 0,
	@SerializedName("data") val items: List<TierItemInfo> = emptyList()
)
