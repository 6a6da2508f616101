package com.dalveren.android.hybrid

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.webview3.CustomWebView
import app.webview3.HybridTitleBarProvider
import app.webview3.WebViewListener
import config2.ConfigHolder
import errorview.ErrorView
import ui.progress.ProgressCallback
import ui.titlebar.TitleBarInfo
import view.ItemView

/**
 * The screen of a hybrid (web) page: a title bar, a progress bar and the page's CustomWebView,
 * whose bridge (the handlers of the app's HybridConfig) the page's JS calls. Opened with the
 * extras "url" and, optionally, "titleBar" (TitleBarInfo).
 */
open class HybridActivity : AppCompatActivity(), HybridTitleBarProvider, WebViewListener {

    /** The page's view; a subclass that hands its view back to a pool clears it before onDestroy. */
    var mWebView: CustomWebView? = null
    val webView: CustomWebView get() = mWebView!!
    private var titleBarView: ItemView? = null
    private var progressView: ProgressCallback? = null
    private var errorView: ErrorView? = null

    /** The page's URL, from the intent (the captcha flow reads its path). */
    open val url: Uri? get() = intent?.getStringExtra(KEY_URL)?.let(Uri::parse)

    override fun getHybridTitleBar(): ItemView? = titleBarView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = ConfigHolder.config
        val factory = config.titleBarFactory
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        titleBarView = factory.createPrimaryBuilder(this, intent.getIntExtra(KEY_TITLE_BAR_TYPE, 2)).also { bar ->
            bar.setActivity(this)
            bar.view?.let { root.addView(it) }
        }
        progressView = factory.createSecondaryBuilder(this, intent.getIntExtra(KEY_PROGRESS_TYPE, 1)).also { progress ->
            progress.setActivity(this)
            progress.view?.let { root.addView(it) }
        }
        val content = FrameLayout(this)
        mWebView = createWebView(this)
        webView.decoratorProvider = this
        webView.addCallback(this)
        content.addView(webView)
        errorView = factory.createTertiaryBuilder(this, intent.getIntExtra(KEY_ERROR_TYPE, 2)).also { error ->
            error.setActivity(this)
            error.view?.let {
                it.visibility = View.GONE
                content.addView(it)
            }
        }
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        val titleBar = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(KEY_TITLE_BAR, TitleBarInfo::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(KEY_TITLE_BAR)
        }
        titleBar?.let { titleBarView?.bind(it) }
        url?.let { webView.loadUrl(it.toString()) }
    }

    /** Opens [url] in this page (an intent:// link's browser fallback does this). */
    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /** Loads this page again (the error view's retry does this). */
    fun reloadUrl() {
        errorView?.hide()
        webView.reload()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    override fun onPageFinished(view: WebView?, url: String?) {
        progressView?.onComplete()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progressView?.onProgress(newProgress / 100f)
    }

    /** The app's URL interceptors (HybridConfig) get each URL first; the first that handles it wins. */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        ConfigHolder.config.interceptors.orEmpty().any { it.intercept(this, url) }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        progressView?.onFailed()
        errorView?.show(errorCode)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    /** Builds the page's view; a subclass may hand out one of its own (a pooled view). */
    open fun createWebView(context: Context): CustomWebView = CustomWebView(context, this)

    override fun onDestroy() {
        mWebView?.destroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webView.dispatchActivityResult(this, requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!webView.handleBack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE_BAR = "titleBar"
        const val KEY_TITLE_BAR_TYPE = "titleBarType"
        const val KEY_PROGRESS_TYPE = "progressType"
        const val KEY_ERROR_TYPE = "errorType"
    }
}
