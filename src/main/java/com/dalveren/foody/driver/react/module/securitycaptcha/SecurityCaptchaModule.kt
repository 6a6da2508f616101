/*
 * Tells React whether the current foreground screen is a hybrid page whose URL the captcha manager
 * treats as traffic. The answer is wrapped in a bridge result and always resolved, never rejected.
 */
package com.dalveren.foody.driver.react.module.securitycaptcha

import bridge.BridgeResult
import captcha.CaptchaManager
import app.captcha.CaptchaResult
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import app.ForegroundTracker

@XReactModule("GASecurityCaptcha")
class SecurityCaptchaModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    @ReactMethod
    fun isOnCaptcha(params: String, promise: Promise) {
        val promiseResolver = PromiseResolver(promise)

        try {
            // A null or non-hybrid foreground activity leaves the answer false.
            val activity = ForegroundTracker.getCurrentActivity()
            var isOnCaptcha = false
            if (activity is HybridActivity) {
                isOnCaptcha = CaptchaManager.isTraffic(activity.url)
            }
            promiseResolver.resolve(BridgeResult.success(CaptchaResult(isOnCaptcha)))
        } catch (ex: Exception) {
            promiseResolver.resolve(BridgeResult.failure())
        }
    }
}
