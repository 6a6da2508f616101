package tier

import tier.view.TierViewLevelInfo

/**
 * A driver is outside the tier scheme when the server sends no tier info or no level for them.
 */
object TierChecker {
    fun isNonTier(tierInfo: TierViewLevelInfo?): Boolean =
        tierInfo == null || (tierInfo.currentLevel <= 0 && tierInfo.items.isEmpty())
}
