/*
 * Bridges cookie writes and reads to the network service found through the service locator. Both
 * methods look the service up on every call and do nothing when it is absent.
 */
package app.bridge

import com.google.gson.JsonObject
import cookiedata.RequestParams
import app.log.LoggerFacade
import app.network14.HttpClient
import app.servicelocator.ServiceLoader
import com.dalveren.android.network.service.INetworkService

class CookieProvider: HttpClient {

    companion object {
        private const val TAG = "CookieProvider"
    }

    /**
     * Returns 1 once the cookie string has been handed to the network service. Returns 0 when the
     * service is missing or throws; the exception is logged, not rethrown.
     */
    override fun send(url: String, params: RequestParams): Int {
        try {
            val networkService = ServiceLoader.getService(INetworkService::class.java)
            networkService?.apply {
                // Only params.cookie is forwarded, wrapped as a one-element list.
                setCookieString(url, arrayListOf(params.cookie))
                LoggerFacade.debug(TAG) { "setCookie() >>> success, url:$url" }
                return 1
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "setCookie() >>> Failed, caused: ${e.message}"}
        }
        return 0
    }

    /**
     * Builds a flat JSON object of cookie name to value. A missing service or a null cookie list
     * yields {}. A repeated name keeps its last value, because addProperty overwrites. Exceptions
     * here are not caught.
     */
    override fun getCookies(url: String): JsonObject {
        val cookieJson = JsonObject()
        val networkService = ServiceLoader.getService(INetworkService::class.java)
        networkService?.apply {
            getCookies(url)?.forEach {
                cookieJson.addProperty(it.name, it.value)
            }
        }
        LoggerFacade.debug(TAG){"getCookies() >>> returned cookies for url:$url"}
        return cookieJson
    }
}
