/*
 * A WebView subclass that configures its settings, relays page and chrome events to registered
 * listeners, checks URLs before loading or reloading, and attaches a JavaScript bridge built from
 * configured providers. Construction with attributes runs initSettings, which installs both
 * clients, applies the settings and then builds the bridge. The host must forward activity results
 * through dispatchActivityResult so the bridge and the current file chooser can finish their
 * requests. loadUrl sets shared cookies on an IO dispatcher first, so the page starts loading only
 * after the method has returned.
 */
package app.webview3

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.SparseArray
import android.view.autofill.AutofillValue
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import bridge.BaseBridgeHandler
import bridge.WebBridge
import app.coroutine.AppDispatchers
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import app.webview.FileChooserCallback
import app.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import config2.ConfigHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class CustomWebView : WebView {

    constructor(context: Context) : this(context, null as AttributeSet?)

    /**
     * The activity is assigned after the delegated constructor has already run initSettings, so it
     * is still null during setup; only resolveActivity reads it later.
     */
    constructor(context: Context, activity: Activity?) : this(context, null as AttributeSet?) {
        this.activity = activity
    }

    private var activity: Activity? = null
    var mWebBridge: WebBridge? = null
    var decoratorProvider: HybridTitleBarProvider? = null

    private var fileChooserHandler: FileChooserCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSettings()
    }

    /**
     * An IllegalStateException from platform autofill is logged and reported instead of crashing
     * the view; the same applies to the single-value overload below.
     */
    override fun autofill(values: SparseArray<AutofillValue>) {
        try {
            super.autofill(values)
        } catch (ex: IllegalStateException) {
            LoggerFacade.error(TAG) {
                "auto fill failed. " + ex.message
            }
            ErrorReporter.report(ex)
        }
    }

    override fun autofill(value: AutofillValue?) {
        try {
            super.autofill(value)
        } catch (ex: IllegalStateException) {
            LoggerFacade.error(TAG) {
                "auto fill failed. " + ex.message
            }
            ErrorReporter.report(ex)
        }
    }

    /**
     * Filled by initWebBridge and keyed by each provider's methodName, so a later provider with
     * the same name replaces the earlier entry; hasBridge reads it.
     */
    private val bridgeMap: HashMap<String, BaseBridgeHandler<*, *>> = hashMapOf()

    val mWebViewCallbacks = mutableListOf<WebViewListener>()

    /**
     * Uses equals-based contains, so registering the same listener twice has no effect and each
     * listener receives each event once.
     */
    fun addCallback(callback: WebViewListener) {
        if (!mWebViewCallbacks.contains(callback)) {
            mWebViewCallbacks.add(callback)
        }
    }

    fun initSettings() {
        // setWebContentsDebuggingEnabled is static, so in debug builds it affects every WebView in
        // the process.
        if (AppContextHolder.isDebug()) {
            setWebContentsDebuggingEnabled(true)
        }
        webViewClient = ViewClient()
        webChromeClient = ChromeClient()
        scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY

        // remove system internal js interface
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")

        with(this.settings) {
            val uaSuffix = ConfigHolder.config.appSettingInfo.name
            // A blank name leaves the user agent unchanged and skips decorateUserAgent; with a
            // user agent "X" and a name "App", decorateUserAgent receives "X App".
            if (!uaSuffix.isBlank()) {
                userAgentString = decorateUserAgent("$userAgentString $uaSuffix")
            }

            savePassword = false
            javaScriptEnabled = true
            allowContentAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            // Web databases are stored under the app's private "database" directory from getDir.
            databasePath = this@CustomWebView.context.getDir(
                "database",
                Context.MODE_PRIVATE
            ).path
            // File URLs are blocked, and so are cross-origin reads from file URLs.
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        // Runs last, so the bridge is attached to a WebView whose clients and settings are already
        // in place.
        initWebBridge()
    }

    inner class ViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            forEachCallback {
                it.onPageFinished(view, url)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            forEachCallback {
                it.onPageStarted(view, url, favicon)
            }
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            forEachCallback {
                it.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        /**
         * Listeners are asked in registration order, and the first one that returns true ends the
         * search, so later listeners are not consulted; if none claims the URL, the default
         * WebViewClient result is used.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            for (callback in mWebViewCallbacks) {
                if (callback.shouldOverrideUrlLoading(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * The request-based overload converts the request URL to a string, so all listeners handle
         * navigation through the string overload only.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val uri = request.url
            return shouldOverrideUrlLoading(view, uri.toString())
        }
    }

    /**
     * Rejects null or blank input first, then anything the configured urlChecker refuses; both
     * failures are logged under "hybrid".
     */
    fun isUrlAllowed(url: String?): Boolean {
        if (url == null || url.isBlank()) {
            LoggerFacade.error("hybrid") {
                "load url failed because url is null or blank."
            }
            return false
        }
        if (!ConfigHolder.config.urlChecker.accept(url)) {
            LoggerFacade.error("hybrid") {
                "load url failed because url is in black list."
            }
            return false
        }
        return true
    }

    fun forEachCallback(action: (WebViewListener) -> Unit) {
        mWebViewCallbacks.forEach {
            action(it)
        }
    }

    override fun loadUrl(url: String) {
        if (isUrlAllowed(url)) {
            LoggerFacade.debug("hybrid") {
                "start to load url. url = $url"
            }
            // The coroutine is launched in GlobalScope and is not cancelled with the view, so
            // cookies are set on IO and super.loadUrl then runs on the main dispatcher.
            GlobalScope.launch(AppDispatchers.io()) {
                ServiceLoader.getService(INetworkService::class.java)?.setCommonCookies(url)
                withContext(AppDispatchers.main()) {
                    super.loadUrl(url)
                }
            }
        } else {
            // A rejected URL is reported to listeners as an error with code -1, in place of a
            // load.
            forEachCallback {
                it.onReceivedError(this, -1, "url is not validate", url)
            }
        }
    }

    /**
     * Pause and resume are forwarded to the bridge only.
     */
    override fun onPause() {
        mWebBridge?.onPause()
    }

    override fun onResume() {
        mWebBridge?.onResume()
    }

    inner class ChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            forEachCallback {
                it.onProgressChanged(view, newProgress)
            }
        }

        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returns true only when a handler was created; a false result tells the WebView that
            // the chooser was not shown.
            val activity = resolveActivity()
            if (activity != null) {
                val handler = findFileChooser(activity)
                handler?.openFileChooserMulti(filePathCallback)
                // Kept so that dispatchActivityResult can pass the picked files to this handler;
                // each new chooser replaces the previous one.
                fileChooserHandler = handler
                if (handler != null) {
                    return true
                }
            }
            return false
        }

        @Suppress("OVERRIDE_DEPRECATION")
        final override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>?,
            acceptType: String?,
            capture: String?
        ) {
            val activity = resolveActivity()
            if (activity != null) {
                val handler = findFileChooser(activity)
                handler?.openFileChooser(uploadMsg)
                fileChooserHandler = handler
            }
        }

        fun findFileChooser(activity: Activity): FileChooserCallback? {
            return ConfigHolder.config.filePickerFactory?.createHandler(activity)
        }

        fun resolveActivity(): Activity? {
            // Prefers the view's context when it is an Activity and falls back to the activity
            // given to the constructor, so a view built with a non-Activity context and no
            // activity cannot open a chooser.
            return this@CustomWebView.context as? Activity ?: this@CustomWebView.activity
        }
    }

    /**
     * Open so that subclasses can build the bridge differently; each provider is added to the
     * builder and also recorded in bridgeMap under its methodName.
     */
    open fun initWebBridge() {
        val builder = WebBridge.Builder()
        val providers =
            ConfigHolder.config.bridgeFactory.createProviders(this.context)
        for (provider in providers) {
            builder.add(provider)
            bridgeMap[provider.methodName] = provider
        }
        mWebBridge = builder.build().also { bridge ->
            bridge.attachWebView(this)
        }
    }

    fun dispatchActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every result goes to both the bridge and the most recent file chooser handler, whatever
        // the request code.
        mWebBridge?.onActivityResult(activity, requestCode, resultCode, data)
        fileChooserHandler?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Webview 系统自带的页面回退栈
     * @return true:有内部回退 false:无内部回退
     */
    open fun handleBack(): Boolean {
        // When the bridge reports that it can go back, true is returned without touching WebView
        // history; otherwise one history entry is popped if there is one.
        mWebBridge?.let {
            if (it.canGoBack()) {
                return true
            }
        }
        return if (this.canGoBack()) {
            this.goBack()
            true
        } else false
    }

    override fun reload() {
        // Checks the current page URL, which can be null and is then rejected; unlike loadUrl, the
        // reload is synchronous and does not refresh cookies.
        if (isUrlAllowed(url)) {
            LoggerFacade.debug("hybrid") {
                "start to load url. url = $url"
            }
            super.reload()
        } else {
            forEachCallback {
                it.onReceivedError(this, -1, "url is not validate", url)
            }
        }
    }

    fun hasBridge(bridgeName: String): Boolean {
        return bridgeMap.containsKey(bridgeName)
    }

    open fun decorateUserAgent(uaStr: String): String {
        return uaStr
    }

    /**
     * Posts to the main dispatcher, so it can be called from any thread; the script's result is
     * ignored.
     */
    fun executeJavascript(javascript: String) {
        GlobalScope.launch(AppDispatchers.main()) {
            evaluateJavascript(javascript, null)
        }
    }

    fun releaseBridge() {
        // Only the bridge's onDestroy is called; the WebView itself is not destroyed here.
        mWebBridge?.onDestroy()
    }

    companion object {
        private const val TAG = "CustomWebView"
    }
}
