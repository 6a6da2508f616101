/*
 * Builds Retrofit instances for UploadApi on one shared OkHttpClient, with an optional gzip
 * variant.
 */
package app.network11

import upload.UploadApi
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import lf0.GzipInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

@Suppress("UNUSED")
object ApiFactory {
    var retrofit: Retrofit
    var gzipRetrofit: Retrofit
    var baseUrl: String = "https://api.example/"
    var client: OkHttpClient

    /**
     * The client must be set first, because createRetrofit derives both Retrofit instances from it
     * through createClient.
     */
    init {
        client = SslPinner.applyPinning(okHttpClient = OkHttpClient.Builder().build())
        retrofit = createRetrofit(false)
        gzipRetrofit = createRetrofit(true)
    }

    /**
     * Returns a new UploadApi proxy on each call, backed by the gzip Retrofit when gzipEnable is
     * true.
     */
    @JvmStatic
    @JvmOverloads
    fun createApi(
        gzipEnable: Boolean = false
    ): UploadApi = if (gzipEnable) gzipRetrofit.create(UploadApi::class.java)
    else retrofit.create(UploadApi::class.java)

    fun createRetrofit(gzipEnable: Boolean): Retrofit =
        retrofit2.Retrofit.Builder()
            .client(createClient(gzipEnable))
            .baseUrl(baseUrl)
            .build()

    /**
     * newBuilder keeps the configuration of client, including any pinning, and adds only
     * GzipInterceptor on top.
     */
    fun createClient(gzipEnable: Boolean): OkHttpClient =
        client.newBuilder()
            .apply {
                if (gzipEnable) {
                    addInterceptor(GzipInterceptor())
                }
            }
            .build()
}
