package login

import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService

/**
 * Builds a Retrofit API of the driver server (GlobalConfig's foody base url, which follows the mock URL setting) on the network service's
 * client, as the login flow builds its own; [create]'s tag names the caller in the log. Throws when
 * there is no base url or no network service.
 */
object ApiServiceFactory {
    inline fun <reified T> create(tag: String): T = create(T::class.java, tag)

    fun <T> create(service: Class<T>, tag: String): T {
        val baseUrl = GlobalConfig.instance.foodyBaseUrl
        require(!baseUrl.isNullOrBlank()) { "empty base url" }
        val networkService = ServiceLoader.getService(INetworkService::class.java)
            ?: throw IllegalStateException("fail to get NetworkService")
        LoggerFacade.info(tag) { "create ${service.simpleName} on $baseUrl" }
        return networkService.getRetrofitClient(baseUrl).create(service)
    }
}
