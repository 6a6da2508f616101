/*
 * Converts the current request of an OkHttp interceptor chain into a Cronet UrlRequest. It copies
 * the URL, method and headers, and attaches the shared metrics object as a request annotation. It
 * also records the method and an optional resolution-mode header into that object. A body is
 * either streamed through RequestBodyConverterImpl, bounded by the chain's write timeout, or fully
 * buffered in memory and uploaded as bytes. After the request is built, the chain's connect
 * timeout is applied only when the result is a CronetUrlRequest.
 */
package com.dalveren.cronet.lib.request

import com.google.common.util.concurrent.MoreExecutors
import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.utils.LogUtils
import java.io.IOException
import java.util.concurrent.ExecutorService
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.UploadDataProvider
import org.chromium.net.UploadDataProviders
import org.chromium.net.UrlRequest
import org.chromium.net.impl.CronetUrlRequest

@Suppress("DEPRECATION")
class RequestConvert(
    private val cronetEngine: ExperimentalCronetEngine,
    private val uploadDataProviderExecutor: ExecutorService,
    private val requestBodyReaderExecutor: ExecutorService,
    private val chain: Interceptor.Chain,
    private val callback: UrlRequest.Callback,
    private val metrics: NetWorkMetrics,
    private val enabledConnectTimeoutFromRequest: Boolean,
    private val enabledWriteTimeoutFromRequest: Boolean,
) {
    companion object {
        private const val CONTENT_TYPE_HEADER_NAME = "Content-Type"
        private const val CONTENT_LENGTH_HEADER_NAME = "Content-Length"
        private const val CONTENT_TYPE_HEADER_DEFAULT_VALUE = "application/octet-stream"

    }

    /**
     * Returns -1 to mean no timeout when the feature is off or the chain is not a
     * RealInterceptorChain. The caller applies only values above 0, so a chain timeout of 0 is
     * also ignored.
     */
    private fun connectTimeoutFromRequest(chain: Interceptor.Chain): Long {
        if (!enabledConnectTimeoutFromRequest) {
            return -1
        }
        if (chain is RealInterceptorChain) {
            return chain.connectTimeoutMillis().toLong()
        }
        return -1
    }

    @Throws(IOException::class)
    fun create(): UrlRequest {
        val request = chain.request()
        val url = request.url.toString()

        // Callback methods run on the thread that delivers them instead of going through a pool.
        // allowDirectExecutor marks this direct executor as permitted.
        val requestBuilder = cronetEngine.newUrlRequestBuilder(url, callback, MoreExecutors.directExecutor())
                .allowDirectExecutor()
                .setHttpMethod(request.method)
                .addRequestAnnotation(metrics)

        val headers = request.headers

        // The header value is copied into the metrics, but the header itself is not removed. The
        // loop below therefore forwards it as well.
        val resolutionMode = headers["SHOPEE_HTTP_DNS_MODE"]
        if (resolutionMode != null) {
            metrics.resolutionMode = resolutionMode
        }
        metrics.method = request.method

        val size = headers.size
        var i = 0
        // Headers are copied by index, so a repeated name becomes repeated Cronet headers.
        // Accept-Encoding is dropped whatever its case.
        while (i < size) {
            val fieldName = headers.name(i)
            //过滤掉 accept-encoding
            if (!"accept-encoding".equals(fieldName, ignoreCase = true)) {
                requestBuilder.addHeader(fieldName, headers.value(i))
            }
            i++
        }


        val requestBody = request.body
        if (requestBody != null) {

            // Content-Length is added only if the caller set none and the body length is known.
            // For example, a 12-byte body adds "12", while a length of -1 adds nothing.
            if (request.header(CONTENT_LENGTH_HEADER_NAME) == null
                && requestBody.contentLength() != -1L) {
                requestBuilder.addHeader(CONTENT_LENGTH_HEADER_NAME, requestBody.contentLength().toString())

            }

            val requestContentType = requestBody.contentType()

            if (requestContentType != null) {
                requestBuilder.addHeader(CONTENT_TYPE_HEADER_NAME, requestContentType.toString())
            }

            // An empty body (length 0) gets no upload provider. A body of unknown length (-1) is
            // still uploaded.
            if (requestBody.contentLength() != 0L) {
                // Cronet rejects upload data without a Content-Type. The generic default is used
                // only when neither the body nor the headers supply one.
                if (requestContentType == null && request.header(CONTENT_TYPE_HEADER_NAME) == null) {
                    requestBuilder.addHeader(CONTENT_TYPE_HEADER_NAME, CONTENT_TYPE_HEADER_DEFAULT_VALUE)
                }

                // This path streams the body on requestBodyReaderExecutor and passes it the
                // chain's write timeout in milliseconds.
                if (enabledWriteTimeoutFromRequest) {
                    val requestBodyConvert = RequestBodyConverterImpl(requestBodyReaderExecutor)
                            .convertRequestBody(requestBody, chain.writeTimeoutMillis().toLong())
                    requestBuilder.setUploadDataProvider(requestBodyConvert, uploadDataProviderExecutor)
                } else {
                    val buffer = Buffer()
                    try {
                        // On failure, the exception is printed and rethrown, so create throws and
                        // no UrlRequest is built.
                        requestBody.writeTo(buffer)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        throw e
                    }

                    val uploadDataProvider: UploadDataProvider = UploadDataProviders.create(buffer.readByteArray())
                    requestBuilder.setUploadDataProvider(uploadDataProvider, uploadDataProviderExecutor)
                }
            }
        }


        val urlRequest = requestBuilder.build()
        // A connect timeout of -1 or 0 leaves Cronet's default connect timeout in place.
        if (urlRequest is CronetUrlRequest) {
            val connectTimeout = connectTimeoutFromRequest(chain)
            if (connectTimeout > 0) {
                urlRequest.setConnectTimeoutMilliSeconds(connectTimeout)
            }
            LogUtils.d("headers -> ${urlRequest.requestHeadersList}")
        }

        return urlRequest
    }
}
