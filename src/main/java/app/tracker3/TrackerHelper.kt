/*
 * Sets up the tracker SDK and supplies the headers it is initialized with. initTracker returns
 * early if the SDK is already initialized or no context exists; otherwise it sets the base URL,
 * debug mode and error handler, attaches a listener that only logs send events, then calls init
 * with the pinning flag and getHeaders(). Headers come from the config items when there are any;
 * otherwise the SslPinner pins are added, but only for a debuggable app.
 */
package app.tracker3

import android.util.Pair
import ccms.config.ConfigHolder
import app.context4.AppContextHolder
import app.network11.ErrorCallback
import app.network11.SslPinner
import trackersdk.TrackerListener
import trackersdk.Monitor2
import com.dalveren.luban.base.logger.LLog
import trackercache.CacheModel2
import patronus.endpoints.PatronusUrls

object TrackerHelper {
    fun getHeaders(): List<Pair<String, String>> {
        val headers = ArrayList<Pair<String, String>>()
        val data = ConfigHolder.instance.getConfigData()
        val configItems = data?.getItems() ?: emptyList()
        if (configItems.isNotEmpty()) {
            for (item in configItems) {
                // Both the key and the value of each config item are cast to String, so a
                // non-String entry throws ClassCastException here.
                headers.add(Pair(item.getKey() as String, item.getValue() as String))
            }
        } else {
            val appCtx = AppContextHolder.instance
            // getDebuggable() must be exactly true; null or false leaves the returned list empty.
            if (appCtx != null && appCtx.getDebuggable() == true) {
                headers.addAll(SslPinner.pins)
            }
        }

        return headers
    }

    fun initTracker(useSslPin: Boolean) {
        val start = System.currentTimeMillis()
        if (Monitor2.isInitialized()) {
            LLog.c("TrackerHelper", "tracker sdk has initialized")
            return
        }
        val ctx = AppContextHolder.instance.getContext()
        if (ctx == null) {
            LLog.n("TrackerHelper", "context is null")
            return
        }

        val tb = Monitor2.TrackerBuilder(AppContextHolder.instance.getApplication())
            .setBaseUrl(PatronusUrls.getDefaultReceiverUrl())

        Monitor2.setConfig(tb.setDebug(true).setExceptionHandler(ExceptionHandler()))
        Monitor2.getInstance().setListener(trackerListener)
        // pinning stays on unless the config data turns it off
        val enabledPin =
            if (useSslPin) ConfigHolder.instance.getConfigData()?.isPinningEnabled() ?: true
            else false
        Monitor2.getInstance().init(enabledPin, getHeaders())
        // The cost is measured from method entry, so it covers the config lookups and header
        // building as well as init.
        val cost = System.currentTimeMillis() - start
        LLog.c("TrackerHelper", "init tracker sdk cost: $cost ms")
    }

    class ExceptionHandler : ErrorCallback {
        override fun onError(e: Throwable) {
            e?.printStackTrace()
            LLog.c("TrackerHelper", "Tracker occur exception: ${e?.message}")
        }
    }

    /**
     * Logs only the tag and any error message; the event lists it receives are never read.
     */
    private val trackerListener = object : TrackerListener {
        override fun onStartSendEvents(tag: String, list: List<CacheModel2>) {
           LLog.c("TrackerHelper", "onStartSendEvents, tag: $tag")
       }

        override fun onSuccessSendEvents(tag: String, list: List<CacheModel2>) {
            LLog.c("TrackerHelper", "onSuccessSendEvents, tag: $tag")
        }

        override fun onErrorSendEvents(
            tag: String,
            e: Exception?,
            list: List<CacheModel2>
        ) {
            e?.printStackTrace()
            LLog.c("TrackerHelper", "onErrorSendEvents, tag: $tag, e: ${e?.message}")
        }
    }
}
