/*
 * Bridges coroutine code to the shared WebView cookie manager reached through CookieManagerHolder:
 * it writes cookies for a URL, reads them back and clears them all. Each write batch and each
 * completed clear ends with a flush through the private CookieFlusher. Clearing suspends the
 * caller until the manager's removal callback fires. When the holder has no manager, every
 * operation quietly does nothing and reads return an empty string.
 */
package app.cookie

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.ValueCallback
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.log.LoggerFacade

class CookieManagerWrapper constructor(val context: Context, val dispatcher: CoroutineDispatcher) {

    suspend fun clearCookies() {
        LoggerFacade.debug(CookieWrapperLogTag) { "clearCookie() >>> cookie clear task launch" }
        // Runs on AppDispatchers.dispatcher(), not the constructor's dispatcher. It suspends until
        // resume is called once: by RemoveCallback after the removal finishes, or directly below
        // when no manager exists.
        withContext(AppDispatchers.dispatcher()) {
            suspendCoroutine<Unit> { continuation ->
                CookieManagerHolder.instance.cookieManager?.let {
                    it.removeAllCookies(flusher.RemoveCallback<Boolean>(continuation))
                } ?: also {
                    LoggerFacade.debug(CookieWrapperLogTag) { "clearCookie() >>> cookie cleared async out of callback" }
                    continuation.resume(Unit)
                }
            }
        }
    }

    fun setCookies(url: String, cookies: List<String>) {
        cookies.forEach { cookie ->
            CookieManagerHolder.instance.cookieManager?.setCookie(url, cookie)
            LoggerFacade.debug(CookieWrapperLogTag) { "setCookies() >>> url:$url, cookie:$cookie" }
        }
        // Flushes once after the loop, even for an empty list, so the whole batch is written
        // through in a single call.
        flusher.flush()
    }

    /**
     * Yields an empty string both when no manager exists and when the manager has no cookie for
     * the URL.
     */
    fun getCookie(url: String) : String = CookieManagerHolder.instance.cookieManager?.getCookie(url) ?: ""

    private val flusher = CookieFlusher()

    private inner class CookieFlusher {

        // Bound to the main looper. A message whose what equals FLUSH_MESSAGE triggers
        // flushManager.
        private val handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    FLUSH_MESSAGE -> flushManager()
                }
            }
        }

        fun flush() {
            flushManager()
        }

        fun flushManager() {
            CookieManagerHolder.instance.cookieManager?.flush()
        }

        inner class RemoveCallback<T>(private val continuation: Continuation<Unit>) : ValueCallback<Boolean> {
            override fun onReceiveValue(aBoolean: Boolean) {
                onCookiesRemoved(aBoolean)
            }

            /**
             * Flushes before resuming, so by the time clearCookies returns, the flush has already
             * been requested. The Boolean result is ignored, so failed and successful removals are
             * handled alike.
             */
            private fun onCookiesRemoved(aBoolean: Boolean) {
                flusher.flush()
                LoggerFacade.debug(CookieWrapperLogTag) { "clearCookie() >>> cookie cleared async in callback" }
                continuation.resume(Unit)
            }
        }

    }

    companion object {
        const val FLUSH_MESSAGE = 1
        const val CookieWrapperLogTag = "CookieManagerWrapper"
    }
}
