package tier.view

import yc.c_2

/**
 * Levels are Long here but narrowed to Int by map().
 */
data class TierViewLevelInfo(
	@c_2("currentLevel") val currentLevel: Long = 0,
	@c_2("activeLevel") val activeLevel: Long = 0,
	@c_2("data") val items: List<TierItemInfo> = emptyList()
)
