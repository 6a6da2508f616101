/*
 * Holds the host implementation and a lazily created shared interceptor, and turns callbacks from
 * the verify web page into captcha outcomes. A status-3 result with a certificate goes to
 * CaptchaEventHandler.onSuccess. On the traffic path, other results have their certificate synced
 * as a cookie. A traffic-path error reports a cancel.
 */
package captcha

import android.app.Activity
import android.net.Uri
import app.common.LazyFactory
import json.fromJsonString
import app.log.LoggerFacade
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.network.captcha.CaptchaResultData

object CaptchaManager {
    private const val TAG = "SecurityFuManager"

    private val interceptorLazy: Lazy<CaptchaInterceptor> =
        LazyFactory.lazy { CaptchaInterceptor() }

    val interceptor: CaptchaInterceptor
        get() = interceptorLazy.value

    // 核心接口:宿主实现此接口
    private var provider: CaptchaHost? = null

    fun getProvider(): CaptchaHost? {
        return provider
    }

    fun setProvider(provider: CaptchaHost) {
        this.provider = provider
    }

    /**
     * On a traffic-path URI, reports a cancel so the waiting request can end, then closes the
     * page. Returns whether it handled the URI.
     */
    fun handleVerifyTrafficError(webActivity: Activity?, uri: Uri?): Boolean {
        return if (isTraffic(uri)) {
            CaptchaEventHandler.onCancel()
            webActivity?.finish()
            true
        } else {
            false
        }
    }

    fun handleCaptchaResult(webActivity: Activity?, uri: Uri?, data: String?): Boolean {
        if (!isTraffic(uri) && !isTrafficError(uri)) {
            return false
        }
        LoggerFacade.info(TAG) { "onBridgeCalled for captcha verify" }
        val resultData = Gsons.getDefault().fromJsonString(data, CaptchaResultData::class.java)

        // Status 3 with a non-empty certificate counts as passed.
        if (resultData != null && resultData.status == 3 && !resultData.afCertificate.isNullOrEmpty()) {
            LoggerFacade.info(TAG) { "verify/traffice captcha verify success success process the resultData" }
            CaptchaEventHandler.onSuccess(resultData)
            webActivity?.finish()
            return true
        }
        // Status 3 without a certificate and backToHomePage "1" sends the user home and leaves the
        // page open.
        if (resultData != null && resultData.status == 3 && resultData.backToHomePage == "1") {
            LoggerFacade.info(TAG) { "open verify/traffice/error, then jump to main page" }
            getProvider()?.jumpToMainPage(webActivity)
            return true
        }

        // On the error path, nothing is synced and the page just closes.
        if (isTraffic(uri)) {
            LoggerFacade.info(TAG) { "verify/traffice captcha verify status ${resultData?.status} process the resultData" }
            CaptchaEventHandler.syncCookie(resultData?.afCertificate ?: "")
        }
        webActivity?.finish()
        return true
    }

    fun isTrafficError(uri: Uri?): Boolean {
        // "verify/traffic/error" does not end with "verify/traffic", so a path never matches both
        // checks.
        return uri?.path?.endsWith("verify/traffic/error") == true
    }

    fun isTraffic(uri: Uri?): Boolean {
        return uri?.path?.endsWith("verify/traffic") == true
    }
}
