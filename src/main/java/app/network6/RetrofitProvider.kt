/*
 * Caches one Retrofit per base URL, each built on the shared OkHttpClient with a Gson converter
 * and a call factory that attaches a new HttpRequestTag to every outgoing request. getRetrofit is
 * synchronized, so concurrent callers asking for the same domain share one instance.
 */
package app.network6

import app.cronet.queue.HttpRequestTag
import com.dalveren.android.base.common.gson.Gsons
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitProvider(@JvmField val okHttpClient: OkHttpClient) {
    @JvmField
    val retrofits = mutableMapOf<String, Retrofit>()
    /**
     * Retrofit rejects a base URL that is not HTTP(S) or whose path lacks a trailing slash, and
     * the exception leaves the cache unchanged.
     */
    fun buildRetrofit(domain: String): Retrofit {
        return Retrofit.Builder().baseUrl(domain)
            .addConverterFactory(GsonConverterFactory.create(Gsons.getDefault()))
            .callFactory { request ->
                // Every call carries a fresh request tag.
                okHttpClient.newCall(
                    request.newBuilder().tag(HttpRequestTag::class.java, HttpRequestTag()).build()
                )
            }.client(okHttpClient).build()
    }

    @Synchronized
    fun getRetrofit(domain: String): Retrofit {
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
