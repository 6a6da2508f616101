/*
 * Bridges payment screens from React Native to the native router and a shared WebView pool.
 * openPayCodePage and openPaySelectPage parse a JSON string and validate its URL fields. They then
 * build a router route with extras and start it for a result when an activity is available. The
 * promise resolves with null once navigation starts. preloadPaySelectPage and releasePaySelectPage
 * fill and empty WebViewPool on a background coroutine, so a later payment-method page can reuse a
 * loaded view.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.MutableContextWrapper
import app.AppContextHolder
import json.fromJsonString
import app.log.LoggerFacade
import api.model.ScriptInjectionRequest
import api.model.UrlCookies
import app.servicelocator.ServiceLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.wallet.spm.PaymentSelectWebView
import com.dalveren.foody.driver.wallet.spm.WebViewPool
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.titlebar.TitleBarInfo

@XReactModule("SPM")
class SPMModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        const val TAG = "SPMModule"
    }

    @ReactMethod
    fun openPayCodePage(params: String, promise: Promise) {
        // fromJsonString can yield null, and the safe call below treats a null payload the same as
        // a missing or blank url.
        val payload = Gsons.gson.fromJsonString(params, UrlCookies::class.java)
        if (payload?.url.isNullOrBlank()) {
            LoggerFacade.error(TAG) { "open payment code page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("open payment code page failed because params is invalid."))
            return
        }
        // If getService returns null, the whole chain becomes null and the elvis branch rejects
        // with IllegalStateException instead of resolving.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/wallet/payment_info")
            ?.putString("url", payload.url)
            ?.apply {
                // Cookies are forwarded as their toString() text, and only when present.
                payload.cookies?.toString()?.let { cookies -> putString("cookies", cookies) }
                val activity: Activity? = getCurrentActivity()
                // Both open methods use request code 2954. With no current activity, build() is
                // called on the route and no result is requested.
                if (activity != null) startForResult(activity, 2954)
                else build()
                promise.resolve(null)
            } ?: promise.reject(IllegalStateException("open payment code page failed because router service is unavailable."))
    }

    @ReactMethod
    fun openPaySelectPage(params: String, promise: Promise) {
        val payload = Gsons.gson.fromJsonString(params, ScriptInjectionRequest::class.java)
        // Both url and js must be non-blank here, unlike preloadPaySelectPage, which checks only
        // url. The js is passed on as set_session_storage_js.
        if (payload?.url.isNullOrBlank() || payload?.js.isNullOrBlank()) {
            LoggerFacade.error(TAG) { "open payment selected page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("open payment selected page failed because params is invalid."))
            return
        }
        // The title is read from the current activity's resources, so it is null when no activity
        // is attached.
        val titleBar = TitleBarInfo(title = getCurrentActivity()?.getString(R.string.payment_method))
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/wallet/payment_method")
            ?.putString("url", payload.url)
            ?.putParcelable("titleBar", titleBar)
            ?.putString("set_session_storage_js", payload.js)
            ?.apply {
                val activity: Activity? = getCurrentActivity()
                if (activity != null) startForResult(activity, 2954)
                else build()
                promise.resolve(null)
            } ?: promise.reject(IllegalStateException("open payment selected page failed because router service is unavailable."))
    }

    @ReactMethod
    fun preloadPaySelectPage(params: String, promise: Promise) {
        val payload = Gsons.gson.fromJsonString(params, ScriptInjectionRequest::class.java)
        if (payload?.url.isNullOrBlank()) {
            LoggerFacade.error(TAG) { "preload pay select page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("preload pay select page failed because params is invalid."))
            return
        }
        // The pool check and WebView creation run in a coroutine on AppDispatchers.dispatcher(),
        // so this method returns before preloading finishes.
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            // A view is built only when the pool is empty. When the pool already holds one, a
            // warning is logged and nothing is loaded.
            if (WebViewPool.isEmpty()) {
                LoggerFacade.info(TAG) { "start preloading webView. url = ${payload.url}." }
                // A MutableContextWrapper over the application context lets the WebView be created
                // without an activity, and its base context can be replaced later.
                val contextWrapper = MutableContextWrapper(AppContextHolder.getAppContext().applicationContext)
                val webView = PaymentSelectWebView(contextWrapper)
                webView.preload(payload.url)
                WebViewPool.release(webView)
            } else {
                LoggerFacade.warn(TAG) { "no need to preload webView because there is one in pool." }
            }
        }
    }

    @ReactMethod
    fun releasePaySelectPage() {
        // Clearing runs asynchronously on the same dispatcher that preloadPaySelectPage uses.
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            WebViewPool.clear()
        }
    }
}
