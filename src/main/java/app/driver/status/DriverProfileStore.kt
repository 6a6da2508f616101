/*
 * Reads and writes driver profiles through the profile cache of the current user database. When
 * there is no database or no matching id, it returns an empty UserProfile.
 */
package app.driver.status

import com.dalveren.foody.driver.user.model.UserProfile
import database.UserDbProvider
import user.cache.UserProfileCache as UserProfileDao

class DriverProfileStore {
    fun getUserProfile(driverID: String): UserProfile {
        val profileDao = getProfileDao()
        val profile = profileDao
            ?.getAll()
            ?.firstOrNull(predicate = {
                it.id == driverID
            })
        return profile ?:
            UserProfile()
    }

    /**
     * Returns null when no current user database exists, so reads then give an empty profile and
     * saves do nothing.
     */
    fun getProfileDao(): UserProfileDao? = UserDbProvider.getCurrentUserDb()?.let { UserProfileDao }

    fun saveUserProfile(userProfile: UserProfile){
        getProfileDao()?.saveProfile(userProfile)
    }
}
