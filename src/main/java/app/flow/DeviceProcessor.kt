/*
 * Sends the device's details (model, OS, push token and identifiers) to the server each time
 * next() runs, and exposes the server's reply as a DeviceResult. next() calls fireImpl
 * synchronously. fireImpl checks connectivity, builds a JSON body from the DeviceRequestParams,
 * and executes the call on a LoginApi that lives in the companion object and is shared by all
 * instances. Failures are folded into a DeviceResult instead of being thrown: -100 for no network
 * or a timeout, Errcode.UNKNOWN for other errors. next() must run before value, isComplete or
 * isCancelled is read, because result is lateinit.
 */
package app.flow

import androidx.annotation.AnyThread
import app.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.protocol.action.Errcode
import com.google.gson.JsonObject
import common.createLazy
import app.support2.GlobalConfig
import json.putNumberIfNotNull
import json.putStringIfNotNull
import app.log.LoggerFacade
import app.login.ApiInitLogMessage
import app.login.ApiInitLogMessageAlt
import login.LoginApi
import app.login.RetrofitUpdateLog
import app.network4.NetworkUtils2
import app.servicelocator.ServiceLoader
import java.net.SocketTimeoutException
import kotlin.reflect.KClass

class DeviceProcessor(private val request: DeviceRequestParams) : LoginStep<DeviceResult> {

    private lateinit var result: DeviceResult

    /**
     * Blocks on execute(), so the calling thread waits for the whole HTTP round trip.
     */
    private fun fireImpl(): DeviceResult {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.context)) {
            LoggerFacade.warn("DeviceFlow") { "fireImpl() >>> network not available" }
            // -100: 网络不可用
            return DeviceResult("network not available", -100)
        }
        // Any exception from obtaining apiService.value or executing the call is captured here
        // instead of escaping next().
        val resp = runCatching {
            apiService.value.deviceInfo(
                JsonObject().putStringIfNotNull("device_model", request.deviceModel)
                    .putStringIfNotNull("os_version", request.osVersion)
                    .putStringIfNotNull("push_token", request.pushToken)
                    .putNumberIfNotNull("push_type", request.pushType)
                    .putStringIfNotNull("channel", request.channel)
                    .putStringIfNotNull("idfa", request.idfa)
                    .putStringIfNotNull("mac", request.mac)
                    .putStringIfNotNull("imei", request.imei)
            ).execute()
        }
        val raw = resp.getOrNull()?.body()
        // A finished call with a null body, as Retrofit gives for a non-2xx status, also lands in
        // the else branch with ex null, which yields DeviceResult(null, Errcode.UNKNOWN.value).
        return if (resp.isSuccess && raw != null) {
            LoggerFacade.debug("DeviceFlow") { "fireImpl() >>> send device info success, code[${raw.code}] msg:${raw.msg}" }
            raw
        } else {
            val ex = resp.exceptionOrNull()
            when (ex) {
                is SocketTimeoutException -> {
                    // A timeout maps to the same -100 code as no network, so callers cannot tell
                    // the two apart by code alone.
                    LoggerFacade.error("DeviceFlow") { "fireImpl() >>> Tob login status fail due to timeout:$ex" }
                    // 请求超时
                    DeviceResult(ex.message, -100)
                }
                else -> {
                    LoggerFacade.error("DeviceFlow") {
                        "fireImpl() >>> device api failure for some reason:$ex\n" +
                                "response empty?[${raw == null}]"
                    }
                    // 接口报错的场景
                    DeviceResult(ex?.message, Errcode.UNKNOWN.value)
                }
            }
        }
    }

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = false

    @AnyThread
    override suspend fun next(): LoginStep<DeviceResult> {
        result = fireImpl()
        return this
    }

    override val value: DeviceResult
        get() = result

    /**
     * True only for the -100 results, that is no network or a timeout; a server reply carrying
     * code -100 would also match.
     */
    override val isComplete: Boolean
        get() = result.code == -100

    /**
     * True only when the server's code equals Errcode.OK.value; a null code makes both this and
     * isComplete false.
     */
    override val isCancelled: Boolean
        get() = result.code == Errcode.OK.value

    override fun toString(): String = "DeviceProcessor@[${hashCode()}]"

    companion object {

        private val apiService = createLazy(ApiServiceInitializer)

        private object ApiServiceInitializer : () -> LoginApi {
            override fun invoke(): LoginApi {
                // Logs and then throws IllegalArgumentException when the base URL is null or
                // blank, or when no INetworkService is registered.
                val xUrl = GlobalConfig.instance.baseUrl
                if (xUrl.isNullOrBlank()) {
                    LoggerFacade.error("DeviceFlow", ApiInitLogMessage("empty base url"))
                    throw IllegalArgumentException("empty base url")
                }
                val networkService = ServiceLoader.getService(
                    INetworkService::class.java
                )
                if (networkService == null) {
                    LoggerFacade.error("DeviceFlow", ApiInitLogMessageAlt("fail to get NetworkService"))
                    throw IllegalArgumentException("fail to get NetworkService")
                }
                val retrofit = networkService.getRetrofitClient(xUrl)
                LoggerFacade.info("DeviceFlow", RetrofitUpdateLog(xUrl, retrofit))
                return retrofit.create(LoginApi::class.java)
            }
        }

    }
}
