package checkin

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.driver.status.DriverStatusSpDelegate
import app.user.remote.RemoteDriverDataSource
import com.dalveren.foody.driver.user.model.UserProfile
import driver.dto.DriverProfile
import driver.dto.DriverStatus
import kv.cache.Result2
import app.network2.BizException
import app.support2.GlobalConfig
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.common.network.BaseResponse
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * The driver's data at the server (RemoteDriverDataSource) for the repositories and pushes: profile,
 * status, check-in and the tier lookup, each handed back as a [Result2]. The last status fetched is
 * kept (statusFlow) and cached (DriverStatusSpDelegate).
 */
object DriverRepository {
    private val remote by lazy { RemoteDriverDataSource() }
    private val statusStore by lazy { DriverStatusSpDelegate() }
    private val statusFlow = MutableLiveData<Result2<DriverStatus>>()

    fun getStatusFlow(): LiveData<Result2<DriverStatus>> = statusFlow

    /** The status cached on the device (a default one when none is stored). */
    fun getCurrentStatus(): DriverStatus = statusStore.driverStatus

    @WorkerThread
    fun fetchDriverInfo(): Result2<DriverStatus> {
        val result = remote.getDriverStatus()
        if (result is Result2.Success) statusStore.saveDriverStatus(result.data)
        statusFlow.postValue(result)
        return result
    }

    /**
     * Fetches the status again so the check-in state follows the server; with isForceCheckin the
     * driver is checked in first.
     */
    @WorkerThread
    fun refreshCheckin(isForceCheckin: Boolean): Result2<DriverStatus> {
        if (isForceCheckin && remote.checkIn() is Result2.Success) {
            statusStore.updateCheckInStatus(2)
        }
        return fetchDriverInfo()
    }

    @WorkerThread
    fun getDriverProfile(): Result2<UserProfile> = when (val result = remote.fetchUserProfile()) {
        is Result2.Success -> Result2.Success(result.data.profile)
        is Result2.Failure -> result
    }

    @WorkerThread
    fun isShowTier(areaID: String): Result2<Boolean> = remote.isShowTierRemote(areaID)

    @WorkerThread
    fun getTierLevelInfo(areaID: String, currentTierLevel: Long): Result2<DriverProfile> =
        remote.getTierLevelInfoRemote(areaID, currentTierLevel)

    /** Fetches the driver's tier profile (level, ladder status, rating type) from the tiering service. */
    @WorkerThread
    fun postTierInfo(): Result2<ProfileRsp> = try {
        val url = "${GlobalConfig.instance.foodyBaseUrl}api/driver-tiering/profile"
        val response = remote.getNetworkService()?.doPost(url, JsonObject())
            ?: throw IllegalStateException("no network service")
        val body = response.body?.string()
        val rsp: BaseResponse<ProfileRsp>? =
            Gsons.gson.fromJson(body, object : TypeToken<BaseResponse<ProfileRsp>>() {}.type)
        val data = rsp?.data
        when {
            rsp == null -> Result2.Failure(IllegalStateException("empty tier profile response"))
            rsp.code != 0 -> Result2.Failure(BizException(rsp.code, rsp.msg))
            data == null -> Result2.Failure(IllegalStateException("tier profile missing"))
            else -> Result2.Success(data)
        }
    } catch (e: Exception) {
        Result2.Failure(e)
    }
}
