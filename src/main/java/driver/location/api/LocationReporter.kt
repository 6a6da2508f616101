/*
 * Sends a driver's GPS fixes to the server and keeps the local location table in step with the
 * results. The request builders stamp a location list with driver, device and platform details,
 * and the two blocking report calls send it through a lazily created Retrofit service, turning
 * every outcome into a Result2. reportLocations sends live fixes and, when the server does not
 * return code 0, saves them to the database with a failed status. reportHistoryLocations later
 * reads batches of stored rows, sends only those with valid coordinates, and deletes the fetched
 * rows once the server returns code 0.
 */
package driver.location.api

import androidx.annotation.WorkerThread
import app.chat.error.ResponseBodyNullException
import app.common.LazyFactory
import app.support2.GlobalConfig
import app.coroutines.AppDispatchers
import app.obtemex.MapNavigator
import app.errormonitor.AppErrorReporter
import app.log.LoggerFacade
import app.login.ApiInitLogMessage
import app.login.ApiInitLogMessageAlt
import app.login.LoginRepository
import app.login.LoginScope
import app.login.RetrofitUpdateLog
import app.servicelocator.ServiceLoader
import app.threading.LocationUtils
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.LocationRequest
import database.UserDbProvider
import gps.info.LocationResponse
import kv.cache.Result2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network4.ServerException

object LocationReporter {

    /**
     * Built on the first call to getApiService rather than when the object loads. A blank base URL
     * or a missing INetworkService throws IllegalArgumentException, and the report methods catch
     * that and return it as Failure.
     */
    private val apiService = LazyFactory.create {
        val baseUrl = GlobalConfig.getFoodyBaseUrl()
        if (baseUrl.isNullOrBlank()) {
            LoggerFacade.error("LocationBusiness", ApiInitLogMessage("empty base url"))
            throw IllegalArgumentException("empty base url")
        }
        val service = ServiceLoader.getService(INetworkService::class.java)
        if (service == null) {
            LoggerFacade.error("LocationBusiness", ApiInitLogMessageAlt("fail to get NetworkService"))
            throw IllegalArgumentException("fail to get NetworkService")
        }
        val retrofit = service.getRetrofitClient(baseUrl)
        LoggerFacade.info("LocationBusiness", RetrofitUpdateLog(baseUrl, retrofit))
        return@create retrofit.create(DriverLocationApi::class.java)
    }

    /**
     * 组装上报历史地理坐标的请求实体。
     */
    fun buildHistoryRequest(locations: List<LocationInfo>): HistoryLocationRequest {
        // Unlike buildLocationRequest, driverId is converted to a String here, and there is no
        // platform field.
        return HistoryLocationRequest(
            driverId = LoginRepository.getDataStore().getDriverId().toString(),
            userAgent = LocationUtils.userAgent,
            locations = locations,
            deviceInfo = LocationUtils.driverDeviceInfo,
            appVersion = "7.39.0"
        )
    }

    /**
     * 组装上报当前地理坐标的请求实体。
     */
    fun buildLocationRequest(locations: List<LocationInfo>): LocationRequest {
        return LocationRequest(
            driverId = LoginRepository.getDataStore().getDriverId(),
            userAgent = LocationUtils.userAgent,
            locationInfoList = locations,
            platform = LocationUtils.getPlatformType(),
            driverDeviceInfo = LocationUtils.driverDeviceInfo,
            appVersion = "7.39.0"
        )
    }

    /**
     * The first call runs the apiService factory, so it can throw. The report methods call it
     * inside their try blocks.
     */
    fun getApiService(): DriverLocationApi = apiService.value

