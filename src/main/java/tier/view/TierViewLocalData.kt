package tier.view

/** The local data TierLevelBinder hands the React UI manager for a tier view: the tip's measured height in px. */
data class TierViewLocalData(val tipLines: Int = 0)
