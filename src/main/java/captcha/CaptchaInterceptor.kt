/*
 * OkHttp interceptor that, for a logged-in user, spots a captcha block in a response, closes that
 * response and holds the calling thread until a captcha result arrives, then resends the request
 * or fails it. Requests blocked at the same time line up on one fair lock. The first to take it
 * starts verification and waits on a latch. The callback stores the shared state and releases the
 * latch, and that thread then clears the queue. Later lock holders find their tag gone, skip
 * verification and reuse the same state.
 */
@file:Suppress("DEPRECATION_ERROR")

package captcha

import app.log.LoggerFacade
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class CaptchaInterceptor : Interceptor {
    @Volatile
    private var state: CaptchaState? = null
    /**
     * Hash codes of requests waiting for a captcha result. Cleared after each verification, so a
     * waiting request whose tag is gone knows a result is already in.
     */
    private val blockedRequests = ConcurrentLinkedQueue<Int>()
    /**
     * Fair, so queued requests take the lock in arrival order and only one verification runs at a
     * time.
     */
    private val reentrantLock = ReentrantLock(true)

    /**
     * Resends only after a RetryState. For PassState, or when no state is set yet, it cancels the
     * call and returns a locally built 418 with an empty JSON body.
     */
    private fun proceedOrCancel(chain: Interceptor.Chain, request: Request): Response {
        return if (state is CaptchaState.RetryState) {
            LoggerFacade.debug(TAG) { "captcha resend request ${request.url()}" }
            chain.proceed(request)
        } else {
            LoggerFacade.debug(TAG) { "captcha cancel request ${request.url()}" }
            chain.call().cancel()
            Response.Builder()
                .code(418)
                .body(ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"))
                .protocol(Protocol.HTTP_2)
                .message("Cancel")
                .request(request)
                .build()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val provider = CaptchaManager.getProvider()
            ?: return chain.proceed(chain.request())
        if (!provider.isLoggedIn()) {
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        val response = chain.proceed(request)
        val captchaRequest: CaptchaRequest = CaptchaRequest.parse(request, response) ?: return response
        // The blocked response is dropped before waiting; the request is later sent again or
        // replaced.
        response.close()
        val requestTag = request.hashCode()

        LoggerFacade.debug(TAG) { "reentrantLock.isLocked :${reentrantLock.isLocked} requestTag:$requestTag" }
        LoggerFacade.debug(TAG) { "blockedRequests.size: ${blockedRequests.size}  requestTag:$requestTag" }
        blockedRequests += requestTag
        reentrantLock.lock()
        LoggerFacade.debug(TAG) { "blockedRequests.size: after" }
        try {
            // A missing tag means another thread's verification cleared the queue while this one
            // waited for the lock.
            if (!blockedRequests.contains(requestTag)) {
                reentrantLock.unlock()
                LoggerFacade.debug(TAG) { "$requestTag unlock because already verified" }
                return proceedOrCancel(chain, request)
            }
            val latch = CountDownLatch(1)
            LoggerFacade.debug(TAG) { "$requestTag wait captcha result... ${request.url()}" }
            CaptchaEventHandler.verify(captchaRequest) { captchaState ->
                setState(captchaState)
                latch.countDown()
                LoggerFacade.debug(TAG) { "$requestTag request captcha callback called" }
            }
            // Blocks until the verify callback counts the latch down.
            latch.await()
            blockedRequests.clear()
            reentrantLock.unlock()
            LoggerFacade.debug(TAG) { "$requestTag unlocked request and handle result" }
            return proceedOrCancel(chain, request)
        } catch (e: Exception) {
            e.printStackTrace()
            if (reentrantLock.isHeldByCurrentThread) {
                reentrantLock.unlock()
            }
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            // Non-IO failures are wrapped because intercept may only throw IOException to OkHttp
            // callers.
            throw if (e is IOException) e else IOException(e)
        }
    }

    fun setState(captchaState: CaptchaState) {
        state = captchaState
    }

    companion object {
        private const val TAG = "CaptchaInterceptor"
    }
}
