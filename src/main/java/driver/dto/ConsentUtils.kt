package driver.dto

/**
 * Reads of the driver's status that the home screen, the drawer's check-in switch, the settings and
 * the location upload share. Check-in value 2 is checked in, 1 is not; a restriction whose enabled is 1
 * blocks check-in (until its deadline, when it has one).
 */
object ConsentUtils {
    private const val CHECKED_IN = 2
    private const val RESTRICTION_ENABLED = 1

    @JvmStatic
    fun isOnline(status: DriverStatus?): Boolean = status?.helpCheckInStatus == CHECKED_IN

    /** The location upload reports the driver as working (2) while checked in. */
    @JvmStatic
    fun isStatusEnabled(status: DriverStatus?): Boolean = isOnline(status)

    @JvmStatic
    fun isOffWork(status: DriverStatus?): Boolean = !isOnline(status)

    @JvmStatic
    fun isSuspendedCannotCheckIn(status: DriverStatus?): Boolean {
        val restriction = status?.restriction ?: return false
        if (restriction.enabled != RESTRICTION_ENABLED) return false
        val deadline = restriction.deadline?.toLongOrNull() ?: 0L
        return deadline == 0L || deadline > System.currentTimeMillis()
    }

    /** The check-in switch can be used when a status is known and no restriction blocks check-in. */
    @JvmStatic
    fun isEnabled(status: DriverStatus?): Boolean = status != null && !isSuspendedCannotCheckIn(status)

    /** The location service runs for a driver who is checked in. */
    @JvmStatic
    fun isConsentAccepted(status: DriverStatus?): Boolean = isOnline(status)

    /** Auto-accept is offered when the server sent an auto-accept setting for the driver. */
    @JvmStatic
    fun supportsAutoAccept(status: DriverStatus?): Boolean = status?.auto_accept_status != null

    /** The taxpayer prompt is shown while the driver's profile holds no tax id (IC number). */
    @JvmStatic
    fun shouldShowTaxpayerPop(detail: DriverDetail?): Boolean {
        val profile = detail?.userProfile ?: return false
        return profile.icNo.isNullOrBlank()
    }
}
