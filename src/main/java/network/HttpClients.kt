/*
 * Builds the app's HTTP clients, each an HttpConfig made from one shared builder recipe and held
 * in a LazyFactory.create delegate. buildBuilder sets the dispatcher, a per-type disk cache,
 * timeouts, the interceptor chain, a metrics event listener and the cookie jar. Each client then
 * adds its own settings, and all but defaultClient pass through configureDns. cronetClient and
 * reactClient are handed to the Cronet service after build. Services looked up through
 * ServiceLoader are optional: when one is missing, its interceptor or cookie jar is not added.
 */
package network

import captcha.CaptchaManager
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.cookie2.NetworkCookieHandler
import app.cronet.queue.HttpConfig
import app.dns2.HttpResponseUtils
import app.dns2.SafeDns
import app.driver.api.DeliveriesRefreshInterceptor
import app.httpdns2.HttpDnsManager
import app.httpdns2.NonIoExceptionInterceptor
import app.interceptor.AntifraudHeaderInterceptor
import app.interceptor.PageIdHeaderInterceptor
import app.log.LoggerFacade
import app.metrics.NetworkMetricsEventListener
import app.network4.CronetEventListenerFactory
import app.network4.ExtraInterceptors
import app.network7.ServiceRegistry
import app.network7.SignatureInterceptor
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.AppContextHolder
import app.coroutine.AppDispatchers
import com.facebook.react.modules.network.ReactCookieJarContainer
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.debugonly.service.IBaseDebugOnlyService
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.spp.service.ISppService
import com.dalveren.calneria.ICallService
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.SafelyInternalCache

object HttpClients {
    @JvmStatic
    val cronetClient: HttpConfig by
        LazyFactory.create {
            // The header interceptor and device info fill the two optional interceptor slots, and
            // "DEFAULT" puts the cache in HTTP_CACHE_DEFAULT. The built client is returned by also
            // whether or not the Cronet service is found to intercept it.
            buildBuilder(
                    ServiceRegistry.httpHeaderInterceptor,
                    ServiceRegistry.deviceInfo,
                    "DEFAULT"
                )
                .let { configureDns(it) }
                .build()
                .also { client ->
                    ServiceLoader.getService(ICronetService::class.java)
                        ?.interceptWithCronet(client)
                }
        }

    @JvmStatic
    val reactClient: HttpConfig by
        LazyFactory.create {
            buildBuilder(
                    ServiceRegistry.connectionManager,
                    ServiceRegistry.featureFlags,
                    "REACT"
                )
                .apply {
                    // The React cookie jar container is set only when the network service is
                    // present, and it wraps a JavaNetCookieJar over that service's cookie handler.
                    // This runs after buildBuilder's own cookieJar call, so it is the later of the
                    // two assignments.
                    ServiceLoader.getService(INetworkService::class.java)?.let {
                        this.cookieJar(ReactCookieJarContainer().apply {
                            this.setCookieJar(JavaNetCookieJar(NetworkCookieHandler(it)))
                        })
                    }
                    // Pinning applies only in the test environment. The pinned host is built from
                    // the region domain, and getPinnedHashes is spread into add's vararg, so every
                    // hash pins that one host.
                    if (GlobalConfig.isCertPinnerForTestEnv()) {
                        val config = CertificatePinner.Builder().apply {
                            add("partner.test.example.${GlobalConfig.getRegionDomain()}", *HttpResponseUtils.getPinnedHashes())
                        }.build()
                        this.certificatePinner(config)
                    }
                }
                .let { configureDns(it) }
                .build()
                .also { client ->
                    ServiceLoader.getService(ICronetService::class.java)
                        ?.interceptWithCronet(client)
                }
        }

    @JvmStatic
    val pushClient: HttpConfig by
        LazyFactory.create {
            // pushPingInternal is read once, when this client is built, and is used as a count of
            // seconds for the ping interval.
            val timeoutSeconds = ConfigHolder.configManager.config.pushPingInternal
            // Both optional interceptor slots are null here, so neither is added, and the cache
            // lands in HTTP_CACHE_PUSH.
            buildBuilder(null, null, "PUSH")
                .apply {
                    pingInterval(timeoutSeconds, TimeUnit.SECONDS)
                    // clearInterceptors runs after buildBuilder has added its chain, and the
                    // session manager is added after the clear.
                    clearInterceptors()
                    addInterceptor(ServiceRegistry.sessionManager)
                }
                .let { configureDns(it) }
                .build()
        }

    @JvmStatic
    val defaultClient: HttpConfig by
        LazyFactory.create {
            // No clientType is passed, so the null default is interpolated into the template and
            // the cache directory is HTTP_CACHE_null. configureDns is not called, so no dns is set
            // on this builder.
            buildBuilder(
                    ServiceRegistry.httpHeaderInterceptor,
                    ServiceRegistry.deviceInfo
                )
                .build()
        }

    /**
     * Holds four response key names in a fixed order.
     */
    @JvmStatic
    val errorCodeKeys: List<String> by
        LazyFactory.create { listOf("code", "A-Rsp-Code", "errcode", "error") }

