/*
 * Classifies a DriverStatus from its restriction fields and status codes. The restriction deadline
 * string is parsed as a Long, and a missing or unparsable value counts as 0. An enabled
 * restriction with a nonzero deadline is "timed", and one with a zero deadline is "untimed".
 * Check-in is required when the restriction is timed and its deadline is later than Clock2.now(),
 * or when it is untimed. canCheckIn combines that with the onboarding code.
 */
package checkin

import app.log.LoggerFacade
import ntp.Clock2
import com.dalveren.foody.driver.user.model.Enabled
import driver.dto.DriverStatus
import util.parseLongOrNull

object DriverStatusChecker {

    fun canCheckIn(driverStatus: DriverStatus): Boolean {
        val isOnboarding = isOnboarding(driverStatus)
        val checkInRequired = isCheckInRequired(driverStatus)
        val isEnable = checkInRequired || isOnboarding
        LoggerFacade.info("DriverStatus") { "enableCheckIn() >>  $checkInRequired, isOnboarding: $isOnboarding" }
        // Returns true only when check-in is not required and statusCode is not 4. For example, an
        // enabled, untimed restriction gives false.
        return !isEnable
    }

    fun isTimedStatusEnabled(driverInfoItem: DriverStatus): Boolean {
        val deadline = driverInfoItem.restriction?.deadline?.let { parseLongOrNull(it) } ?: 0L
        if (deadline != 0L && isEnabledValue(driverInfoItem.restriction?.enabled)) {
            return true
        }
        return false
    }


    fun isCheckInRequired(driverInfoItem: DriverStatus): Boolean {
        return if (isTimedStatusEnabled(driverInfoItem)) {
            // Deadline "abc" parses to null and becomes 0, so it takes the untimed branch and
            // still requires check-in if enabled.
            isDeadlineAfterNow(driverInfoItem)
        } else isUntimedEnabled(driverInfoItem)
    }

    /*noTimedStatus | untimed*/
    private fun isUntimedEnabled(driverInfoItem: DriverStatus): Boolean {
        val deadline = driverInfoItem.restriction?.deadline?.let { parseLongOrNull(it) } ?: 0L
        if (deadline == 0L && isEnabledValue(
                driverInfoItem.restriction?.enabled
            )
        ) {
            return true
        }
        return false
    }

    fun isDeadlineAfterNow(driverInfoItem: DriverStatus): Boolean {
        val nowTimeStamp: Long = Clock2.now()
        // The parsed deadline is compared directly with Clock2.now(), so both must use the same
        // unit.
        return (driverInfoItem.restriction?.deadline?.let { parseLongOrNull(it) } ?: 0L) > nowTimeStamp
    }

    fun isStatusPending(driverStatus: DriverStatus) =
        driverStatus.checkInState == 2

    fun isEnabledValue(integer: Int?): Boolean {
        // This compares against the enum constant's ordinal, so reordering Enabled's constants
        // changes the result.
        val value = Enabled.ENABLED.ordinal
        return integer != null && value == integer
    }

    private fun isOnboarding(driverInfoItem: DriverStatus): Boolean {
        return driverInfoItem.statusCode?.equals(4)?:false
    }

    fun isStatusOne(status: DriverStatus): Boolean {
        val statusCode = status.statusCode
        return statusCode?.equals(0x01) ?: false
    }
}
