/*
 * Schedules one driver-status refresh for shortly after the nearest restriction expires.
 * `timerJob` holds the single pending refresh. Each qualifying status change cancels that job and
 * launches a new one in `LoginScope` on the main dispatcher, so only the latest schedule remains.
 */
package checkin

import coroutine.AppDispatchers
import app.log.LoggerFacade
import app.login.LoginScope
import driver.dto.DriverStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ntp.Clock2

object DriverStatusTimer {

    private var timerJob: Job? = null

    fun onDriverStatusChanged(driverStatus: DriverStatus) {
        // When there is no restriction or no future expiry, nothing happens and any pending timer
        // is left running.
        driverStatus.restriction?.findNearestExpireTime()?.let { expireTime ->
            if (expireTime > 0) {
                LoggerFacade.info("DriverStatusTimer") {
                    "onDriverStatusChanged() >>> closet restriction expireTime is $expireTime"
                }
                // refresh status 2s after restriction closed
                val refreshDelay = expireTime - Clock2.now() + 2000L
                LoggerFacade.info("DriverStatusTimer") {
                    "onDriverStatusChanged() >>> refresh status $refreshDelay ms later"
                }
                timerJob?.cancel()
                timerJob = LoginScope.launch(AppDispatchers.main()) {
                    delay(refreshDelay)
                    LoggerFacade.info("DriverStatusTimer") {
                        "onDriverStatusChanged() >>> refresh status"
                    }
                    UserRepository.refreshDriverStatus()
                }
            }
        }
    }

}
