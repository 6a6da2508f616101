/*
 * Routes captcha verification requests and their outcomes between the host app, the captcha
 * screens and a single callback. A call to verify records the caller's callback and, depending on
 * the request's action and challenge types, opens or closes captcha pages and may keep a weak
 * reference to the current activity plus a go-back step. Later onCancel or onSuccess use that
 * stored state: they finish the remembered activity or report a state through the callback.
 * Delayed reports run on one background scheduler thread. A successful result's certificate is
 * written as a cookie through the provider built by CookieSpec.
 */
package captcha

import android.app.Activity
import app.ForegroundTracker
import app.common.LazyFactory
import app.json.toJsonString
import app.log.LoggerFacade
import com.dalveren.foody.network.captcha.CaptchaResultData
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal object CaptchaEventHandler : CookieSpec {

    private val SUCCESS_EVENT_NAME = "CAPTCHA_VERIFICATION_SUCCESS_EVENT"

    /**
     * A single thread means delayed callbacks run one at a time, in scheduling order, and never on
     * the UI thread.
     */
    private val executor: ScheduledExecutorService by LazyFactory.lazy { Executors.newSingleThreadScheduledExecutor() }

    @Volatile
    private var callback: (CaptchaState) -> Unit = {}

    /**
     * -1 means no go-back step is pending; only the page-opening branch of verify sets it.
     */
    @Volatile
    private var pendingStep = -1

    @Volatile
    private var currentActivity: WeakReference<Activity>? = null

    private var isFallback = false

    fun onCancel() {
        LoggerFacade.info("CaptchaEventImpl") {
            "onCaptchaCancel goBackStep:$pendingStep"
        }
        // A step of 1 calls popPreviousPage(0) and finishes silently; a step of 3 calls
        // popPreviousPage(2), which logs that multi-page pops are unsupported and still finishes
        // only one activity.
        if (pendingStep <= -1) {
            finishActivity()
        } else {
            popPreviousPage(pendingStep - 1)
        }
        // The caller is released with PassState one second after the cancel, whichever branch ran.
        postDelayed({ callback(CaptchaState.PassState) }, 1000)
    }

    fun onSuccess(data: CaptchaResultData) {
        LoggerFacade.info("CaptchaEventImpl") { "onCaptchaSuccess" }
        LoggerFacade.debug("CaptchaEventImpl") {"CaptchaResultData ${data.toJsonString()}" }
        // A missing certificate becomes empty, so buildCookie returns the expiring cookie and
        // clears any stored one.
        val certificate = data.afCertificate ?: ""
        syncCookie(certificate)
        CaptchaManager.getProvider()?.trackEvent(SUCCESS_EVENT_NAME, null)
        // Customized requests end with PassState; others get RetryState carrying the result data.
        if (!isFallback) callback(CaptchaState.RetryState(data))
        else callback(CaptchaState.PassState)
    }

    fun popPreviousPage(number: Int) {
        if (number > 0) LoggerFacade.info("CaptchaEventImpl") { "popPreviousPage $number which is not support" }
        currentActivity?.get()?.also {
            val isVerifyPage = CaptchaManager.getProvider()?.isVerifyPage(it)
            if (isVerifyPage != true) {
                it.finish()
            }
        }
        // Clearing the reference keeps a second cancel from finishing the same activity again.
        currentActivity = null
    }

    fun syncCookie(certificate: String) {
        val cookieStr = CookieSpec.buildCookie(certificate)
        CaptchaManager.getProvider()?.setCookie(cookieStr)
    }

    private fun finishActivity() {
        currentActivity?.get()?.also {
            val isVerifyPage = CaptchaManager.getProvider()?.isVerifyPage(it)
            if (isVerifyPage != true) {
                it.finish()
            }
        }
        currentActivity = null
    }

    fun postDelayed(call: Runnable, ts: Long) {
        executor.schedule({ runSafely(call) }, ts, TimeUnit.MILLISECONDS)
    }

    /**
     * Exceptions are logged here instead of being left unseen in the scheduled future.
     */
    private fun runSafely(call: Runnable) {
        try {
            call.run()
        } catch (exception: Exception) {
            LoggerFacade.error("CaptchaEventImpl") { exception.message.toString() }
        }
    }

    fun verify(data: CaptchaRequest, callback: (CaptchaState) -> Unit) {
        this.callback = callback
        // Resetting first keeps a step from an earlier request from leaking into this one.
        pendingStep = -1
        try {
            val challengeType = data.getChallengeType()
            val actionType = data.getActionType()
            this.isFallback = data.isCustomized()
            ForegroundTracker.getCurrentActivity()?.also { activity ->
                if (actionType == 3 && challengeType == 1) {
                    // A business value "x" gives "x.APP"; without one a generated id is used.
                    val assistParams = data.getBusiness()?.let { "${it}.APP" } ?: CaptchaNavigator.generateId()
                    pendingStep = data.goBackStep
                    currentActivity = WeakReference(activity)
                    // 跳到验证页面
                    CaptchaNavigator.openCaptchaPage(activity, "crawler_item", assistParams, data.getTrackingId())
                } else if (actionType == 3 && challengeType == 2) {
                    // 退出验证页面
                    CaptchaNavigator.closeCaptchaPage(activity)
                    val isVerifyPage = CaptchaManager.getProvider()?.isVerifyPage(activity)
                    if (isVerifyPage != true) {
                        activity.finish()
                    }
                    postDelayed({
                        callback(CaptchaState.PassState)
                    }, 2000)

                } else if (actionType == 2) {
                    // 弹出验证弹框并返回校验结果
                    CaptchaNavigator.openCaptchaPageWithResult(activity, data)
                    val isVerifyPage = CaptchaManager.getProvider()?.isVerifyPage(activity)
                    if (isVerifyPage != true) {
                        activity.finish()
                    }
                    postDelayed({
                        callback(CaptchaState.PassState)
                    }, 2000)
                } else {
                    callback(CaptchaState.PassState)
                }
            } ?: callback(CaptchaState.PassState)
        } catch (e: Exception) {
            callback(CaptchaState.PassState)
            e.printStackTrace()
        }
    }

}
