/*
 * Hosts a WebView page whose address comes from the launch intent's "url" extra, with an error
 * view that replaces the page when loading fails. onCreate checks that ToBAccModule is
 * initialized, inflates the layout, builds the JavaScript bridges, attaches them to the web view,
 * wires the retry button and loads the URL. The web view is looked up lazily, so nothing may touch
 * it before setContentView. Load errors arrive through errorListener, which stores the failing
 * page in prevUrl for the retry handler to reload. Each lifecycle callback is forwarded to the
 * module's optional activityLifecycleListener, and onResume and onPause register and remove a
 * weak-reference listener with the module.
 */
package com.dalveren.tob.acc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.google.gson.JsonObject
import logging.ErrorLogger
import com.dalveren.luban.LuBanActivity
import com.dalveren.tob.acc.ui.WebPageErrorView
import bridge.CrashHookHolder
import bridge.WebBridge
import core.R
import account.ToBAccModule
import account.WebExtension
import screen.BaseHomeActivity
import screen.ResultListener
import bridge.BaseResponse2 as BaseBridgeResponse
import account.WebRoute
import router.AppRouteParams
import routing.NavigationPath
import app.parcel2.TaggedValue
import app.zalvalio.DefaultWebBridgeModule
import webview.callbacks.WebViewErrorListener
import java.lang.ref.WeakReference

open class ToBWebActivity : LuBanActivity(0), ResultListener, BaseHomeActivity {

    companion object Launcher {
        /**
         * The URL travels inside AppRouteParams, and the intent itself is produced by WebRoute.
         */
        fun createIntent(context: Activity, url: String): Intent {
            return WebRoute().getLaunchIntent(context, AppRouteParams(url), null, false)
        }
    }

