/*
 * Wraps the driver-facing HTTP endpoints and turns each server reply into a Result2. Each call
 * gets the network service, sends a GET or POST to a URL built from the GlobalConfig base URL, and
 * hands the response to parseBody. parseBody opens the BaseResponse envelope into a NetworkResult,
 * and the caller maps that to Result2, logging failures on the way. Applicant, metadata, status
 * and accept-mode calls first check connectivity and fail fast with NoNetworkException.
 * fetchUserProfile is the only writer of profileJson, so getProfileJson returns null until a
 * profile fetch has succeeded. The open methods are thin delegates that subclasses can override.
 */
package app.user.remote

import androidx.annotation.WorkerThread
import app.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import app.common.LazyFactory
import configmanager.ConfigManager
import app.network4.NetworkUtils2
import driver.dto.ApplicantData
import driver.dto.AutoAcceptStatusDTO
import driver.dto.DriverProfile
import driver.dto.DriverStatus
import driver.dto.DriverWrapper
import driver.dto.ProfileKycStatus
import driver.dto.ShowTierResponse
import dto.TierLevelConfigs
import driver.dto.TierLevelConfigsReq
import app.entity.EntityApplicant
import app.chat.error.NetworkServiceNullException
import app.chat.error.ResponseDataNullException
import failure.ResultException
import app.support2.GlobalConfig
import json.fromJsonElement
import json.putNumber
import json.toJsonObject
import json.toJsonString
import app.log.LoggerFacade
import mapper.AutoAcceptStatusMapper
import app.network2.BizException
import app.network2.HttpException
import network.NetworkResult
import app.network2.emptyClassName
import network4.NoNetworkException
import okhttp3.Response
import kv.cache.Result2
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import checkin.UpdateWorkingStatusRequest

/**
 * Declared open so that the open delegate methods below can be overridden, for example to replace
 * network calls with other sources.
 */
open class RemoteDriverDataSource {

    /**
     * Looked up on the first read of value and reused after that by checkIn, checkOut, the KYC and
     * tier calls and getNetworkService; the other methods ask ServiceLoader for the service again
     * on every call.
     */
    private val networkServiceLazy: Lazy<INetworkService?> = LazyFactory.noThreadSafe {
        ServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * Holds the last successful profile payload serialized back to JSON; a failed fetch leaves the
     * previous value in place.
     */
    private var profileJson: String? = null

    private val profileSource = UserProfileRemoteDataSource()

    companion object {
        private const val TAG = "RemoteUserDataSource"

        // The functions read the base URL from GlobalConfig on every call, while the val
        // properties capture it once, when this object is first initialised, so a later base URL
        // change only reaches the function-built URLs.
        object Endpoints {
            fun applicantsUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/applicants"
            }

            fun autoTakeUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/auto-take"
            }

            fun manualTakeUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/manual-take"
            }