    private fun buildBuilder(
        accountsManager: Interceptor?,
        wallet: Interceptor?,
        clientType: String? = null
    ): HttpConfig.HttpConfigBuilder {
        // Every client gets its own Dispatcher over the shared API executor, a 45-second connect
        // timeout, 30-second read and write timeouts, and no retry on connection failure. The
        // accountsManager slot is added after DeliveriesRefreshInterceptor.
        return HttpConfig.HttpConfigBuilder()
            .dispatcher(Dispatcher(AppDispatchers.getApi().getExecutor()))
            .cache(createCache(clientType))
            .connectTimeout(45L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .addDomains("food-dev", "gqapartner", "gpartner")
            .addInterceptor(NonIoExceptionInterceptor())
            .addInterceptor(CaptchaManager.interceptor)
            .addInterceptor(PageIdHeaderInterceptor())
            .addInterceptor(DeliveriesRefreshInterceptor())
            .apply { accountsManager?.let { addInterceptor(it) } }
            .addInterceptor(ServiceRegistry.secureStore)
            .addInterceptor(ServiceRegistry.preferenceStore)
            .addInterceptor(AntifraudHeaderInterceptor())
            .addInterceptor(ServiceRegistry.apiConfig)
            .addInterceptor(ServiceRegistry.reactBundleManager)
            .addHeader(Pair(GlobalConfig.getFoodyBaseUrl(), "shopee_tob_token"))
            .addHeader(Pair(GlobalConfig.getBaseHost(), "SPC_B_EC"))
            .addInterceptor(ServiceRegistry.appConfigStore)
            .apply {
                // The SPP interceptor is added only when the service exists and returns one. In
                // call order it comes after appConfigStore and before the wallet slot.
                ServiceLoader.getService(ISppService::class.java)
                    ?.sppOkHttpIntercept()
                    ?.let {
                        LoggerFacade.debug("NetworkConfigInstances") {
                            "getDefaultConfigBuilder() >>> added sppOkHttpIntercept"
                        }
                        addInterceptor(it)
                    }

                wallet?.let { addInterceptor(it) }

                // In debug builds only, the analytics tracker is added as an application
                // interceptor and the debug-only service's interceptor as a network interceptor.
                if (AppContextHolder.getDebug()) {
                    addInterceptor(ServiceRegistry.analyticsTracker)
                    ServiceLoader.getService(IBaseDebugOnlyService::class.java)
                        ?.getStethoInterceptor()
                        ?.let { addNetworkInterceptor(it) }
                }

                // A null list from ExtraInterceptors adds nothing.
                ExtraInterceptors.getInterceptors()?.forEach {
                    addInterceptor(it)
                }

                ServiceLoader.getService(ICallService::class.java)
                    ?.csrfInterceptor()
                    ?.let { addNetworkInterceptor(it) }

                // SignatureInterceptor is the last network interceptor added in this block, after
                // the optional CSRF one.
                addNetworkInterceptor(SignatureInterceptor())
            }
            .eventListenerFactory(
                CronetEventListenerFactory(
                    mutableListOf(
                        EventListener.Factory { call ->
                            NetworkMetricsEventListener()
                        }
                    )
                )
            )
            .apply {
                // The cookie jar is set only when the network service is found; otherwise no
                // cookieJar call is made here.
                ServiceLoader.getService(INetworkService::class.java)?.let {
                    this.cookieJar(JavaNetCookieJar(NetworkCookieHandler(it)))
                }
            }
    }

    // The default DNS is used unless both the HTTP DNS and its interceptor are available.
    private fun configureDns(
        builder: HttpConfig.HttpConfigBuilder
    ): HttpConfig.HttpConfigBuilder {
        val httpDns = HttpDnsManager.DNS
        // When HTTP DNS exists but its interceptor is null, the inner block yields null and the
        // early return is skipped. The dns(dns) call is then followed by dns(SafeDns()).
        httpDns?.let { dns ->
            builder.dns(dns)
            LoggerFacade.debug("NetworkConfigInstances") {
                "obtainDns() >>> using httpDNS()"
            }
            val interceptor = HttpDnsManager.interceptor
            if (interceptor != null) {
                LoggerFacade.debug("NetworkConfigInstances") {
                    "obtainDns() >>> added HttpDnsInterceptor"
                }
                builder.addInterceptor(interceptor)
            } else {
                null
            }
        }?.let { return builder }
        LoggerFacade.debug("NetworkConfigInstances") {
            "obtainDns() >>> using default DNS"
        }
        builder.dns(SafeDns())
        return builder
    }

    private fun createCache(clientType: String?): Cache {
        // Each clientType gets its own directory under the app cache dir, capped at 10 * 1024 *
        // 1024 = 10,485,760 bytes. The cache is passed to SafelyInternalCache.hook before it is
        // returned.
        return Cache(
                File(AppContextHolder.getAppContext().cacheDir, "HTTP_CACHE_$clientType"),
                10 * 1024 * 1024L
            )
            .apply { SafelyInternalCache.hook(this) }
    }
}
