package driver

/**
 * The driver's tier as the profile gives it (tierLevel, 1-based; 0: no tier yet). A negative
 * level marks a tier the driver is not shown.
 */
object DriverTier {
    fun isHidden(tierLevel: Int): Boolean = tierLevel < 0
}
