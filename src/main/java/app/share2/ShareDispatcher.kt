/*
 * Routes a share request to a per-app handler chosen by a string ID and reports the outcome
 * through a callback. shareWithDispatcher launches a coroutine on a shared background scope, looks
 * up the handler with findHandler, runs its shareJson, and then delivers the result, first
 * switching to a caller-supplied dispatcher if one is given. Unknown IDs produce an
 * unsupported-app result. Exceptions thrown inside the coroutine become an unknown-error result
 * through a private exception handler. Each call returns at once with a cancellation signal
 * wrapping the launched job.
 */
package app.share2

import android.app.Activity
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.model.ShareCancellationSignal
import com.dalveren.sharing.model.ShareResult
import sharing.copyinfo.CopyInfoShareAction
import app.share.copylink.CopyLinkShareHandler
import emailshare.EmailShareHandler
import sharing.facebook.LinkShareHandler
import sharing.facebook.MessengerShareHandler
import sharing.facebook.PhotoShareHandler
import instagram.InstagramAppShare
import instagram.InstagramStoryShare
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sharing.LineDownloadConfig
import pinterest.PinterestShareHandler
import share2.SmsShareHandler
import app.sharing3.AllActivitiesConfig
import app.download.TelegramFileDownloader
import app.download3.TwitterFileDownloader
import app.download4.ViberFileDownloadConfig
import app.share.WhatsAppShareConfig
import share.zalo.TimelineShareHandler
import share.zalo.ZaloMessageShareHandler

class ShareDispatcher(private val config: FileDownloadConfig) {

    companion object {}

    /**
     * Map from app ID to handler, which findHandler checks before building a handler itself.
     */
    private val handlers = ConcurrentHashMap<String, ShareHandler<*>>()

    // Supervisor scope so one failed share does not cancel the others
    val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    /**
     * Returns the handler stored in handlers for the ID, or otherwise constructs a new one from
     * the when table, and returns null for any ID not listed there. Some IDs share a class:
     * "instagram" and "instagramVideo" both give InstagramAppShare, and "instagramStory" and
     * "instagramVideoStory" both give InstagramStoryShare.
     */
    fun findHandler(sharingAppID: String): ShareHandler<*>? {
        val cachedHandler = handlers[sharingAppID]
        if (cachedHandler != null) {
            return cachedHandler
        }
        
        return when (sharingAppID) {
            "telegram" -> TelegramFileDownloader(config)
            "whatsapp" -> WhatsAppShareConfig(config)
            "lineChat" -> LineDownloadConfig(config)
            "facebookPhoto" -> PhotoShareHandler()
            "pinterest" -> PinterestShareHandler(config)
            "system" -> AllActivitiesConfig(config)
            "instagram" -> InstagramAppShare(config)
            "instagramStory" -> InstagramStoryShare(config)
            "instagramVideo" -> InstagramAppShare(config)
            "instagramVideoStory" -> InstagramStoryShare(config)
            "email" -> EmailShareHandler(config)
            "zaloMessage" -> ZaloMessageShareHandler(config)
            "zaloTimeline" -> TimelineShareHandler()
            "sms" -> SmsShareHandler()
            "viber" -> ViberFileDownloadConfig(config)
            "facebookMessenger" -> MessengerShareHandler(config)
            "twitter" -> TwitterFileDownloader(config)
            "facebookLink" -> LinkShareHandler()
            "copyInfo" -> CopyInfoShareAction()
            "copyLink" -> CopyLinkShareHandler()
            else -> null
        }
    }

    /**
     * Installed on each launched job, so a throw from findHandler, shareJson or the listener is
     * reported as an unknown-error result carrying the exception message, which may be null,
     * instead of propagating. This callback runs on whatever thread the failure surfaced on, not
     * on the optional dispatcher.
     */
    private class ShareExceptionHandler(
        private val shareListener: ShareCallback
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val errorMsg = exception.message
            val errorResult = ShareResult.createUnknownErrorResult(errorMsg)
            shareListener.onShareResult(errorResult)
        }
    }

    /**
     * JvmOverloads also generates a four-argument overload for Java callers, with the dispatcher
     * left null.
     */
    @JvmOverloads
    fun shareWithDispatcher(
        activity: Activity,
        sharingAppID: String,
        jsonData: String?,
        shareListener: ShareCallback,
        dispatcher: CoroutineDispatcher? = null
    ): ShareCancellationSignal {
        val exceptionHandler = ShareExceptionHandler(shareListener)
        
        // The coroutine starts on Dispatchers.Default, so both the handler lookup and shareJson
        // run off the caller's thread.
        val job = scope.launch(exceptionHandler) {
            val handler = findHandler(sharingAppID)
            if (handler == null) {
                // With a dispatcher, for example Dispatchers.Main for UI updates, the listener is
                // called on it. Without one, it is called on the Default worker thread.
                if (dispatcher != null) {
                    withContext(dispatcher) {
                        val notSupportedResult = ShareResult.createUnsupportedAppResult()
                        shareListener.onShareResult(notSupportedResult)
                    }
                } else {
                    val notSupportedResult = ShareResult.createUnsupportedAppResult()
                    shareListener.onShareResult(notSupportedResult)
                }
                // Ends the coroutine here so shareJson is never reached when no handler exists.
                return@launch
            }

            val result = handler.shareJson(activity, jsonData)
            
            if (dispatcher != null) {
                withContext(dispatcher) {
                    shareListener.onShareResult(result)
                }
            } else {
                shareListener.onShareResult(result)
            }
        }
        
        // Returned before the share finishes. The signal wraps the job launched above.
        return ShareCancellationSignal(job)
    }

    /**
     * Same as shareWithDispatcher with no dispatcher, so results arrive on a background thread.
     */
    fun share(
        activity: Activity,
        sharingAppID: String,
        jsonData: String?,
        shareListener: ShareCallback
    ): ShareCancellationSignal = shareWithDispatcher(activity, sharingAppID, jsonData, shareListener)
}
