/*
 * Handles one driver status result for the driver id given at construction and ignores it once the
 * stored driver id differs. For the current driver, it saves a successful status through
 * DriverStatusSpDelegate. It then passes the raw result to DrawerMenuStatusController and updates
 * driverStatusLiveData on the main thread.
 */
package checkin

import app.drawer.DrawerMenuStatusController
import app.driver.status.DriverStatusSpDelegate
import app.log.LoggerFacade
import app.login.LoginRepository
import driver.dto.DriverStatus
import kv.cache.Result2

class UserStatusResultHandler(
    private val driverId: Long
) {
    suspend operator fun invoke(data: Result2<DriverStatus>) {
        // A result that belongs to a driver no longer logged in is dropped before anything is
        // saved or shown.
        if (driverId != LoginRepository.dataStore.getDriverId()) {
            LoggerFacade.warn("UserManager") {
                "getUserStatus.onResult() >>> driver.id didn't match, before[$driverId], after[${LoginRepository.dataStore.getDriverId()}]"
            }
            return
        }
        // Only successes are persisted; the drawer still receives failures (the LiveData gets no status).
        if (data is Result2.Success) {
            DriverStatusSpDelegate().saveDriverStatus(data.data)
        }

        DrawerMenuStatusController.updateDrawerStatus(data)

        LoggerFacade.info("UserManager") {
            "getUserStatus.onResult() >>> success, notify mObservableDriverStatus"
        }

        UserRepository.runOnMainThread {
            UserRepository.driverStatusLiveData.value = (data as? Result2.Success)?.data
        }
    }
}
