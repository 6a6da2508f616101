/*
 * Stores user profiles as JSON strings in a multi-process MMKV store, keyed by profile id, and
 * reads all of them back.
 */
package user.cache

import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.user.model.UserProfile
import com.tencent.mmkv.MMKV

object UserProfileCache {
    /**
     * Create cache file
     */
    private val profileStore: MMKV = MMKV.mmkvWithID("USER_PROFILE", MMKV.MULTI_PROCESS_MODE)

    /**
     * Returns null only when the store gives no key list; entries whose stored JSON decodes to
     * null are dropped.
     */
    internal fun getAll(): List<UserProfile>? {
        return profileStore.allKeys()?.map {
            val profileJson = profileStore.getString(it, null)
            profileJson.safelyFromJson<UserProfile>()
        }?.mapNotNull {
            it
        }
    }

    /**
     * Saving a profile whose id is already stored replaces the earlier entry.
     */
    internal fun saveProfile(userProfile: UserProfile) {
        val profileJson = userProfile.toJson()
        profileStore.putString(userProfile.id, profileJson).apply()
    }

}
