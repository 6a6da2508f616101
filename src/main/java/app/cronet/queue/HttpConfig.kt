/*
 * Collects OkHttp client settings in a mutable HttpConfig through a chained builder.
 * HttpConfigBuilder wraps one HttpConfig from its construction, and each setter writes straight
 * into it. build returns that same instance, so builder calls made after build still change the
 * returned config. Duration setters go through toTimeoutMillis, which stores milliseconds as an
 * Int and throws on bad input, leaving the old value in place. The interceptor, domain and header
 * lists only grow, in call order, except that clearInterceptors empties the application
 * interceptors.
 */
package app.cronet.queue

import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.CookieJar
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Interceptor
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class HttpConfig {
    /**
     * Stays zero unless set through pingInterval, and is in milliseconds like the timeouts below.
     */
    var pingInterval = 0

    /**
     * Milliseconds: the default 10 * 1000 is 10 seconds, the same as for read and write.
     */
    var connectTimeout = 10 * 1000

    var readTimeout = 10 * 1000

    var writeTimeout = 10 * 1000

    var retryOnConnectionFailure = true

    /**
     * Null here and in the fields below means the builder's setter was never called.
     */
    var certificatePinner: CertificatePinner? = null

    var dns: Dns? = null

    var eventListenerFactory: EventListener.Factory? = null

    var dispatcher: Dispatcher = Dispatcher()

    var cookieJar: CookieJar = CookieJar.NO_COOKIES

    var cache: Cache? = null

    val interceptors = LinkedList<Interceptor>()

    val networkInterceptors = LinkedList<Interceptor>()

    /**
     * Holds each non-empty domain once, in first-added order; see addDomains.
     */
    val domains = ArrayList<String>()

    /**
     * Header pairs in call order; the same name may appear more than once, because addHeader never
     * checks.
     */
    val headers: MutableList<Pair<String, String>> = ArrayList()

    class HttpConfigBuilder {

        private val config = HttpConfig()

        fun dispatcher(dispatcher: Dispatcher): HttpConfigBuilder {
            this.config.dispatcher = dispatcher
            return this
        }

        fun cookieJar(cookieJar: CookieJar): HttpConfigBuilder {
            this.config.cookieJar = cookieJar
            return this
        }

        fun cache(cache: Cache?): HttpConfigBuilder {
            this.config.cache = cache
            return this
        }

        fun addInterceptor(interceptor: Interceptor): HttpConfigBuilder {
            this.config.interceptors.add(interceptor)
            return this
        }

        fun addDomains(vararg domains: String): HttpConfigBuilder {
            domains.forEach {
                // Empty strings and names already listed are skipped, so addDomains("a", "a", "")
                // stores only "a".
                if (!it.isNullOrEmpty() && !config.domains.contains(it)) {
                    config.domains.add(it)
                }
            }
            return this
        }

        fun addNetworkInterceptor(interceptor: Interceptor): HttpConfigBuilder {
            this.config.networkInterceptors.add(interceptor)
            return this
        }

        // Returns nothing, so it cannot be chained; network interceptors are kept.
        fun clearInterceptors() {
            this.config.interceptors.clear()
        }


        fun pingInterval(timeout: Long, unit: TimeUnit): HttpConfigBuilder {
            // Example: pingInterval(30, SECONDS) stores 30000.
            config.pingInterval = toTimeoutMillis("pingInternal", timeout, unit = unit)
            return this
        }

        fun retryOnConnectionFailure(retry: Boolean): HttpConfigBuilder {
            this.config.retryOnConnectionFailure = retry
            return this
        }

        fun certificatePinner(certificatePinner: CertificatePinner): HttpConfigBuilder {
            this.config.certificatePinner = certificatePinner
            return this
        }

        fun dns(dns: Dns): HttpConfigBuilder {
            this.config.dns = dns
            return this
        }

        fun eventListenerFactory(eventListenerFactory: EventListener.Factory): HttpConfigBuilder {
            this.config.eventListenerFactory = eventListenerFactory
            return this
        }

        fun connectTimeout(timeout: Long, unit: TimeUnit): HttpConfigBuilder {
            config.connectTimeout = toTimeoutMillis("timeout", timeout, unit = unit)
            return this
        }

        fun readTimeout(timeout: Long, unit: TimeUnit): HttpConfigBuilder {

            config.readTimeout = toTimeoutMillis("readTimeout", timeout, unit)
            return this
        }

        fun writeTimeout(timeout: Long, unit: TimeUnit): HttpConfigBuilder {
            config.writeTimeout = toTimeoutMillis("writeTimeout", timeout, unit)
            return this
        }


        fun addHeader(pair: Pair<String, String>): HttpConfigBuilder {
            config.headers.add(pair)
            return this
        }

        // Every call returns the same object, which the builder keeps changing.
        fun build(): HttpConfig {
            return config
        }

        // Converts a duration to milliseconds, rejecting negative, too large and sub-millisecond values
        fun toTimeoutMillis(name: String, duration: Long, unit: TimeUnit?): Int {
            // A negative duration fails through check, which throws IllegalStateException rather
            // than IllegalArgumentException.
            check(duration >= 0) { "$name < 0" }
            checkNotNull(unit) { "unit == null" }
            // Example: 3 SECONDS gives 3000. 500 MICROSECONDS gives 0, so the check below throws
            // as too small, and Int.MAX_VALUE + 1 ms or more throws as too large.
            val millis = unit.toMillis(duration)
            if (millis > Int.MAX_VALUE) {
                throw IllegalArgumentException("$name too large.")
            }
            require(!(millis == 0L && duration > 0)) { "$name too small." }
            return millis.toInt()
        }
    }
}
