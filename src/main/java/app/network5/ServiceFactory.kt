/*
 * Builds Retrofit services on a configurable OkHttp builder and caches each service under its
 * interface's class name. Callers read the builder from getClient and build a client from it. They
 * pass that client and a base URL to createService, which wraps both in a Gson-converting Retrofit
 * and hands off to getOrCreateService.
 */
package app.network5

import app.common.createLazy
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
object ServiceFactory {
    /**
     * The default builder sets 30-second connect, read and write timeouts.
     */
    private var clientBuilderProvider: () -> OkHttpClient.Builder = {
        OkHttpClient.Builder().run {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }
    }

    private val client = createLazy {
        clientBuilderProvider()
    }

    /**
     * This returns a builder, not a client, so callers must call build() before passing the result
     * to createService.
     */
    fun getClient(): OkHttpClient.Builder = client.value

    /** Where getClient's builder comes from; takes effect if set before the first getClient call. */
    fun setClientBuilderProvider(provider: () -> OkHttpClient.Builder) {
        clientBuilderProvider = provider
    }

    // Created services, cached by their interface name
    private val retrofitServices = ConcurrentHashMap<String, Any>()

    /**
     * Once an interface name is cached, this returns the cached service, so a different url or
     * client passed later does not change it.
     */
    fun <S> createService(client: OkHttpClient, url: String, serviceClass: Class<S>): S {
        val retrofit = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        return getOrCreateService(retrofit, serviceClass)
    }

    fun <S> getOrCreateService(retrofit: Retrofit, serviceClass: Class<S>): S {
        if (retrofitServices.containsKey(serviceClass.name)) {
            @Suppress("UNCHECKED_CAST")
            return retrofitServices[serviceClass.name] as S
        }

        val service = retrofit.create(serviceClass)
        retrofitServices[serviceClass.name] = service as Any
        return service
    }
}
