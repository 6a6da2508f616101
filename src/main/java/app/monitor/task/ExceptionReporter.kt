/*
 * Reports caught exceptions: it logs the full trace to the tracker's handler when one is set, then
 * caps how often each distinct error goes out, keyed by its summary. It then packs the foreground
 * flag, the summary, a trimmed trace and the subtype value into ExceptionData. Depending on the
 * filter, that data is either posted directly on the network executor or handed to the performance
 * tracker. The eventCounts map is shared across threads and is accessed only under its own lock.
 */
package app.monitor.task

import com.dalveren.monitor.network.model.ExceptionSubtypeEnum
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.GzipUtil
import com.dalveren.shopeetracker.utils.HttpClientHelper

import com.google.gson.JsonArray
import event.data.ExceptionData
import event.data.TrackingAction

import filter.ExceptionFilter

import okhttp3.MediaType.Companion.toMediaTypeOrNull

object ExceptionReporter {

    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance: ExceptionReporter = this

    private val eventCounts = HashMap<String, Int>()

    /**
     * Traces of 30 frames or fewer are returned whole, causes included. A 45-frame trace becomes
     * the exception's toString plus 30 "at" lines, and its causes are dropped.
     */
    fun stackTraceString(ex: Exception): String =
        if (ex.stackTrace.size <= TRIMMED_STACK_DEPTH) ex.stackTraceToString()
        else
            buildString {
                append(ex.toString())
                ex.stackTrace.take(TRIMMED_STACK_DEPTH).forEach { append("\nat $it") }
            }

    /**
     * Gives the exception text plus its top frame, if any. This serves as both the counting key
     * and the reported summary, so errors with the same message and throw site share one counter.
     */
    fun summary(t: Exception): String =
        buildString {
            append(t.toString())
            t.stackTrace.takeIf(Array<StackTraceElement>::isNotEmpty)?.first()?.also { append("\n at $it") }
        }

    private const val TRIMMED_STACK_DEPTH = 30
    private const val MAX_COUNT_PER_ERROR = 20

    fun report(exception: Exception, subType: ExceptionSubtypeEnum) {
        ShopeeTracker.getInstance().handler?.let {
            it.info(exception.stackTraceToString())
        }
        if (!ExceptionFilter.shouldSkipCount(subType)) {
            // each distinct error is reported at most MAX_COUNT_PER_ERROR times
            val key = summary(exception)
            synchronized(eventCounts) {
                // The non-local return leaves report entirely and releases the lock. With a stored
                // count of 19 the count becomes 20 and the report proceeds; at 20 nothing is
                // stored or sent.
                eventCounts[key] = (eventCounts[key] ?: 0).also {
                    if (it >= MAX_COUNT_PER_ERROR) return
                } + 1
            }
        }
        val stackTrace = stackTraceString(exception)
        val data = ExceptionData(
            ShopeeTracker.getInstance().isForeground,
            summary(exception),
            stackTrace,
            subType.value
        )
        // The async path posts over HTTP itself; the other path leaves delivery to the performance
        // tracker.
        if (ExceptionFilter.shouldSendAsync(subType)) {
            ExecutorsManager.networkService.execute { sendEvent(data) }
        } else {
            TrackerFactory.performance.report(data)
        }
    }

    /**
     * Wraps the event's action data in a one-element JSON array and gzips it. execute() blocks the
     * calling thread, which is why report runs this on the network executor.
     */
    fun sendEvent(data: ExceptionData) {
        val api = HttpClientHelper.api
        val gzip = GzipUtil.createGzip("application/json".toMediaTypeOrNull(),
                                       TrackingAction(data).run {
                                         JsonArray().apply {
                                           this.add(GsonUtils.fromString(this@run.getActionData()))
                                         }.toString()
                                       })
        api.send(
            performanceUrl,
            DeviceInfoManager.getFingerPrint(),
            gzip.second,
            gzip.first
        ).execute()
    }

    val performanceUrl
        get() = if (ShopeeTracker.isInitialized()) {
            // Replaces every "/tr" in the tracking URL, so ".../tr" becomes ".../pf". The result
            // is empty before the tracker is initialized.
            ShopeeTracker.getInstance().trackingUrl.replace("/tr", "/pf", false)
        } else {
            ""
        }
}
