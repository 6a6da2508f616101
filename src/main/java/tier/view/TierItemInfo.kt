package tier.view

import yc.c_2

/**
 * Colour defaults are hex strings with alpha first, so #DE000000 is black at about 87% opacity.
 */
data class TierItemInfo(
	@c_2("dividerLineColor") val dividerColor: String = "#FFD455",
	@c_2("highLightedImageUrl") val highLightedImageUrl: String = "",
	@c_2("normalImageUrl") val normalImageUrl: String = "",
	@c_2("levelTitle") val level: String = "",
	@c_2("levelTitleColor") val levelColor: String = "#DE000000",
	@c_2("title") val levelName: String = "",
	@c_2("titleColor") val levelNameColor: String = "#DE000000",
	@c_2("tips") val tip: String = "",
	@c_2("tipsColor") val tipColor: String = "#8A000000"
)