    /**
     * 上报历史地理坐标信息到服务端。
     */
    @WorkerThread
    fun reportHistory(request: HistoryLocationRequest): Result2<LocationResponse> {
        // execute() blocks the calling thread, so this must not run on the main thread.
        // reportHistoryLocations moves it to the network dispatcher for that reason.
        try {
            val response = getApiService().postLocationHistory(request).execute()
            // Three ways to fail: a non-2xx status gives ServerException, a 2xx status with a null
            // body gives ResponseBodyNullException, and any thrown exception is returned as it is.
            // The server's own code field is not checked here; callers check it.
            return if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Result2.Success(body)
                } else {
                    LoggerFacade.error("LocationBusiness") { "report history location failed because response.body is invalid." }
                    Result2.Failure(ResponseBodyNullException())
                }
            } else {
                LoggerFacade.error("LocationBusiness") { "report history location failed. code=${response.code()}, msg=${response.message()}" }
                Result2.Failure(ServerException(response.message(), response.code()))
            }
        } catch (e: Exception) {
            LoggerFacade.error("LocationBusiness") { "report history location error. ${e.message}" }
            return Result2.Failure(e)
        }
    }

    /**
     * 上报地理坐标信息到服务端。
     */
    @WorkerThread
    fun reportLocation(request: LocationRequest): Result2<LocationResponse> {
        try {
            val response = getApiService().postLocation(request).execute()
            return if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // Called only on a successful status with a non-null body, and before the
                    // body's code is checked.
                    AppErrorReporter.reportLocation("0")
                    Result2.Success(body)
                } else {
                    LoggerFacade.error("LocationBusiness") { "report location failed because response.body is invalid." }
                    Result2.Failure(ResponseBodyNullException())
                }
            } else {
                LoggerFacade.error("LocationBusiness") { "report location failed. code=${response.code()}, msg=${response.message()}" }
                Result2.Failure(ServerException(response.message(), response.code()))
            }
        } catch (e: Exception) {
            LoggerFacade.error("LocationBusiness") { "report location error. ${e.message}" }
            return Result2.Failure(e)
        }
    }

    /**
     * 调用API上报传入的地理坐标信息，然后根据结果成功与否来决定数据表中对应的记录的状态。
     * 该本方法应该在背景线程中被执行。
     */
    @WorkerThread
    fun reportLocations(locations: List<LocationInfo>) {
        // Rounds the coordinates on the caller's own LocationInfo objects, so the caller sees the
        // rounded values afterwards. beforeScale is taken before rounding, so the log shows both
        // the original and the rounded values.
        for (loc in locations) {
            val beforeScale = loc.simpleInfo()
            loc.latitude = loc.latitude?.let { LocationUtils.roundCoordinate(it) }
            loc.longitude = loc.longitude?.let { LocationUtils.roundCoordinate(it) }
            loc.altitude = loc.altitude?.let { LocationUtils.roundCoordinate(it) }
            LoggerFacade.info("LocationBusiness") { "before scale: $beforeScale, after scale: ${loc.simpleInfo()}." }
        }
        val request = buildLocationRequest(locations)
        val resp = reportLocation(request)
        // On Failure, respCode is null and respMsg is "". Null is not 0, so transport errors go
        // down the same failure path as a server code other than 0.
        val respCode = (resp as? Result2.Success)?.data?.code
        val respMsg = (resp as? Result2.Success)?.data?.msg ?: ""
        val sb = StringBuilder()
        locations.forEach { sb.append("[${it.simpleInfo()}],") }

        // For example, a timeout gives respCode null: each location is marked failed with message
        // "" and saved. Only code 0 skips saving.
        if (respCode != 0) {
            // Error case, mark all locations in group for failure
            LoggerFacade.error("LocationBusiness") { "report location failed. code=$respCode, msg=$respMsg, locations=\n$sb." }
            // Runs without waiting, so this method returns before the failed status is set or the
            // rows are saved. Rows are not saved when currentUserDb is null.
            LoginScope.launch(AppDispatchers.background) {
                locations.forEach {
                    it.extraInfo?.updateStatus(false, respMsg)
                }
                try {
                    // Save all locations with failure status
                    UserDbProvider.currentUserDb?.locationDao()?.insertAndTrim(*locations.toTypedArray())
                } catch (t: Throwable) {
                    LoggerFacade.error("LocationBusiness") { "reportLocation() >>> insertAllWithLimit FAILED ${t.message}" }
                }
            }
        } else {
            // Success
            LoggerFacade.info("LocationBusiness") { "report location success: locations=$sb." }
        }
    }

    /**
     * 在后台线程上报缓存在本地数据表中未上报的历史坐标信息。
     */
    suspend fun reportHistoryLocations() = withContext(AppDispatchers.background) {
        // A null database and an empty result both end the call early with only a log line.
        val locations = UserDbProvider.currentUserDb?.locationDao()?.queryRecent(25)
        if (locations.isNullOrEmpty()) {
            LoggerFacade.info("LocationBusiness") { "there are no history locations need to be reported." }
            return@withContext
        }
        locations.forEach {
            if (!MapNavigator.isValidCoordinate(it.latitude, it.longitude)) {
                LoggerFacade.warn("LocationBusiness") { "reportHistoryLocation() >>> find invalid location data:${it.simpleInfo()}" }
            }
        }
        // Invalid rows are logged above but kept in locations, so the deletes below remove them
        // together with the valid ones.
        val validLocations = locations.filter { MapNavigator.isValidCoordinate(it.latitude, it.longitude) }
        if (validLocations.isEmpty()) {
            LoggerFacade.warn("LocationBusiness") { "reportHistoryLocation() >>> all locations are illegal in this group and delete in db them anyway" }
            // Deleted so that rows which can never be sent are not fetched again on every call.
            UserDbProvider.currentUserDb?.locationDao()?.delete(locations)
            return@withContext
        }

        val request = buildHistoryRequest(validLocations)
        LoggerFacade.info("LocationBusiness") { "need to report history location. request=$request." }
        val resp = withContext(AppDispatchers.network) { reportHistory(request) }
        val respCode = (resp as? Result2.Success)?.data?.code
        val respMsg = (resp as? Result2.Success)?.data?.msg
        // On failure nothing is deleted, so the same rows can be fetched and sent again on a later
        // call.
        if (respCode != 0) {
            LoggerFacade.error("LocationBusiness") { "report history location failed. code=$respCode, msg=$respMsg." }
        } else {
            LoggerFacade.info("LocationBusiness") { "report history location success." }
            // Deletes every fetched row, not just the valid ones sent. For example, 25 fetched
            // with 3 invalid means 22 are sent, and a code of 0 removes all 25.
            UserDbProvider.currentUserDb?.locationDao()?.delete(locations)
        }
    }
}
