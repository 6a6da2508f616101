/*
 * Collects timing and connection details for an OkHttp call into one NetworkMetricsData record,
 * then hands that record off for reporting when the call ends. Each callback stamps
 * SystemClock.uptimeMillis strings into the fields for its phase and sets flags for the phases
 * that ran. callEnd or callFailed then calls reportMetrics, which derives markers from those flags
 * and launches a coroutine that forwards the record to NetworkMetricsReporter.
 */
package app.metrics

import android.os.SystemClock
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import metrics.NetworkMetricsData
import net.quavotia.ExceptionCodeMapper
import net.quavotia.NetworkGate
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import app.url2.UrlSplitter
import app.device5.UuidUtils
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

class NetworkMetricsEventListener : EventListener() {
    /**
     * protocolName starts as HTTP/2's name and is replaced once connectEnd or connectionAcquired
     * reports the real protocol; dnsMode stays 0 unless requestHeadersEnd sees the DNS-mode
     * header.
     */
    private val metrics = NetworkMetricsData(
        protocolName = Protocol.HTTP_2.toString(),
        framework = 4,
        dnsMode = 0,
    )

    /**
     * Log prefix shared by all debug messages; it stays empty until callStart's log message is
     * actually built.
     */
    private var url: String = ""
    /**
     * Set by dnsStart, connectStart or requestHeadersStart, and read in reportMetrics to choose
     * localCache and whether a timeout report is sent.
     */
    private var connectStarted = false
    /**
     * True only when a DNS lookup ran; it decides whether connectionAcquired stamps queueEndTime
     * and how reusedConnection is set.
     */
    private var dnsStarted = false
    private var secureConnectStarted = false
    private val recorderLazy = lazy { createUrlSplitter() }
    private val recorder by recorderLazy

    private fun createUrlSplitter() = UrlSplitter()

    /**
     * Every callback checks this first, so with the gate off no field changes and nothing is
     * reported.
     */
    private fun isEnabled(): Boolean {
        return NetworkGate.isAvailable
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        if (!isEnabled()) {
            return
        }
        val requestUrl = call.request().url.toString()
        metrics.requestUrl = recorder.pureUrl(requestUrl)
        // Starts at -1 because connectionAcquired adds one per acquired connection: a call with
        // one redirect acquires twice, giving -1 + 2 = 1.
        metrics.redirectCount = -1
        val start = SystemClock.uptimeMillis().toString()
        metrics.queueStartTime = start
        LoggerFacade.debug(TAG) {
            // the log prefix is only assigned when the message gets built
            val key = UuidUtils.generateUuid()
            url = "[$key] url: $requestUrl"
            "callStart: $url"
        }
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        if (!isEnabled()) {
            return
        }
        // Canceled calls are logged and dropped without reporting, so the timings collected for
        // them are discarded.
        if (call.isCanceled()) {
            LoggerFacade.debug(TAG) { "callEnd called, CALL CANCELED. $url" }
            return
        }
        LoggerFacade.debug(TAG) { "callEnd: $url" }
        reportMetrics(call)
    }

    override fun callFailed(
        call: Call,
        ioe: IOException,
    ) {
        super.callFailed(call, ioe)
        if (!isEnabled()) {
            return
        }
        // The code is stored before reportMetrics runs so that the coroutine can read it.
        metrics.errorCode = with(ExceptionCodeMapper) { ioe.toErrorCode() }
        LoggerFacade.debug(TAG) { "callFailed: $url" }
        reportMetrics(call)
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException,
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        if (!isEnabled()) {
            return
        }
        // A failed attempt still closes the connect phase; a later connectEnd on another route
        // overwrites this value.
        metrics.connectEnd = SystemClock.uptimeMillis().toString()
        LoggerFacade.debug(TAG) { "connectFailed: $url" }
    }

