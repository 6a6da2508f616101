package badgemerger

import badge.BadgeInfo
import badge.BadgeManager
import badge.BadgeSource

/** Merges badges by adding up their counts. */
class DefaultBadgeMerger : BadgeManager.BadgeMerger {
    override fun merge(items: List<BadgeSource>): BadgeInfo =
        BadgeInfo(count = items.sumOf { it.data?.count ?: 0 })
}
