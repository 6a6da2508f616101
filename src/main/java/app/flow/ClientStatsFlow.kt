/*
 * Runs one login step that registers this device with the core server: it gathers device, push,
 * location, network and fingerprint data into a ClientStats message, sends it as a
 * ClientStatsCommand and suspends until ResponseCallback resumes it with a ClientStatsResponse.
 * next() drives the request and keeps the outcome in result, which value and the status properties
 * read. Reading any of them before next() has run throws, because result is lateinit.
 */
package app.flow

import kotlin.reflect.KClass
import android.app.Application
import android.os.Build
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.core.app.NotificationManagerCompat
import app.AppContextHolder
import app.broadcast.AppInfoProvider2
import app.api.ApiResult
import app.device5.DeviceIdUtils
import app.errormonitor.AppErrorReporter
import app.language.LanguageManager
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import app.login.LoginRepository
import app.network4.NetworkUtils2
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import action2.AppRuntime
import callback2.MessageCallback
import com.garena.tcpcore.exception.TCPError
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStats
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsCommand
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse
import dispatcher.AppDispatchers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import network.NetworkUtil
import report.EventReporter

/**
 * 1.发送ClientStats请求
 * 2.请求成功时, 将返回的client.id交给LoginRepository
 * 3.请求失败时, 如果缓存存在client.id, 也认为上报成功, 否则上报失败.
 */
class ClientStatsFlow : LoginStep<ClientStatsResponse> {

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean {
        return false
    }

    override val isComplete: Boolean
        get() = result.errcode == TCPError.TIMEOUT.ordinal

    override val isCancelled: Boolean
        get() = result.errcode == TCPError.NONE.ordinal

    override val value: ClientStatsResponse
        get() = result

    private lateinit var result: ClientStatsResponse

    @AnyThread
    override suspend fun next(): LoginStep<ClientStatsResponse> {
        // fireImpl either returns early without sending or waits for the server callback. Any
        // errcode other than the NONE ordinal, including the locally built TIMEOUT responses, goes
        // to the cached-id check below.
        result = fireImpl()
        if (result.errcode != TCPError.NONE.ordinal) {
            LoggerFacade.info(TAG) { "fireImpl() >>> clientstat failed, check if have cached clientid" }
            val cachedClientId: String? = LoginRepository.dataStore.getClientId()
            if (!cachedClientId.isNullOrEmpty()) {
                LoggerFacade.info(TAG) { "fire() >>> already have cached client id, just ignore the error" }
                // The replacement keeps the original requestid and sets the NONE ordinal with a
                // null debug message. For example, a TIMEOUT response plus a cached id "abc"
                // becomes a NONE response whose clientid is "abc".
                result = ClientStatsResponse(
                    result.requestid,
                    TCPError.NONE.ordinal,
                    null,
                    cachedClientId
                )
            } else {
                // This is reached only when the request failed and the data store has no usable
                // client id, whether null or empty.
                AppErrorReporter.instance.reportLogin("2")
                LoggerFacade.info(TAG) { "fire() >>> don't have any cached client id, so client stats failed" }
            }
        }
        // The step returns itself, so the caller reads the response through value.
        return this
    }

