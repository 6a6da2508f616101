package app.network6

import app.cronet.queue.HttpRequestTag
import app.retrofit.ConverterFactories
import app.retrofit.RetrofitClient
import app.retrofit.apiDomain
import app.retrofit.converterFactory
import app.retrofit.host
import com.dalveren.android.base.common.gson.Gsons
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitProvider(@JvmField val okHttpClient: OkHttpClient) {
    @JvmField
    val retrofits = mutableMapOf<String, RetrofitClient>()
    /**
     * Builds a new client on every call and does not cache it; getRetrofit reuses one client per
     * domain.
     */
    fun buildRetrofit(domain: String): RetrofitClient {
        return Retrofit.Builder().apiDomain(domain)
            .converterFactory(ConverterFactories.g(Gsons.getDefault()))
            .callFactory { request ->
                // Every call carries a fresh request tag.
                okHttpClient.newCall(
                    request.newBuilder().tag(HttpRequestTag::class.java, HttpRequestTag()).build()
                )
            }.host(okHttpClient).build()
    }

    /**
     * Synchronized so that concurrent callers for the same domain get one shared client instead of
     * each building one and overwriting the other. The exact domain string is the cache key.
     */
    @Synchronized
    fun getRetrofit(domain: String): RetrofitClient {
        if (retrofits.contains(domain)) {
            val cached = retrofits[domain]
            if (cached != null) {
                return cached
            }
        }
        val target = buildRetrofit(domain)
        retrofits[domain] = target
        return target
    }
}
