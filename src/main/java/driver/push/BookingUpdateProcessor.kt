/*
 * Routes booking pushes of type 108. When a push arrives in background, handleBody saves its raw
 * JSON in cacheStore. When ShowDialogChecker later allows dialogs, onDialogAllowed parses the
 * saved body, opens its deep link if the link verifies, and then clears it.
 */
package driver.push

import android.net.Uri
import app.AppContextHolder
import app.ForegroundTracker
import app.json.fromJsonStringType
import app.json.toJson
import app.log.LoggerFacade
import app.push.processor.BasePushHandler
import app.push.processor.NotificationRouter
import app.support2.ShowDialogChecker
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject
import deeplink.DeepLinkManager

@Suppress("LongLine")
object BookingUpdateProcessor : NotificationRouter<BookingPushBody>(), ShowDialogChecker.DialogObserver {
    private val messageType2 = 108
    override val bodyClass = BookingPushBody::class.java

    private val updateInfoStore = cacheStore
    /**
     * An empty string means no body is pending, and a newer background push overwrites an older
     * one.
     */
    private var updateInfo by updateInfoStore

    init {
        ShowDialogChecker.addObserver(this)
    }

    // Replays the push body saved while the app was in background.
    override fun onDialogAllowed() {
        if (!updateInfo.isNullOrEmpty() && !updateInfo.isNullOrBlank()) {
            val item = Gsons.getDefault().fromJsonStringType<BookingPushBody>(updateInfo!!)
            // The parse result may be null; the saved actionUrl is used first, and the fixed
            // notification link is the fallback.
            val url = item?.actionUrl ?: "foody://driver/n/driver/notification"
            val deeplinkUri = Uri.parse(sanitizeUrl(url))
            if (DeepLinkManager.verifyUri(deeplinkUri, true)) {
                LoggerFacade.info("BookingUpdateProcessor") { "Redirect to $deeplinkUri" }
                DeepLinkManager.handleDeepLink(AppContextHolder.accessor.appContext, deeplinkUri)
            } else {
                LoggerFacade.warn("BookingUpdateProcessor") { "Invalid deep link $deeplinkUri" }
            }
            // The body is cleared even when verification fails, so each stored body is replayed at
            // most once.
            updateInfo = ""
        }
    }

    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<BookingPushBody>.PushRecord) {
        super.handleBody(rawBody, msg)
        // Foreground pushes are never stored; they only go through super.handleBody.
        if (!ForegroundTracker.isForeground()) {
            updateInfo = rawBody.toJson()
            LoggerFacade.info("BookingUpdateProcessor") { "Write push info into sp $updateInfo" }
        }
    }

    override fun getUrl(body: BookingPushBody): String {
        // Ignores the body and always returns the same link.
        return "foody://driver/n/driver/notification"
    }

    override val pushType: Int get() = messageType2

}
