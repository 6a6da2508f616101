/*
 * Wraps one OkHttp client for form, JSON, multipart and GET requests and forwards cookie work to
 * MultiProcessCookieManager. init must store the HttpConfig before the first request or getClient
 * call, because the lazy client reads it on first access. The Retrofit provider is built from that
 * same client. Each request helper builds a Request and passes it to execute, which logs any
 * failure and returns null, while executeOrException lets the exception reach the caller.
 */
package com.dalveren.android.network.impl

import android.app.Application
import app.cronet.queue.HttpConfig
import app.network6.RetrofitProvider
import app.network8.OkHttpClientFactory
import com.dalveren.android.network.impl.cookie.MultiProcessCookieManager
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.spear.SpearImpl
import app.log.LoggerFacade
import com.google.gson.JsonObject
import net.zallario.FormDataFileInfo
import upload.toRequestBody
import okhttp3.Cookie
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

@SpearImpl
class NetworkService : INetworkService {

    private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    private var okHttpConfig: HttpConfig? = null
    private var application: Application? = null
    /**
     * Built once, on first access. If init has not run yet, error() throws IllegalStateException,
     * and because the lazy value stays unset, a later access after init can still succeed.
     */
    private val okHttpClient by lazy {
        val okHttpConfig = okHttpConfig ?: error("please init network service first!")
        OkHttpClientFactory.createOkHttpClient(okHttpConfig)
    }
    private val retrofitProvider by lazy {
        RetrofitProvider(okHttpClient)
    }

    override suspend fun cancelAll() {
        LoggerFacade.info(TAG, CancelAllStartLog)
        // Does nothing before init, because the config, or its dispatcher, may be null.
        okHttpConfig?.dispatcher?.cancelAll()
        LoggerFacade.info(TAG, CancelAllDoneLog)
    }

    /**
     * Only the stored references change, so calling init again after the client exists does not
     * rebuild it, although cancelAll and setCommonCookies do see the new config.
     */
    override fun init(app: Application, config: HttpConfig) {
        this.application = app
        this.okHttpConfig = config
    }

    override fun getClient(): OkHttpClient {
        return okHttpClient
    }

    override fun getRetrofitClient(domain: String): Retrofit {
        return retrofitProvider.getRetrofit(domain)
    }

    override fun doPost(url: String, params: Map<String, String>?): Response? {
        // A null or empty map gives a form body with no fields.
        val body = FormBody.Builder().also { builder ->
            params?.entries?.forEach {
                builder.add(it.key, it.value)
            }
        }.build()

        val request = Request.Builder().post(body).url(url).build()

        return execute(request)
    }

    override fun doPost(url: String, jsonBody: JsonObject): Response? {
        val requestBody = RequestBody.create(JSON, jsonBody.toString())
        val request = Request.Builder().post(requestBody).url(url).build()

        return execute(request)
    }

    override fun doGet(url: String): Response? {
        // Request.Builder defaults to GET, so no method is set here.
        val request = Request.Builder().url(url).build()
        return execute(request)
    }

    override fun doPost(
        url: String,
        params: Map<String, String>?,
        fileInfoList: List<FormDataFileInfo>
    ): Response? {
        val multiPartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each file is wrapped in runCatching, so a file that throws is logged and skipped while
        // the remaining files and params are still sent. A null body from toRequestBody skips the
        // file without a log, and the part's filename is the URI string.
        fileInfoList.forEach { formDataFileInfo ->
            runCatching {
                formDataFileInfo.toRequestBody()?.let { requestBody ->
                    multiPartBuilder.addFormDataPart(
                        formDataFileInfo.formKey,
                        formDataFileInfo.fileUri.toString(),
                        requestBody
                    )
                }
            }.onFailure {
                LoggerFacade.error(TAG, MultipartErrorLog(it))
            }
        }

        // Text fields are added after the files, so in the body every file part comes before the
        // plain fields.
        params?.entries?.forEach {
            multiPartBuilder.addFormDataPart(it.key, it.value)
        }

        // OkHttp's build throws when no parts were added, for example when there are no usable
        // files and no params, and this happens before execute, so the caller gets the exception.
        val requestBody = multiPartBuilder.build()
        val request = Request.Builder().url(url).post(requestBody).build()

        return execute(request)
    }

    /**
     * okHttpClient is read inside the try, so the not-initialised error is also logged and turned
     * into null. OkHttp returns a Response for any HTTP status, so only transport or setup
     * failures give null.
     */
    override fun execute(request: Request): Response? {
        return try {
            okHttpClient.newCall(request).execute()
        } catch (t: Throwable) {
            // The Result exists only to carry the exception into ExecuteErrorLog. isFailure is
            // always true here, and the chain ends by returning null.
            Result.failure<Response>(t).also { result ->
                if (result.isFailure) {
                    LoggerFacade.error(TAG, ExecuteErrorLog(result))
                }
            }.let {
                null
            }
        }
    }

    @Throws(IOException::class)
    override fun executeOrException(request: Request): Response {
        return okHttpClient.newCall(request).execute()
    }

    override suspend fun clearCookie() {
        MultiProcessCookieManager.clearCookies()
    }

    override fun setCookies(url: String, cookies: List<Cookie>) {
        MultiProcessCookieManager.setCookies(url, cookies)
    }

    override fun getCookies(url: String): List<Cookie> {
        return MultiProcessCookieManager.getCookies(url)
    }

    /**
     * Returns the whole cookie header string as a single list element, or an empty list when it is
     * blank.
     */
    override fun getCookieString(url: String): List<String> {
        val cookieStr = MultiProcessCookieManager.getCookie(url)
        return if (cookieStr.isBlank()) {
            emptyList()
        } else {
            listOf(cookieStr)
        }
    }

    override fun setCookieString(url: String, cookies: List<String>) {
        MultiProcessCookieManager.setCookieStrings(url, cookies)
    }

    override fun setCommonCookies(url: String) {
        // Cookies are synced only after init, and before that the call does nothing.
        okHttpConfig?.let { config ->
            MultiProcessCookieManager.syncCommonCookies(url, config)
        }
    }

    companion object {
        private const val TAG = "NetworkService"
    }
}