    override fun connectionAcquired(
        call: Call,
        connection: Connection,
    ) {
        super.connectionAcquired(call, connection)
        if (!isEnabled()) {
            return
        }
        // If reading the socket address throws, remoteIp keeps its earlier value and the rest of
        // this callback still runs.
        try {
            metrics.remoteIp = connection.socket().inetAddress.hostAddress
        } catch (ignored: Exception) {
        }
        metrics.redirectCount += 1
        metrics.protocolName = connection.protocol().toString()
        LoggerFacade.debug(TAG) { "connectionAcquired: $url" }
        // When there was no DNS lookup, as with a pooled connection, the queue phase ends here;
        // otherwise dnsStart has already set queueEndTime and that value is kept.
        if (!dnsStarted) {
            val time = SystemClock.uptimeMillis().toString()
            metrics.queueEndTime = time
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        if (!isEnabled()) {
            return
        }
        secureConnectStarted = true
        metrics.sslStart = SystemClock.uptimeMillis().toString()
        LoggerFacade.debug(TAG) { "secureConnectStart: $url" }
    }

    override fun secureConnectEnd(
        call: Call,
        handshake: Handshake?,
    ) {
        super.secureConnectEnd(call, handshake)
        if (!isEnabled()) {
            return
        }
        metrics.sslEnd = SystemClock.uptimeMillis().toString()
        val builder = StringBuilder()
        if (handshake != null) {
            builder.append(": ").append(handshake)
        }
        LoggerFacade.debug(TAG) {
            "secureConnectEnd, $url, ${builder.toString()},"
        }
    }

    override fun responseBodyEnd(
        call: Call,
        byteCount: Long,
    ) {
        super.responseBodyEnd(call, byteCount)
        if (!isEnabled()) {
            return
        }
        // Overwrites the value set in responseHeadersEnd, so for responses with a body responseEnd
        // marks when the body finished.
        metrics.responseEnd = SystemClock.uptimeMillis().toString()
        metrics.bytesReceived = byteCount.toString()
        LoggerFacade.debug(TAG) { "responseBodyEnd: $url, byteCount=$byteCount" }
    }

    override fun responseHeadersEnd(
        call: Call,
        response: Response,
    ) {
        super.responseHeadersEnd(call, response)
        if (!isEnabled()) {
            return
        }
        metrics.responseEnd = SystemClock.uptimeMillis().toString()
        metrics.statusCode = response.code
        LoggerFacade.debug(TAG) { "responseHeadersEnd: $url" }
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        if (!isEnabled()) {
            return
        }
        metrics.responseStart = SystemClock.uptimeMillis().toString()
        LoggerFacade.debug(TAG) { "responseHeadersStart: $url" }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        if (!isEnabled()) {
            return
        }
        // Because connectStarted is also set here, any call that got as far as sending headers
        // reports localCache 0, even on a reused connection.
        connectStarted = true
        LoggerFacade.debug(TAG) { "requestHeadersStart: $url" }
        metrics.requestStart = SystemClock.uptimeMillis().toString()
    }

    override fun requestBodyEnd(
        call: Call,
        byteCount: Long,
    ) {
        super.requestBodyEnd(call, byteCount)
        if (!isEnabled()) {
            return
        }
        // Replaces the requestEnd stamped in requestHeadersEnd, so for requests with a body
        // requestEnd also covers the body.
        metrics.requestEnd = SystemClock.uptimeMillis().toString()
        metrics.bytesSent = byteCount.toString()
        LoggerFacade.debug(TAG) { "requestBodyEnd: $url" }
    }

    override fun requestHeadersEnd(
        call: Call,
        request: Request,
    ) {
        super.requestHeadersEnd(call, request)
        if (!isEnabled()) {
            return
        }
        // The header's presence alone, whatever its value, switches dnsMode to 1, and nothing sets
        // it back to 0.
        if (request.headers.get("SHOPEE_HTTP_DNS_MODE") != null) {
            metrics.dnsMode = 1
        }

        metrics.requestEnd = SystemClock.uptimeMillis().toString()
        LoggerFacade.debug(TAG) { "requestHeadersEnd: $url" }
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
    ) {
        super.connectStart(call, inetSocketAddress, proxy)
        if (!isEnabled()) {
            return
        }
        connectStarted = true
        LoggerFacade.debug(TAG) { "connectStart: $url, addr=${inetSocketAddress.address.hostAddress}" }
        metrics.connectStart = SystemClock.uptimeMillis().toString()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        if (!isEnabled()) {
            return
        }
        metrics.connectEnd = SystemClock.uptimeMillis().toString()
        // A null protocol leaves the earlier protocolName in place, either the HTTP/2 default or a
        // value from a previous event.
        if (protocol != null) {
            metrics.protocolName = protocol.toString()
        }
        LoggerFacade.debug(TAG) { "connectEnd: $url" }
    }

    override fun dnsEnd(
        call: Call,
        domainName: String,
        inetAddressList: List<InetAddress>,
    ) {
        super.dnsEnd(call, domainName, inetAddressList)
        if (!isEnabled()) {
            return
        }
        metrics.dnsEnd = SystemClock.uptimeMillis().toString()
        // The address list is joined only when the message is built, and a comma follows every
        // address, including the last one.
        LoggerFacade.debug(TAG) {
            val sb = StringBuilder()
            for (inetAddress in inetAddressList) {
                sb.append(inetAddress.hostAddress).append(",")
            }
            "dnsEnd: $url, ip: [$sb]"
        }
    }

    override fun dnsStart(
        call: Call,
        domainName: String,
    ) {
        super.dnsStart(call, domainName)
        if (!isEnabled()) {
            return
        }
        // dnsStart also ends the queue phase, so queueEndTime and dnsStart share one timestamp.
        dnsStarted = true
        connectStarted = true
        val millisToString = SystemClock.uptimeMillis().toString()
        metrics.queueEndTime = millisToString
        metrics.dnsStart = millisToString
        LoggerFacade.debug(TAG) { "dnsStart: $url" }
    }

    /**
     * Called from callEnd or callFailed. localCache is 0 once dnsStart, connectStart or
     * requestHeadersStart has run and 1 otherwise; reusedConnection is 1 only when no DNS lookup
     * happened.
     */
    private fun reportMetrics(call: Call) {
        metrics.localCache =
            if (connectStarted) {
                0
            } else {
                1
            }
        metrics.reusedConnection =
            if (dnsStarted) {
                0
            } else {
                1
            }

        // The coroutine reads the same metrics instance that this listener writes, on
        // AppDispatchers.dispatcher, and the callback returns without waiting for it.
        GlobalScope.launch(AppDispatchers.dispatcher) {
            if (connectStarted) {
                // A timeout report is sent only when a connection phase began; the flag is true
                // only when callFailed stored errorCode 7.
                val timeout = metrics.errorCode == 7
                val protocol = metrics.protocolName
                val framework = 4
                NetworkTimeoutReporter.reportTimeout(timeout, protocol, framework)
            }
            NetworkMetricsReporter.reportLocked(metrics)
        }
    }

    companion object {
        private const val TAG = "NetworkMetricsEventListener"
    }
}
