/*
 * Sends report data over HTTP and turns each outcome into a delivery status and a short message.
 * Subclasses supply the request through buildRequest. report checks the data, calls onPreReport,
 * builds and executes the request, and closes any response it got. The companion flags and
 * template provider are shared by every subclass and are read only inside createHttpClient, so
 * changes affect only clients built after them.
 */
package app.reporter

import app.reporter.Reporter
import app.context4.AppContextHolder
import app.lazy.LazyFactory
import app.network11.SslPinner
import com.dalveren.luban.common.reporter.ResponseMapper
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import java.nio.charset.Charset
import java.util.Collections
import java.util.concurrent.TimeUnit
import monitor.ReportData
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

abstract class OkHttpReporter : Reporter() {

    abstract suspend fun buildRequest( info: ReportData): Request

    /**
     * The client comes from LazyFactory.create wrapping createHttpClient for this instance, so its
     * settings are whatever the companion held when it was produced.
     */
    private val client by LazyFactory.create {
        createClientFor(this)
    }

    companion object {
        /**
         * The template's newBuilder copies its configuration. A missing provider, a null return or
         * a throw leaves the default builder in use.
         */
        private var httpClientTemplateProvider: (() -> OkHttpClient?)? = null
        private fun createClientFor( owner: OkHttpReporter): OkHttpClient {
            return owner.createHttpClient()
        }

        private var forceHttp11 = false
        private var useOutHttpClientTpl = false

        fun setForceHttp11(value: Boolean) { forceHttp11 = value }
        fun setUseOutHttpClientTpl(value: Boolean) { useOutHttpClientTpl = value }
        fun setHttpClientTemplateProvider(provider: (() -> OkHttpClient?)?) {
            httpClientTemplateProvider = provider
        }
        /**
         * Null flags count as false, and the provider is replaced even when the argument is null.
         */
        fun configure(
            forceHttp11: Boolean?,
            useOutHttpClientTpl: Boolean?,
            httpClientTemplateProvider: (() -> OkHttpClient?)?
        ) {
            setForceHttp11(forceHttp11 == true)
            setUseOutHttpClientTpl(useOutHttpClientTpl == true)
            setHttpClientTemplateProvider(httpClientTemplateProvider)
        }
    }

    fun getHttpClient(): OkHttpClient {
        return client
    }


    /**
     * The builder is chosen first, either from the template or the default, and HTTP/1.1 and
     * pinning are then applied to whichever one won, so both settings also override the template's
     * own.
     */
    fun createHttpClient(): OkHttpClient {
        var builder: OkHttpClient.Builder? = null
        if (useOutHttpClientTpl) {
            try {
                builder = httpClientTemplateProvider?.invoke()?.newBuilder()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            LLog.instance.log("OkHttpReporter", "useOutHttpClientTpl builder $builder")
        }
        // Reached when the template is off or could not give a builder.
        if (builder == null) {
            builder = newClientBuilder()
            LLog.instance.info("OkHttpReporter", "use origin builder $builder")
        }
        if (forceHttp11) {
            LLog.instance.info("OkHttpReporter", "forceHttp11 true")
            try {
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // Pinning runs last, after protocol selection, on the chosen builder.
        SslPinner.pinCertificates(builder)
        return builder.build()
    }

    /**
     * Connect, read and write each get a 60 second timeout.
     */
    fun newClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        return builder
    }


    override suspend fun report( info: ReportData?, sample: Int): Pair<DeliveryStatus, String> {
        return reportInternal(info, sample)
    }


    private suspend fun reportInternal(info: ReportData?, sample: Int): Pair<DeliveryStatus, String> {
        // Null or non-HTTP data fails before onPreReport and before any network work.
        if (info == null || !info.isHTTPData()) {
            return Pair(DeliveryStatus.FAILURE, "not http data")
        }
        info.onPreReport()
        var response: Response? = null
        try {
            LLog.instance.info("OkHttpReporter", "report: start")
            val client = getHttpClient()
            val request = buildRequest(info)
            // execute is synchronous and blocks the current thread until headers arrive or an
            // error is thrown.
            response = client.newCall(request).execute()
            val responseCode = response.code
            LLog.instance.info("OkHttpReporter", "responseCode: $responseCode")
            // The HTTP code decides the status through ResponseMapper, and the message is the raw
            // code, e.g. "code:503".
            val result = ResponseMapper.instance.mapCode(responseCode)
            // In debug mode the whole body is read as text just for the log line.
            if (AppContextHolder.getDebugFlag()) {
                LLog.instance.info("OkHttpReporter", "Request completed with code " + response.code +
                        ", text:  ${response.body?.byteStream()?.bufferedReader(Charset.defaultCharset())?.readText()}")
            }
            return Pair(result, "code:$responseCode")
        } catch (e: Throwable) {
            LLog.instance.info("OkHttpReporter", "error: msg: ${e.message}")
            return Pair(DeliveryStatus.UNDELIVERED, "exception:${e.message}")
        } finally {
            // A failure while closing is only logged and does not change the returned pair.
            try {
                response?.close()
            } catch (t: Throwable) {
                LLog.instance.warn("OkHttpReporter", "error: msg: ${t.message}")
            }
        }
    }
}
