/*
 * Builds OkHttp clients from an HttpConfig, and uses a default HttpConfig when given null.
 * createOkHttpClientBuilder copies the cache, dispatcher, cookie jar and retry flag, and the
 * connect, read, write and ping values, which it reads as milliseconds. It then applies the
 * optional pinner, the Tls12Enabler, both interceptor lists, the event listener factory and the
 * DNS. createOkHttpClient only calls build() on that builder.
 */
package app.network8

import app.cronet.queue.HttpConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpClientFactory {

    fun createOkHttpClientBuilder(networkConfig: HttpConfig?): OkHttpClient.Builder {
        val cfg = networkConfig ?: HttpConfig() // fallback to default
        val builder = OkHttpClient.Builder()
            .cache(cfg.cache)
            .connectTimeout(cfg.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(cfg.readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(cfg.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
            .dispatcher(cfg.dispatcher)
            .cookieJar(cfg.cookieJar)
            .pingInterval(cfg.pingInterval.toLong(), TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(cfg.retryOnConnectionFailure)

        // Each optional setting is applied only when it is non-null, so OkHttp keeps its own
        // default otherwise.
        cfg.certificatePinner?.let { builder.certificatePinner(it) }

        // Enable TLS 1.2 for OkHttp on API level 21
        Tls12Enabler.applyTls12Support(builder)

        // add interceptors
        for (interceptor in cfg.interceptors) {
            // Application interceptors are added in list order, which is the order in which they
            // run.
            builder.addInterceptor(interceptor)
        }
        for (interceptor in cfg.networkInterceptors) {
            builder.addNetworkInterceptor(interceptor)
        }

        cfg.eventListenerFactory?.let { builder.eventListenerFactory(it) }
        cfg.dns?.let { builder.dns(it) }

        // The builder is returned unbuilt, so callers can change more settings before build().
        return builder
    }

    fun createOkHttpClient(networkConfig: HttpConfig?): OkHttpClient {
        // create OkHttp builder based on the same cfg
        return createOkHttpClientBuilder(networkConfig).build()
    }
}
