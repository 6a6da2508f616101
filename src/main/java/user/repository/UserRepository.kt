package user.repository

import androidx.annotation.WorkerThread
import app.consent.ConsentManager
import app.driver.status.AreaStore
import app.driver.status.DriverProfileStore
import app.driver.status.DriverStatusRepository
import app.driver.status.DriverStatusSpDelegate
import app.entity.EntityApplicant
import app.log.LoggerFacade
import checkin.DriverProfileNavigator
import checkin.UpdateWorkingStatusRequest
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import dispatchers.AppDispatchers
import driver.dto.DriverProfile
import driver.dto.DriverStatus
import driver.dto.DriverWrapper
import driver.dto.ProfileKycStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kv.cache.Result2 as Result

/**
 * Repository for the driver's user data, backed by a local cache and the remote API.
 */
class UserRepository {

    // Data sources (lazy initialization)
    private val remoteSourceLazy = fastLazy { DriverProfileNavigator.createHelper() }
    /**
     * Each source is built on first use, not when the repository is created.
     */
    private val localSourceLazy = fastLazy { DriverStatusRepository(DriverStatusSpDelegate(), DriverProfileStore(), AreaStore()) }

    private val remoteSource get() = remoteSourceLazy.value
    private val localSource get() = localSourceLazy.value

    // ==================== AUTO-ACCEPT LOGIC ====================

    /**
     * Observe auto-accept status.
     * Emits local cached data first, then fetches fresh data from remote.
     *
     * @return Flow that emits AutoAcceptStatus results
     */
    suspend fun observeAutoAcceptStatus(): Flow<Result<AutoAcceptStatus>> {
        return flow<Result<AutoAcceptStatus>> {
            // 1. Emit local cache
            val cachedResult = localSource.getAutoAcceptStatus()
            // The cache is emitted before the remote call so collectors get a value at once. They
            // may then receive a Failure after an earlier Success, and should keep the cached
            // value in that case.
            emit(cachedResult)

            // 2. Fetch remote
            val remoteResult = remoteSource.getAutoAcceptConfig()
            if (remoteResult is Result.Success) {
                // The cache is overwritten only on success, so a failed fetch leaves the previous
                // cached status in place.
                localSource.setAutoAccept(remoteResult.data)
            }
            emit(remoteResult)
        }
            .flowOn(AppDispatchers.io())
            .catch { e ->
                LoggerFacade.error(TAG) { "getAutoAcceptStatus() >>> FLOW exception! ${e.message}" }
                // catch sits after flowOn, so it handles failures from the IO-side cache reads and
                // remote calls, but not exceptions thrown by the collector. Any Throwable is
                // wrapped in an Exception so it fits Result.Failure.
                emit(Result.Failure(Exception(e)))
            }
    }

    /**
     * Get currently cached auto-accept status.
     */
    fun getAutoAcceptStatus(): AutoAcceptStatus {
        val cached = localSource.getAutoAcceptStatus()
        return if (cached is Result.Success) {
            cached.data
        } else {
            // A cache miss or read failure is treated as auto-accept being OFF.
            AutoAcceptStatus.OFF
        }
    }

    /**
     * Update auto-accept status (both remote and local).
     *
     * @param status The new auto-accept status to set
     * @return Result of the remote update
     */
    suspend fun updateAutoAccept(status: AutoAcceptStatus): Result<Boolean> {
        val remoteResult = remoteSource.setAutoAcceptStatus(status)
        if (remoteResult is Result.Success) {
            // Local state changes only after the server accepts the change. On failure the cache
            // keeps the old status, and the caller gets the remote Failure.
            localSource.setAutoAccept(status)
        }
        return remoteResult
    }

    // ==================== PROFILE KYC STATUS LOGIC ====================

    /**
     * Observe profile update KYC status.
     *
     * @return Flow that emits ProfileKycStatus results
     */
    suspend fun observeProfileUpdateKycStatus(): Flow<Result<ProfileKycStatus>> {
        return flow<Result<ProfileKycStatus>> {
            // 1. Emit local cache
            val cachedResult = localSource.cachedStatus
            emit(cachedResult)

            // 2. Fetch remote
            val remoteResult = remoteSource.getProfileUpdateKycStatus()
            if (remoteResult is Result.Success) {
                localSource.saveStatus(remoteResult.data)
            }
            emit(remoteResult)
        }
            .flowOn(AppDispatchers.io())
            .catch { e ->
                LoggerFacade.error(TAG) { "getProfileUpdateKycStatus() >>> FLOW exception! ${e.message}" }
                // Same handling as the auto-accept flow: upstream errors are logged and turned
                // into one Failure emission, after which the flow completes.
                emit(Result.Failure(Exception(e)))
            }
    }

    /**
     * Fetch user profile with a callback.
     *
     * @param onResult Called with the local result, then with the remote result
     * @return The remote result
     */
    suspend fun fetchUserProfileWithCallbacks(
        onResult: suspend (data: Result<UserProfileResponse>) -> Unit
    ): Result<UserProfileResponse> {
        // Local
        val localResult = localSource.fetchUserProfile()
        LoggerFacade.debug(TAG) { "onResult from local" }
        // onResult is awaited here, so the remote request does not start until the callback for
        // the local result returns.
        onResult(localResult)

        // Remote
        val remoteResult = remoteSource.getUserProfile()
        if (remoteResult is Result.Success) {
            // The profile, the area id and the refresh flag change only on a successful remote
            // fetch. The area id is saved only when getProfileJson returns non-null.
            localSource.saveUserProfile(remoteResult.data)
            remoteSource.getProfileJson()?.let {
                localSource.driverApi.userProfileRawRsp = it
            }
            ConsentManager.setProfileRefreshAfterUpdate(true)
        }
        LoggerFacade.debug(TAG) { "onResult from remote" }
        onResult(remoteResult)
        return remoteResult
    }

