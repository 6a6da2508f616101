/*
 * Converts the tier response into LevelInfos, narrowing the level numbers to Int and prefixing
 * image paths with the configured upload URL.
 */
package tier.view

import app.level.DetailInfo
import app.level.LevelInfos
import app.support2.GlobalConfig

fun TierViewLevelInfo.map(): LevelInfos {
	val _currentLevel = runCatching { currentLevel.toInt() }.getOrDefault(0)
	val _activeLevel = runCatching { activeLevel.toInt() }.getOrDefault(0)
	
	// Only the divider color, the two image URLs and the level title carry over; an empty image
	// path yields the bare upload URL.
	val _items = items.map {
		DetailInfo(
			dividerColor = it.dividerColor,
			highLightedImageUrl = GlobalConfig.instance.fileUploadUrl + it.highLightedImageUrl,
			normalImageUrl = GlobalConfig.instance.fileUploadUrl + it.normalImageUrl,
			levelTitle = it.level
		)
	}
	
	return LevelInfos(
		curLevel = _currentLevel,
		activeLevel = _activeLevel,
		infos = _items
	)
}
