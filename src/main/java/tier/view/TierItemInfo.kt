/*
 * Holds the display data Gson reads for one tier level, with JSON keys such as title and tips
 * mapped onto differently named properties.
 */
package tier.view

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults for missing keys.
 */
data class TierItemInfo(
	@SerializedName("dividerLineColor") val dividerColor: String = "#FFD455",
	@SerializedName("highLightedImageUrl") val highLightedImageUrl: String = "",
	@SerializedName("normalImageUrl") val normalImageUrl: String = "",
	@SerializedName("levelTitle") val level: String = "",
	@SerializedName("levelTitleColor") val levelColor: String = "#DE000000",
	@SerializedName("title") val levelName: String = "",
	@SerializedName("titleColor") val levelNameColor: String = "#DE000000",
	@SerializedName("tips") val tip: String = "",
	@SerializedName("tipsColor") val tipColor: String = "#8A000000"
)