    private val errorListener = object : WebViewErrorListener {
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // Records the page the view held when the error arrived so the retry handler can
            // reload it; the swap to the error view is marshalled onto the main thread.
            prevUrl = view?.url
            runOnMain { onError() }
        }
    }

    private val webViewLazy: Lazy<ToBWebView> = lazy {
        (findViewById<ToBWebView>(R.id.web_view) as ToBWebView).apply {
            // The listener must be set before setupClient, because setupClient hands the listener
            // held at that moment to the new WebViewEventClient.
            setReceivedErrorListener(errorListener)
            setupClient()
        }
    }

    private fun runOnMain(r: Runnable) {
        // Runs inline when already on the main looper and otherwise posts to it, so callers need
        // not know their thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run()
        } else {
            Handler(Looper.getMainLooper()).post(r)
        }
    }

    private val errorViewLazy: Lazy<WebPageErrorView> = lazy { findViewById<WebPageErrorView>(R.id.error_view) }

    private val webView: ToBWebView get() = webViewLazy.value
    private val errorView: WebPageErrorView get() = errorViewLazy.value

    private fun onError() {
        errorView.refreshContent()
        errorView.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }

    /**
     * Rebuilt from the intent on every access, and a missing extra yields an empty URL; subclasses
     * may override it to supply a different address.
     */
    open val webData: WebData
        get() = WebData(intent.getStringExtra("url").orEmpty())

    private fun setupRetryListener() {
        errorView.setOnRetryClickListener {
            // The host's configured retry listener runs first, then the page is reloaded.
            ToBAccModule.instance.config.errorViewConfig.retryClickListener?.onClick()
            // Reload the page that failed when the WebView was left on a blank page, else the start URL
            var toLoad: String? = ""
            val webUrl = webView.url
            if ("about:blank" == webUrl && !prevUrl.isNullOrEmpty()) {
                toLoad = prevUrl
            }
            // toLoad is still empty whenever the blank-page case did not apply, for example when
            // webView.url is a real page or prevUrl is null, so the intent URL is loaded instead.
            if (TextUtils.isEmpty(toLoad)) {
                toLoad = webData.url
            }
            Log.e("Robin Test", "toLoad" + toLoad + "prev: " + prevUrl)
            errorView.visibility = View.GONE
            webView.visibility = View.VISIBLE
            webView.loadUrl(toLoad ?: "")
        }
    }

    private var webBridge: WebBridge? = null
    private var jsBridge: CrashHookHolder? = null
    private var prevUrl: String? = null

    private fun initBridges() {
        // Names of factory-supplied modules are collected so DefaultWebBridgeModule can be told
        // which methods the host already provides.
        val moduleRegistered = mutableSetOf<String>()
        val builder = WebBridge.Builder().apply {
            val webBridgeFactory = ToBAccModule.instance.config.webBridgeFactory
            webBridgeFactory
                ?.createModule(this@ToBWebActivity)
                ?.getModules()
                ?.forEach {
                    add(it)
                    moduleRegistered.add(it.getMethodName())
                }
        }

        DefaultWebBridgeModule(this, moduleRegistered).getModules().forEach {
            try {
                // An add that throws RuntimeException is logged as an override and skipped, so the
                // remaining default modules are still added.
                builder.add(it)
            } catch (e: RuntimeException) {
                ErrorLogger.d("WebBridge", "WebBridge(name=${it.getMethodName()}) get overrided")
            }
        }
        webBridge = builder.build()
        jsBridge = CrashHookHolder()
    }

    @SuppressLint("AddJavascriptInterface")
    private fun injectBridges() {
        // Relies on initBridges having run; before that both bridges are null and these calls do
        // nothing.
        webBridge?.attachWebView(webView)
        jsBridge?.attach(webView)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Failures in the host listener are swallowed here and in the other lifecycle forwards, so
        // they cannot break the activity.
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.attachBaseContext(newBase)
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webBridge?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The bridge gets the first chance at back presses, and only a false or missing answer
        // falls through to the default handling.
        if (webBridge?.canGoBack() == true) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            ToBAccModule.checkInitialized()
            ToBAccModule.instance.config.activityLifecycleListener?.onCreate(this, savedInstanceState)
        } catch (e: Exception) {
            Log.e("ToBWebActivity", Log.getStackTraceString(e))
            // Without an initialized module the activity closes before any layout or bridge is
            // created.
            finish()
            return
        }
        setContentView(R.layout.activity_tob_web)
        initBridges()
        injectBridges()
        setupRetryListener()
        try {
            // Cookie handling is best effort: a failure is logged through the current account, if
            // any, and the page still loads below.
            CookieManager.getInstance().flush()
            ToBAccModule.instance.getAccountOrNull()?.log(
                message = "cookieString in ToBWebActivity onCreate is " +
                    (if (CookieManager.getInstance().getCookie(webData.url).isNullOrEmpty()) "empty" else "present")
            )
            ToBAccModule.instance.setCookies()
        } catch (e: Exception) {
            ToBAccModule.instance.getAccountOrNull()?.log(message = "persist cookie failed ${e.message}")
        }
        webView.loadUrl(webData.url)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.onDestroy()
        } catch (e: Exception) {
        }
        webBridge?.onDestroy()
        jsBridge?.release()
    }

    override fun onPause() {
        super.onPause()
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.onPause()
        } catch (e: Exception) {
        }
        webBridge?.onPause()
        // Drops the listener registered in onResume, which is re-created on every resume.
        ToBAccModule.instance.removeWebActivityListener(activityListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // arrayOf(*permissions) copies the Array<out String> into the Array<String> the bridge
        // takes.
        webBridge?.onRequestPermissionsResult(this, requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onRestart() {
        super.onRestart()
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.onRestart()
        } catch (e: Exception) {
        }
    }

    private var activityListener: WebExtension? = null

    override fun onResume() {
        super.onResume()
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.onResume()
        } catch (e: Exception) {
        }

        // A fresh listener is made on each resume and holds only a weak reference, so the module
        // reaches the activity only weakly through it.
        ActivityRefListener(this).apply {
            ToBAccModule.instance.setWebActivityListener(this)
            activityListener = this
        }
        webBridge?.onResume()
    }

    override fun onStart() {
        super.onStart()
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.onStart()
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            ToBAccModule.instance.config.activityLifecycleListener?.onStop()
        } catch (e: Exception) {
        }
    }

    class ActivityRefListener(activity: ToBWebActivity) : WebExtension {
        val activityRef = WeakReference<ToBWebActivity>(activity)
    }

    /**
     * The page URL doubles as the screen name.
     */
    override fun getScreenName() = webData.url

    override fun navigateTo(
        path: NavigationPath?, data: JsonObject?, option: TaggedValue?
    ) {
        // A null navigator makes this a no-op.
        ToBAccModule.instance.navigator?.push(this, path, data)
    }

    override fun onNavigationResult(
        resultCode: Int,
        fromScreen: String?,
        data: JsonObject?
    ) {
    }

    class WebData(val url: String) : BaseBridgeResponse()
}