            fun checkInUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/checkin"
            }

            fun checkOutUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/checkout"
            }

            fun statusUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/status"
            }

            val selfUpdateProfileUrl =
                "${GlobalConfig.instance.foodyBaseUrl}api/driver/self-update-profile"

            /**
             * The %s placeholder is filled with the area id through String.format in
             * isShowTierRemote.
             */
            private val isShowTierUrl =
                "${GlobalConfig.instance.foodyBaseUrl}api/driver-tiering/is-show-tier?area_id=%s"

            fun isShowTierUrl(): String {
                return isShowTierUrl
            }

            val tierLevelConfigsUrl =
                "${GlobalConfig.instance.foodyBaseUrl}api/driver-tiering/tier-level-configs"

            fun autoAcceptConfigUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/auto-accept-config"
            }

            fun metadataUrl(): String {
                return "${GlobalConfig.instance.foodyBaseUrl}api/driver/metadata"
            }
        }
    }

    /**
     * Each subclass pins the full generic BaseResponse<T> type so that Gson can deserialize the
     * data field into the concrete type; a plain class literal would lose T to erasure.
     */
    private class ApplicantsResponseType : TypeToken<BaseResponse<JsonObject>>()
    private class AutoTakeResponseType : TypeToken<BaseResponse<Empty>>()
    private class ManualTakeResponseType : TypeToken<BaseResponse<Empty>>()
    private class CheckInResponseType : TypeToken<BaseResponse<Empty>>()
    private class CheckOutResponseType : TypeToken<BaseResponse<Empty>>()
    private class SelfUpdateProfileResponseType :
        TypeToken<BaseResponse<ProfileKycStatus>>()

    private class IsShowTierResponseType : TypeToken<BaseResponse<ShowTierResponse>>()
    private class TierLevelConfigsResponseType :
        TypeToken<BaseResponse<TierLevelConfigs>>()

    private class AutoAcceptConfigResponseType :
        TypeToken<BaseResponse<AutoAcceptStatusDTO>>()
    private class DriverStatusResponseType :
        TypeToken<BaseResponse<DriverStatus>>()
    private class DriverMetadataResponseType :
        TypeToken<BaseResponse<DriverWrapper>>()

    // Unwraps the BaseResponse envelope of an HTTP response into a NetworkResult
    private fun <T : Any> Response?.parseBody(clz: Class<T>, tt: TypeToken<BaseResponse<T>>): NetworkResult<T> {
        /**
         * A null receiver, which is what the callers pass when the service lookup or the request
         * gave null, becomes an HttpException "Request failed" instead of a
         * NetworkServiceNullException.
         */
        if (this == null) {
            return NetworkResult.Failure(HttpException(message = "Request failed"))
        }
        /**
         * For a non-2xx status the body is closed without being read, and the HTTP status code and
         * message are carried in the failure.
         */
        if (!isSuccessful) {
            body?.close()
            return NetworkResult.Failure(HttpException(code, message))
        }
        /**
         * Wrapping the body read and the Gson parse here means that any exception thrown by either
         * becomes a Failure whose HttpException keeps the original as its cause.
         */
        val parsed = runCatching<NetworkResult<T>> {
            val bodyString = body?.string()
            if (bodyString.isNullOrEmpty()) {
                NetworkResult.Failure(HttpException(message = "Response body is empty"))
            } else {
                val baseResponse: BaseResponse<T>? = Gsons.gson.fromJson(bodyString, tt.type)
                if (baseResponse == null) {
                    NetworkResult.Failure(HttpException(message = "Response body is empty"))
                } else if (baseResponse.code != 0) {
                    NetworkResult.Failure(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                } else if (clz.name == emptyClassName) {
                    @Suppress("UNCHECKED_CAST")
                    NetworkResult.Success(Empty() as T)
                } else {
                    // For every other type a code of 0 still requires non-null data; for example
                    // {"code":0,"data":null} becomes a Failure here.
                    val data = baseResponse.data
                    if (data == null) {
                        NetworkResult.Failure(HttpException(message = "Response data filed required nonNull but null"))
                    } else {
                        NetworkResult.Success(data)
                    }
                }
            }
        }
        /**
         * A result produced inside the block is returned as is; only an exception thrown inside it
         * takes the second branch and is wrapped as the HttpException cause.
         */
        return parsed.getOrNull()
            ?: parsed.exceptionOrNull()?.let { NetworkResult.Failure<T>(HttpException(cause = it)) }
            ?: NetworkResult.Failure(HttpException(message = "Unknown Error"))
    }

    /**
     * Delegates to profileSource and checks the envelope itself. Code 0 with data caches the JSON
     * and succeeds, code 0 without data gives ResponseDataNullException, and any other code gives
     * BizException. Failures from the source pass through, and any other Result2 subtype becomes
     * IllegalStateException.
     */
    fun fetchUserProfile(): Result2<UserProfileResponse> {
        return when (val result = profileSource.fetchUserProfile()) {
            is Result2.Success -> {
                val response = result.data
                if (response.code == 0) {
                    val data = response.data
                    if (data != null) {
                        profileJson = data.toJsonString()
                        Result2.Success(data)
                    } else {
                        Result2.Failure(ResponseDataNullException())
                    }
                } else {
                    Result2.Failure(BizException(result.data.code, result.data.msg))
                }
            }
            is Result2.Failure -> result
            else -> Result2.Failure(IllegalStateException())
        }
    }

    /**
     * Runs fetchUserProfile directly in the caller's coroutine without switching dispatcher; it
     * exists as an open suspend hook for overriding.
     */
    open suspend fun getUserProfile(): Result2<UserProfileResponse> {
        return fetchUserProfile()
    }

    /**
     * Forwards the raw applicant JSON to the React Native side as "applicantEvent"; nothing is
     * sent if no IReactService is registered.
     */
    private fun emitApplicantUpdateEvent(jsonObject: JsonObject) {
        ServiceLoader.getService(IReactService::class.java)
            ?.emitEventToRN("applicantEvent", jsonObject.toString())
    }

    fun getApplicant(emitEvent: Boolean): Result2<EntityApplicant> {
        val result = fetchApplicant(emitEvent)
        return result
    }

    /**
     * Keeps the payload as a JsonObject so that it can be mapped to ApplicantData and also
     * forwarded to React Native unchanged. The event is sent before the null check, so it fires
     * even when driverApplicant is missing. Any request failure is replaced by
     * ResultException("getApplicant failed"), and the original error is dropped.
     */
    fun fetchApplicant(emitEvent: Boolean): Result2<EntityApplicant> {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)) {
            return Result2.Failure(NoNetworkException())
        }
        val response = ServiceLoader.getService(INetworkService::class.java)
            ?.doGet(Endpoints.applicantsUrl())
        return when (val result = response.parseBody(JsonObject::class.java, ApplicantsResponseType())) {
            is NetworkResult.Success -> {
                val json = result.data
                val driverData = ConfigManager.instance.gson.fromJsonElement(json, ApplicantData::class.java)
                val applicant = driverData?.driverApplicant
                if (emitEvent) {
                    emitApplicantUpdateEvent(json)
                }
                if (applicant == null) {
                    Result2.Failure(ResultException("applicant = null"))
                } else {
                    Result2.Success(applicant)
                }
            }
            is NetworkResult.Failure -> Result2.Failure(ResultException("getApplicant failed"))
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * There is no connectivity check here; the DTO is turned into the domain AutoAcceptStatus by
     * AutoAcceptStatusMapper, and the original error is returned on failure.
     */
    fun getAutoAcceptFromNetwork(): Result2<AutoAcceptStatus> {
        val response = ServiceLoader.getService(INetworkService::class.java)
            ?.doGet(Endpoints.autoAcceptConfigUrl())
        return when (val result = response.parseBody(AutoAcceptStatusDTO::class.java, AutoAcceptConfigResponseType())) {
            is NetworkResult.Success -> {
                val data = result.data
                LoggerFacade.debug(TAG) { "getAutoAcceptFromNetwork() >>> success. $data" }
                Result2.Success(AutoAcceptStatusMapper.map(data))
            }
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "getAutoAcceptFromNetwork() >>> failed, error: ${error.message}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * The elvis returns NetworkServiceNullException before parsing when the service is missing or
     * doGet gives null, unlike the sibling methods, which let parseBody turn a null into "Request
     * failed".
     */
    fun getDriverFromNetwork(): Result2<DriverWrapper> {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)) {
            return Result2.Failure(NoNetworkException())
        }
        LoggerFacade.info(TAG) { "fetchDriverMetaData() >>> post meta data " }
        val response = ServiceLoader.getService(INetworkService::class.java)
            ?.doGet(Endpoints.metadataUrl())
            ?: return Result2.Failure(NetworkServiceNullException())
        return when (val result = response.parseBody(DriverWrapper::class.java, DriverMetadataResponseType())) {
            is NetworkResult.Success -> {
                val data = result.data
                LoggerFacade.info(TAG) { "fetchDriverMetaData() >>> fetch api/driver/metadata success:\n${data}" }
                Result2.Success(data)
            }
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "fetchDriverMetaData() >>> fail to fetch api/driver/metadata:\n${error}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * Fetches the current driver status after the connectivity check and returns the parsed
     * DriverStatus unchanged.
     */
    fun getDriverStatusFromNetwork(): Result2<DriverStatus> {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)) {
            return Result2.Failure(NoNetworkException())
        }
        val response = ServiceLoader.getService(INetworkService::class.java)
            ?.doGet(Endpoints.statusUrl())
        return when (val result = response.parseBody(DriverStatus::class.java, DriverStatusResponseType())) {
            is NetworkResult.Success -> {
                val data = result.data
                LoggerFacade.info(TAG) { "get driver status success. status: $data" }
                Result2.Success(data)
            }
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "fetch accept order mode failed. ${error.message}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * POSTs an empty form map; the endpoint returns no data, so success is reported simply as
     * true.
     */
    fun enableManualAccept(): Result2<Boolean> {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)) {
            return Result2.Failure(NoNetworkException())
        }
        val response = ServiceLoader.getService(INetworkService::class.java)
            ?.doPost(Endpoints.manualTakeUrl(), emptyMap<String, String>())
        return when (val result = response.parseBody(Empty::class.java, ManualTakeResponseType())) {
            is NetworkResult.Success -> {
                LoggerFacade.info(TAG) { "change to manual accept mode success." }
                Result2.Success(true)
            }
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "change to manual accept mode failed. ${error.message}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * Mirrors enableManualAccept against the auto-take endpoint.
     */
    fun enableAutoAccept(): Result2<Boolean> {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)) {
            return Result2.Failure(NoNetworkException())
        }
        val response = ServiceLoader.getService(INetworkService::class.java)
            ?.doPost(Endpoints.autoTakeUrl(), emptyMap<String, String>())
        return when (val result = response.parseBody(Empty::class.java, AutoTakeResponseType())) {
            is NetworkResult.Success -> {
                LoggerFacade.info(TAG) { "change to auto accept mode success." }
                Result2.Success(true)
            }
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "change to auto accept mode failed. ${error.message}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * ON goes to auto-take and OFF to manual-take; DISABLED is rejected locally and no request is
     * sent.
     */
    open fun setAutoAcceptStatus(
        autoAccept: AutoAcceptStatus
    ): Result2<Boolean> {
        return when (autoAccept) {
            AutoAcceptStatus.ON -> enableAutoAccept()
            AutoAcceptStatus.OFF -> enableManualAccept()
            AutoAcceptStatus.DISABLED -> Result2.Failure(Exception("UnSupport toggle to disabled"))
        }
    }

    /**
     * Sends {"anti_fraud":{"sps_df":fingerprint}}, with an empty string when no device fingerprint
     * is available. The annotation marks the method for calls off the main thread.
     */
    @WorkerThread
    fun checkIn(): Result2<Boolean> {
        val jsonObject = JsonObject().also {
            it.addProperty("sps_df", SpsSecurity.getDeviceFingerPrint() ?: "")
        }
        val body = JsonObject().also {
            it.add("anti_fraud", jsonObject)
        }
        val response = networkServiceLazy.value
            ?.doPost(
                Endpoints.checkInUrl(),
                body
            )
        return when (val result = response.parseBody(Empty::class.java, CheckInResponseType())) {
            is NetworkResult.Success -> Result2.Success(true)
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "checkIn() throws an ${error.javaClass.simpleName}, msg: ${error.message}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * The reason is sent as a JSON number; for example checkoutReason 2 gives
     * {"check_out_reason":2}.
     */
    @WorkerThread
    fun checkOut(checkoutReason: Int): Result2<Boolean> {
        val url = Endpoints.checkOutUrl()
        val response = networkServiceLazy.value
            ?.doPost(
                url,
                JsonObject().putNumber("check_out_reason", checkoutReason)
            )
        return when (val result = response.parseBody(Empty::class.java, CheckOutResponseType())) {
            is NetworkResult.Success -> Result2.Success(true)
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "checkOut() throws an ${error.javaClass.simpleName}, msg: ${error.message}" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * Chooses check-in or check-out from the request; checkoutReason is ignored when isCheckIn is
     * true.
     */
    open fun submitAttendance(request: UpdateWorkingStatusRequest): Result2<Boolean> {
        return if (request.isCheckIn) {
            checkIn()
        } else {
            checkOut(request.checkoutReason)
        }
    }

    open fun getAutoAcceptConfig(): Result2<AutoAcceptStatus> {
        return getAutoAcceptFromNetwork()
    }

    /**
     * Returns null until fetchUserProfile has succeeded at least once.
     */
    fun getProfileJson(): String? {
        return profileJson
    }

    /**
     * Reading this resolves the lazy service lookup if it has not happened yet.
     */
    fun getNetworkService(): INetworkService? {
        return networkServiceLazy.value
    }

    open fun getDriverMetadata(): Result2<DriverWrapper> {
        return getDriverFromNetwork()
    }

    open fun getDriverStatus(): Result2<DriverStatus> {
        return getDriverStatusFromNetwork()
    }

    /**
     * There is no connectivity check; the URL is the one captured when Endpoints was initialised.
     */
    open fun getProfileUpdateKycStatus(): Result2<ProfileKycStatus> {
        val response = networkServiceLazy.value?.doGet(Endpoints.selfUpdateProfileUrl)
        return when (val result = response.parseBody(ProfileKycStatus::class.java, SelfUpdateProfileResponseType())) {
            is NetworkResult.Success -> Result2.Success(result.data)
            is NetworkResult.Failure -> {
                val error = result.error
                LoggerFacade.error(TAG) { "getProfileUpdateKycStatus() >>> failed with $error" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(NetworkServiceNullException())
        }
    }

    /**
     * The area id is put into the query unencoded; for example areaId "12" gives
     * ...is-show-tier?area_id=12. A missing service or a null response both fall through to the
     * outer elvis and give NetworkServiceNullException. Success returns only
     * hasDriverTierEntrance.
     */
    open fun isShowTierRemote(areaId: String): Result2<Boolean> {
        return networkServiceLazy.value?.run {
            val url = Endpoints.isShowTierUrl()
                .format(areaId)
            doGet(url)?.let { response ->
                when (val result = response.parseBody(ShowTierResponse::class.java, IsShowTierResponseType())) {
                    is NetworkResult.Success -> Result2.Success(result.data.hasDriverTierEntrance)
                    is NetworkResult.Failure -> {
                        val error = result.error
                        LoggerFacade.error(TAG) { "isShowTier() throws an ${error.javaClass.simpleName}, msg: ${error.message}" }
                        Result2.Failure(error)
                    }
                    else -> Result2.Failure(NetworkServiceNullException())
                }
            }
        }
            ?: Result2.Failure(NetworkServiceNullException())
    }

    /**
     * Asks for a single level, so level 3 sends driver_tier_levels [3]. The first returned config
     * is taken without checking its level, and an empty configs list gives IllegalStateException.
     */
    open fun getTierLevelInfoRemote(areaId: String, level: Long): Result2<DriverProfile> {
        return networkServiceLazy.value?.run {
            val url = Endpoints.tierLevelConfigsUrl
            val req = TierLevelConfigsReq(
                area_id = areaId,
                driver_tier_levels = listOf(level),
            )
            doPost(url, req.toJsonObject())?.let { response ->
                when (val result = response.parseBody(TierLevelConfigs::class.java, TierLevelConfigsResponseType())) {
                    is NetworkResult.Success -> {
                        val levelInfo = result.data.configs.firstOrNull()
                        if (levelInfo == null) {
                            Result2.Failure(IllegalStateException("Target level $level info not found"))
                        } else {
                            Result2.Success(levelInfo)
                        }
                    }
                    is NetworkResult.Failure -> {
                        val error = result.error
                        LoggerFacade.error(TAG) { "getTierLevelInfo() throws an ${error}" }
                        Result2.Failure(error)
                    }
                    else -> Result2.Failure(NetworkServiceNullException())
                }
            }
        }
            ?: Result2.Failure(NetworkServiceNullException())
    }
}