    private suspend fun buildClientStats(): ClientStats {
        val context = AppContextHolder.accessor.context
        // The report channel and id are those the app's log reports carry (its channel and session id).
        val reporter = AppInfoProvider2()
        // Without a known location, lng and lat are sent as 0.
        var longitude = 0f
        var latitude = 0f
        LocationRepoDispatcher.getLastLocation()?.let {
            longitude = it.longitude.toFloat()
            latitude = it.latitude.toFloat()
        }
        // Uptime is sampled around the fingerprint wait so that the log shows how long it took.
        val start = SystemClock.uptimeMillis()
        val spsFingerPrint = try {
            // The wait is bounded at 10*1000 = 10,000 ms. A timeout is logged and yields null. The
            // elvis then turns a timeout or a null fingerprint into an empty sps_fp. Other
            // exceptions are not caught here.
            withTimeout(10*1000L) {
                SpsSecurity.awaitDeviceFingerPrint()
            }
        } catch (e: TimeoutCancellationException) {
            LoggerFacade.error(TAG) { "CMD_CLIENT_STATS get fingerPrint timeout" }
            null
        } ?: ""
        val cost = SystemClock.uptimeMillis() - start
        LoggerFacade.info(TAG) { "CMD_CLIENT_STATS get fingerPrint=$spsFingerPrint cost=${cost}ms" }
        // device_id and bdid use the same cached-id call. bdid passes the context through a
        // nullable cast and sends "" if the result is null. react_bundle_ver is 0 when no
        // IReactService is registered. isConnect is true only when the network state code equals
        // 1.
        return ClientStats(
            device_id = DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.context.applicationContext as Application),//deviceid
            p_token_type = "android_gcm", //pushtoken类型 ios:apns android:gcm
            p_app_version = 170,//软件内部编号
            p_token = GlobalConfig.instance.pushToken,//pushtoken
            app_param = CoreServerParamsHelper.getAppParam(),
            push_enabled = NotificationManagerCompat.from(context).areNotificationsEnabled(),
            bdid = DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.context as? Application) ?: "",//bdid
            is_allow_tracking = CoreServerParamsHelper.isTrackingEnabled(),
            sp_param = CoreServerParamsHelper.CORE_PARAM_TAG,
            lng = longitude,//经度
            lat = latitude,//纬度
            session_mode = 0,
            tp_family = CoreServerParamsHelper.TrackingPlatformType.ANDROID_APP.value,//应用类型
            device_vendor = "2201",//厂商
            device_version = "android ${Build.VERSION.RELEASE}",//安卓版本
            country = LanguageManager.instance.getLanguageCode(),
            build_param = CoreServerParamsHelper.getBuildParam(),//编译参数
            report_channel = reporter.getAppChannel(), //渠道
            report_id = reporter.getSessionId(), //上报id
            package_param = CoreServerParamsHelper.getPackageParam(AppContextHolder.accessor.context.applicationContext).toString(), //包参数
            network_type = NetworkUtil.getNetworkType(AppContextHolder.accessor.context),
            react_bundle_ver = ServiceLoader.getService(IReactService::class.java)
                ?.mainBundleVersion ?: 0,   // RN版本号
            os_type = "android",
            app_package = AppContextHolder.accessor.context.getPackageName(),
            isConnect = NetworkUtil.getNetworkStateCode(AppContextHolder.accessor.context) == 1,
            network_name = NetworkUtil.getNetworkName(AppContextHolder.accessor.context),
            sps_fp = spsFingerPrint,
        )
    }

    private suspend fun fireImpl(): ClientStatsResponse {
        // When there is no network, no command is sent. A TIMEOUT-coded response with an empty
        // requestid and a null client id is returned instead.
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.context)) {
            LoggerFacade.warn(TAG) { "fireImpl() >>> network not available" }
            return ClientStatsResponse("", TCPError.TIMEOUT.ordinal, "network not available", null)
        }
        // The same TIMEOUT-coded shape is returned when the core server link is down, so next()
        // treats both cases alike.
        if (!AppRuntime.isCoreServerConnected()) {
            LoggerFacade.warn(TAG) { "fireImpl() >>> core server not connected" }
            return ClientStatsResponse(
                "",
                TCPError.TIMEOUT.ordinal,
                "core server not connected",
                null
            )
        }
        // The stats are built before suspendCoroutine because its block is not a suspend context.
        // This means the fingerprint wait of up to 10 s happens before anything is sent.
        val clientStats = buildClientStats()
        return suspendCoroutine { continuation ->
            val lastClientId: String? = LoginRepository.dataStore.getClientId()
            val clientStatsCommand =
                ClientStatsCommand(lastClientId ?: "", clientStats)
            // The continuation is handed to the callback, which must resume it exactly once. A
            // second resume throws IllegalStateException. This method sets no timeout, so the
            // coroutine stays suspended until a callback method runs.
            clientStatsCommand.send(ResponseCallback(clientStatsCommand, continuation))
            LoggerFacade.info(TAG) { "fireImpl() >>> send client stats with last client id:$lastClientId" }
        }
    }

    /**
     * Maps the command's two callback outcomes onto the suspended fireImpl call.
     */
    inner class ResponseCallback(
        private val request: ClientStatsCommand,
        private val continuation: Continuation<ClientStatsResponse>
    ) :
        MessageCallback<ClientStatsResponse> {

        @WorkerThread
        override fun onError(apiResult: ApiResult?) {
            LoggerFacade.error(TAG) { "onFailure() >>> get response failure, code:" + apiResult?.code + ", msg:" + apiResult?.message }
            // Before resuming, an event is reported with the error code as text, or "" when there
            // is no code.
            EventReporter.sendReport(
                80100002,
                msg = apiResult?.code?.toString() ?: ""
            )
            // The request's session key fills requestid, if any. The code falls back to the
            // UNKNOWN ordinal when apiResult or its code is null.
            val error = ClientStatsResponse(
                request.session?.buildKey(),
                apiResult?.code ?: TCPError.UNKNOWN.ordinal,
                apiResult?.message,
                null
            )
            continuation.resume(error)
        }

        @WorkerThread
        override fun onResponse(response: ClientStatsResponse) {
            // A server-side error code is passed through unchanged. next() then decides whether
            // the cached client id covers it.
            if (response.errcode != TCPError.NONE.ordinal) {
                LoggerFacade.warn(TAG) {
                    "onSuccess() >>> response.code not OK, code[" +
                            "${response.errcode}] msg:${response.debug_msg}"
                }
                continuation.resume(response)
                return
            }
            LoggerFacade.debug(TAG) { "onSuccess() >>> response success, client.id:" + response.clientid }
            // On success, resumption is deferred to a GlobalScope coroutine on the IO dispatcher.
            // That coroutine is not tied to the caller's cancellation. The continuation resumes
            // only after LoginRepository.logout(response.clientid) returns.
            GlobalScope.launch(AppDispatchers.ioDispatcher()) {
                LoginRepository.logout(response.clientid)
                continuation.resume(response)
            }
        }
    }

    companion object {
        private const val TAG = "ClientStatsFlow"
    }
}
