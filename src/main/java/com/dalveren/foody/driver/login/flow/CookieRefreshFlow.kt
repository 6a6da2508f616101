/*
 * Runs one login step that asks the server to refresh the client's cookies with an HTTP GET, and
 * keeps the outcome as an integer code. next calls fireRefresh, which returns a negative ErrCode
 * early when there is no network, no network service or no response. Otherwise it returns 0 or the
 * HTTP status. value, isComplete and isCancelled all read that one stored code, so they show only
 * the latest next call; before any call the code is Errcode.UNKNOWN.
 */
package com.dalveren.foody.driver.login.flow

import app.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.protocol.action.Errcode
import app.common.LazyFactory
import app.support2.GlobalConfig
import app.errormonitor.AppErrorReporter
import app.flow.LoginStep
import app.dns2.HttpResponseUtils
import app.log.debug
import app.log.error
import app.log.info
import app.log.warn
import app.network4.NetworkUtils2
import report.EventReporter
import app.servicelocator.ServiceLoader
import kotlin.reflect.KClass

class CookieRefreshFlow : LoginStep<Int> {

    /**
     * These codes are zero or negative, so they stay apart from the positive HTTP statuses that
     * can also end up in resultCode.
     */
    enum class ErrCode(val value: Int) {
        OK(0),
        TIMEOUT(-1),
        NO_NETWORK_SERVICE_IMPL(-2),
        EMPTY_RSP(-3),
    }

    /**
     * The service is looked up once, on first use, and then reused by getNetworkService;
     * checkSpcBEc does its own lookup on every call.
     */
    private val networkServiceLazy = LazyFactory.create<INetworkService?> {
        ServiceLoader.getService(INetworkService::class.java)
    }

    private var resultCode: Int = Errcode.UNKNOWN.value

    // Logs the SPC_B_EC cookie value currently held by the network service
    private fun checkSpcBEc() {
        val service = ServiceLoader.getService(INetworkService::class.java)
        // Each cookie string is mapped to its SPC_B_EC value and only the first one is kept; the
        // result is null if the service is missing.
        val result = service?.getCookieString(GlobalConfig.instance.getCookieKey())?.map {
            HttpResponseUtils.getCookieValue(it, "SPC_B_EC")
        }?.firstOrNull()
        info(TAG) { "checkSpcBEc() >>> check result:${result}" }
    }

    private fun fireRefresh(): Int {
        // With no connection, no request is made and the step returns TIMEOUT (-1).
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.getAppContext())) {
            warn(TAG) { "fireImpl() >>> network not available" }
            checkSpcBEc()
            AppErrorReporter.instance.reportLogin("6")
            return ErrCode.TIMEOUT.value
        }

        val service = this.getNetworkService()
        if (null == service) {
            checkSpcBEc()
            AppErrorReporter.instance.reportLogin("6")
            return ErrCode.NO_NETWORK_SERVICE_IMPL.value
        }

        val refreshParamsUrl =
            "${GlobalConfig.instance.ensureHttps(GlobalConfig.instance.getShopeeDomain())}/api/v4/client/refresh"
        debug(TAG) { "fireImpl() >>> url:$refreshParamsUrl" }

        // A null response gives EMPTY_RSP (-3).
        val response = service.doGet(refreshParamsUrl)
        if (null == response) {
            checkSpcBEc()
            AppErrorReporter.instance.reportLogin("6")
            return ErrCode.EMPTY_RSP.value
        }

        checkSpcBEc()
        // Any successful status stores 0. Otherwise the raw status is stored and sent as the event
        // message; for example, a 401 makes value 401.
        if (response.isSuccessful) {
            resultCode = ErrCode.OK.value
            info(TAG) { "fireImpl() >>> api/v4/client/refresh success" }
        } else {
            AppErrorReporter.instance.reportLogin("6")
            resultCode = response.code

            EventReporter.instance.sendReport(
                80100010,
                msg = response.code.toString()
            )
            error(TAG) {
                "fireImpl() >>> response unknown error code[${resultCode}] msg[${response.body}]"
            }
        }
        return resultCode
    }

    /**
     * Matches only this exact class, not its subclasses.
     */
    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean {
        return clz == CookieRefreshFlow::class
    }

    override suspend fun next(): LoginStep<Int> {
        // The early-return codes are stored only here, because fireRefresh writes resultCode
        // itself only in the response branches.
        resultCode = fireRefresh()
        return this
    }

    override val isComplete: Boolean
        get() = ErrCode.TIMEOUT.value == resultCode

    override val isCancelled: Boolean
        get() = ErrCode.OK.value == resultCode

    fun getNetworkService(): INetworkService? {
        return networkServiceLazy.value
    }

    override val value: Int
        get() = resultCode

    companion object {
        private const val TAG = "CookieRefreshFlow"
    }
}