    // ==================== CONVENIENCE METHODS ====================

    /**
     * Helper to get cached user profile.
     */
    suspend fun getUserProfile(): UserProfileResponse {
        val result = localSource.fetchUserProfile()
        // With no cached profile, a default UserProfileResponse is returned instead of an error.
        return if (result is Result.Success) result.data else UserProfileResponse()
    }

    /**
     * Fetch area info with callbacks.
     *
     * @param onResult Called with the local result, then with the remote result
     * @param onCompare Called with the local and the remote data once both are fetched
     * @return The remote result
     */
    suspend fun fetchAreaInfoWithCallbacks(
        onResult: suspend (Result<DriverStatus>) -> Unit,
        onCompare: suspend (local: DriverStatus?, remote: DriverStatus?) -> Unit
    ): Result<DriverStatus> {
        // Local
        val localResult = localSource.getDriverStatus()
        // The local result goes to onResult as its primaryStatus, while the remote result below
        // goes as its secondaryStatus. The same callback therefore sees two different projections.
        onResult(toPrimaryResult(localResult))

        // Remote
        val remoteResult = remoteSource.getDriverStatus()
        if (remoteResult is Result.Success) {
            // The full remote DriverStatus is cached, not the secondary projection passed to
            // onResult.
            localSource.saveDriverStatus(remoteResult.data)
        }
        onResult(toSecondaryResult(remoteResult))

        // onCompare gets the unmapped data, with null for whichever side failed. Both are null if
        // neither lookup succeeded.
        onCompare(
            (localResult as? Result.Success)?.data,
            (remoteResult as? Result.Success)?.data
        )
        return remoteResult
    }

    /**
     * Get cached driver status (area info).
     */
    fun getCachedArea(): DriverStatus {
        val result = localSource.getDriverStatus()
        // With no cached status, a default DriverStatus is returned.
        return if (result is Result.Success) result.data else DriverStatus()
    }

    fun clearUserProfileCache() {
        LoggerFacade.debug(TAG) { "clearUserProfileCache()" }
        localSource.resetDriverStatus()
    }

    private fun toPrimaryResult(result: Result<DriverStatus>): Result<DriverStatus> {
        return when (result) {
            is Result.Success -> Result.Success(result.data.primaryStatus)
            is Result.Failure -> result
        }
    }

    private fun toSecondaryResult(result: Result<DriverStatus>): Result<DriverStatus> {
        return when (result) {
            is Result.Success -> Result.Success(result.data.secondaryStatus)
            is Result.Failure -> result
        }
    }

    companion object {
        private const val TAG = "UserRepo"
    }

    // ==================== TIERING LOGIC ====================

    /**
     * Check via the remote API whether the tier entrance should be shown for an area.
     *
     * @param areaId The area ID to check tier for
     * @return Result containing true if tiering should be shown
     */
    @WorkerThread
    fun fetchIsShowTierWithCache(areaId: String): Result<Boolean> {
        when (val result = remoteSource.isShowTierRemote(areaId)) {
            is Result.Success -> {
                LoggerFacade.info("[Tiering]") {
                    "fetchIsShowTierWithCache() >>> save `is-show-tier` result[${result.data}] for area[$areaId]"
                }
                return Result.Success(result.data)
            }
            is Result.Failure -> {
                // A Failure may carry no exception, so a descriptive one is supplied and callers
                // always get a non-null exception.
                val exception = result.exception
                    ?: IllegalStateException("get tier entrance status failed")
                return Result.Failure(exception)
            }
        }
    }

    /**
     * Get tier info for a specific level.
     *
     * @param areaId The area ID
     * @param rank The tier rank level
     * @return Result containing DriverProfile if success, Failure otherwise
     */
    @WorkerThread
    fun fetchTierDetail(areaId: String, rank: Long): Result<DriverProfile> {
        return remoteSource.getTierLevelInfoRemote(areaId, rank)
    }

    /**
     * Get tier applicant entries.
     *
     * @return Result containing EntityApplicant if success, Failure otherwise
     */
    fun fetchTierEntries(forceRefresh: Boolean): Result<EntityApplicant> {
        return remoteSource.getApplicant(forceRefresh)
    }

    /**
     * Get driver metadata.
     *
     * @return Result containing DriverWrapper if success, Failure otherwise
     */
    @WorkerThread
    fun fetchAreaList(): Result<DriverWrapper> {
        return remoteSource.getDriverMetadata()
    }

    suspend fun submitProfileUpdate(
        request: UpdateWorkingStatusRequest,
        onSuccess: suspend (Result.Success<Boolean>) -> Unit,
        onError: suspend (Result.Failure) -> Unit
    ): Result<Boolean> {
        val result = remoteSource.submitAttendance(request)
        when (result) {
            is Result.Success -> {
                // The check-in is stored locally before onSuccess runs, so the callback already
                // sees the updated cache.
                localSource.updateCheckIn(request)
                onSuccess(result)
            }
            is Result.Failure -> onError(result)
        }
        return result
    }

    /**
     * Get cached area ID.
     *
     * @return Current area ID
     */
    fun getCachedAreaId(): String = localSource.driverApi.areaId
}
