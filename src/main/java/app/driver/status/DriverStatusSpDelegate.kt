/*
 * Keeps driver status, KYC status, check-in state and the auto-accept setting in the user_profile
 * preferences. DriverStatus and ProfileKycStatus are stored as JSON strings. Check-in is also kept
 * as a separate int together with the time it was last written. Reading driverStatus replaces the
 * check-in value from the JSON with that separate int, which falls back to 1 once a day has passed
 * since the last write.
 */
package app.driver.status

import app.json.fromJsonString
import app.json.fromJsonStringType
import app.json.toJson
import app.log.LoggerFacade
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.google.gson.reflect.TypeToken
import driver.dto.DriverStatus
import driver.dto.ProfileKycStatus
import preference.LongPreference
import preference.PrefDelegate
import preference.PreferenceDelegate

class DriverStatusSpDelegate {
    var mUserStatus by PrefDelegate("user_profile", "K_USER_STATUS", "")
    var mKycStatusStore by PrefDelegate("user_profile", "K_PROFILE_UPDATE_KYC_STATUS", "")
    var mCheckInSp by PreferenceDelegate("user_profile", "K_USER_CHECK_IN_STATUS_INT", 1)
    var mLastCheckInUpdate by LongPreference("user_profile", "K_CHECK_IN_STATUS_LAST_UPDATE", 0L)
    var mAutoAcceptSchedule by PreferenceDelegate("user_profile", "K_AUTO_ACCEPT_SCHEDULE", AutoAcceptStatus.OFF.status)

    companion object {
        private const val TAG = "DriverStatusSpDelegate"
    }

    fun setAutoAccept(autoAccept: AutoAcceptStatus) {
        mAutoAcceptSchedule = autoAccept.status
    }

    val autoAcceptStatus: AutoAcceptStatus
        get() = when (mAutoAcceptSchedule) {
            AutoAcceptStatus.ON.status -> AutoAcceptStatus.ON
            AutoAcceptStatus.OFF.status -> AutoAcceptStatus.OFF
            AutoAcceptStatus.DISABLED.status -> AutoAcceptStatus.DISABLED
            else -> AutoAcceptStatus.OFF
        }

    fun updateCheckInStatus(checkInStatus: Int) {
        val json = mUserStatus
        // Without stored status JSON nothing is written, not even the separate check-in int or its
        // timestamp.
        if (json.isNullOrEmpty() || json.isBlank()) return
        Gsons.gson.fromJsonString(json, DriverStatus::class.java).apply {
            // Leaves without saving anything when parsing yields null.
            this ?: return
            helpCheckInStatus = checkInStatus
            saveCheckInStatus(checkInStatus)
            mUserStatus = toJson()
        }
    }

    fun saveDriverStatus(driverStatus: DriverStatus) {
        mUserStatus = driverStatus.toJson()
        saveCheckInStatus(driverStatus.helpCheckInStatus)
    }

    fun saveKycStatus(status: ProfileKycStatus) {
        val jsonStatus = status.toJson()
        LoggerFacade.d(TAG) { "saveProfileUpdateKycStatus() >>> $jsonStatus" }
        mKycStatusStore = jsonStatus
    }

    fun saveCheckInStatus(checkInStatus: Int) {
        mCheckInSp = checkInStatus
        // Every check-in write restarts the one-day expiry window used by isCheckInExpired.
        mLastCheckInUpdate = System.currentTimeMillis()
    }

    val driverStatus: DriverStatus
        get() {
            val json = mUserStatus
            if (!json.isNullOrEmpty() && json.isNotBlank()) {
                val status = Gsons.gson.fromJsonString(json, DriverStatus::class.java)
                if (status != null) {
                    // The separately stored check-in value overrides whatever the JSON holds.
                    status.helpCheckInStatus = resolveCheckInStatus()
                    return status
                }
            }
            return DriverStatus()
        }

    fun resolveCheckInStatus(): Int {
        // For example, a value saved 25 hours ago is older than 86400000 ms, so 1 is returned and
        // stored.
        if (isCheckInExpired) {
            LoggerFacade.i(TAG) { "Cached check-in status expired" }
            // The timestamp is left unchanged, so the status stays expired until the next
            // saveCheckInStatus call.
            mCheckInSp = 1
            return 1
        }
        return mCheckInSp
    }

    // The cached check-in status is valid for one day
    val isCheckInExpired: Boolean
        get() = System.currentTimeMillis() - mLastCheckInUpdate > 86400000L

    val cachedStatus: ProfileKycStatus?
        get() = Gsons.gson.fromJsonStringType(mKycStatusStore, object : TypeToken<ProfileKycStatus>() {}.type)
}
