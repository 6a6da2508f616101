/*
 * Carries a check-in flag and a checkout reason; the defaults describe a check-in with reason 0.
 */
package checkin

data class UpdateWorkingStatusRequest(
    val isCheckIn: Boolean = true,
    val checkoutReason: Int = 0,
)
