/*
 * Serves driver status, KYC status, the auto-accept setting and profile data to callers, wrapping
 * each value in a Result. Status and settings are read from and written to DriverStatusSpDelegate,
 * while profiles and areas go through DriverProfileStore and AreaStore. Every call except
 * cachedStatus returns Success, and cachedStatus fails only when no KYC status is cached.
 */
package app.driver.status

import app.common.LazyFactory
import app.login.LoginRepository
import checkin.TierStore
import checkin.UpdateWorkingStatusRequest
import checkin.UserProfileCache
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.dto.DriverStatus
import driver.dto.ProfileKycStatus
import kv.cache.Result2 as Result

class DriverStatusRepository(
    private val driverStatusStore: DriverStatusSpDelegate,
    private val driverProfileStore: DriverProfileStore,
    private val areaStore: AreaStore,
) {
    val driverApi: UserProfileCache by LazyFactory.create { UserProfileCache() }
    private val areaApi: TierStore by LazyFactory.create { TierStore() }

    fun saveStatus(status: ProfileKycStatus) {
        driverStatusStore.saveKycStatus(status)
    }

    fun saveDriverStatus(status: DriverStatus) {
        driverStatusStore.saveDriverStatus(status)
    }

    fun resetDriverStatus() {
        // Stores a default DriverStatus, so the delegate also records that status's check-in value
        // with a fresh timestamp.
        driverStatusStore.saveDriverStatus(DriverStatus())
    }

    fun getDriverStatus(): Result<DriverStatus> {
        return Result.Success(driverStatusStore.driverStatus)
    }

    val cachedStatus: Result<ProfileKycStatus>
        get() = driverStatusStore.cachedStatus?.let {
            Result.Success(it)
        } ?: Result.Failure(
            IllegalStateException("no cache")
        )

    suspend fun fetchUserProfile(): Result<UserProfileResponse> {
        val driverId = LoginRepository.getDataStore().getDriverId()
        // The id is converted to a string to compare with UserProfile.id, and a missing profile
        // comes back as an empty UserProfile.
        val profile = driverProfileStore.getUserProfile(driverId.toString())
        val areas = areaStore.getAll()
        val responseArea = areas?.firstOrNull {
            // A blank area_id never matches, so such a profile gets a null area even if an area
            // has a blank id.
            profile.area_id.isNotBlank() && profile.area_id == it.id
        }
        return Result.Success(data = UserProfileResponse(
            profile = profile,
            area = responseArea
        ))
    }

    suspend fun saveUserProfile(response: UserProfileResponse){
        driverProfileStore.saveUserProfile(response.profile)
        // The profile is always saved, but the area is saved only when the response carries one.
        val area = response.area ?: return
        areaStore.saveArea(area)
    }

    fun setAutoAccept(autoAccept: AutoAcceptStatus): Result<Boolean> {
        driverStatusStore.setAutoAccept(autoAccept)
        return Result.Success(true)
    }

    fun getAutoAcceptStatus(): Result<AutoAcceptStatus> = Result.Success(driverStatusStore.autoAcceptStatus)

    fun updateCheckIn(request: UpdateWorkingStatusRequest): Result<Boolean> {
        val isChecking = request.isCheckIn
        // Check-in is stored as 2 and check-out as 1. The delegate also falls back to 1 when the
        // cached check-in has expired.
        driverStatusStore.updateCheckInStatus(
            if (isChecking) 2 else 1
        )
        return Result.Success(isChecking)
    }
}
