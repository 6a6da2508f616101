package registration

import checkin.UserRepository

/**
 * What follows a driver's finished self-registration (GAUserInfo.updateDriverProfileStatus): the
 * driver's profile and status are loaded again, so the app shows the registered driver.
 */
object PostRegistrationAction {
    suspend fun run() {
        UserRepository.sync()
    }
}
