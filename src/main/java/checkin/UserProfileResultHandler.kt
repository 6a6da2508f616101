/*
 * Handles one user profile result for the driver id captured at construction. If the logged-in
 * driver has changed since then, the result is only logged and discarded. Otherwise it logs the
 * outcome and then publishes the response's profile and area through
 * UserRepository.runOnMainThread.
 */
package checkin

import app.log.LoggerFacade
import app.login.LoginRepository
import com.dalveren.foody.driver.user.model.UserProfileResponse
import kv.cache.Result2

class UserProfileResultHandler(
    private val driverId: Long
) {
    suspend operator fun invoke(data: Result2<UserProfileResponse>) {
        // The current stored id is read at handling time. For example, a handler built for 7 gets
        // a result after the store switched to 9: it warns and sets neither LiveData.
        if (driverId != LoginRepository.dataStore.getDriverId()) {
            LoggerFacade.warn("UserManager") {
                "getUserProfile.onResult() >>> driver.id didn't match, before[$driverId], after[${LoginRepository.dataStore.getDriverId()}]"
            }
            return
        }

        LoggerFacade.debug("UserManager") {
            // Profile name, avatar URL and vaccination status appear in the debug text only for a
            // success.
            when (data) {
                is Result2.Success -> "getUserProfileRsp success name ${data.data.profile.name} url ${data.data.profile.avatarUrl} vaccination ${data.data.profile.vaccinationStatus}"
                is Result2.Failure -> "getUserProfileRsp error"
            }
        }

        // One response feeds both LiveData values; a failure publishes no profile and no area.
        UserRepository.runOnMainThread {
            val profile = when (data) {
                is Result2.Success -> data.data.profile
                is Result2.Failure -> null
            }
            UserRepository.profileLiveData.value = profile

            val area = when (data) {
                is Result2.Success -> data.data.area
                is Result2.Failure -> null
            }
            UserRepository.areaLiveData.value = area
        }
    }
}
