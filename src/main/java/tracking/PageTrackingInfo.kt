package tracking

/** The page's name and whether it is transparent (drawn over the page below it). */
data class PageTrackingInfo(val pageName: String, val isTransparent: Boolean)
