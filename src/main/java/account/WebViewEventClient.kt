/*
 * Passes WebView callbacks to the listener in ToBAccModule's config and to the base WebViewClient.
 * Most callbacks notify that listener first and then call super, so the platform default still
 * runs after it. For URL overriding and render-process loss, the listener's answer wins, and
 * openExternalUrl or super is used only when there is no answer. The constructor's error listener
 * hears only the older four-argument onReceivedError. The config is looked up through
 * ToBAccModule.instance on every callback rather than captured once.
 */
package account

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import ralmevik.LinkIntentResolver
import webview.callbacks.WebViewErrorListener

/**
 * context both builds the LinkIntentResolver and starts the external activity;
 * receivedErrorListener may be null, in which case it is simply skipped.
 */
class WebViewEventClient(
    private val context: Context,
    private val receivedErrorListener: WebViewErrorListener?
) : WebViewClient() {

    // Hands recognized links to an external app; returns true when the URL was taken over.
    fun openExternalUrl(url: String?): Boolean {
        // Null or empty URLs return false so the WebView handles them itself.
        if (url.isNullOrEmpty())
            return false
        // A fresh resolver is made on each call; nothing carries over between URLs.
        val linkResolver = LinkIntentResolver(context)
        if (linkResolver.isUniversalLink(url)) {
            // Any exception from parsing the URI or starting the activity is swallowed here, and
            // the method returns true regardless.
            runCatching {
                val uri = Uri.parse(url)
                val intent = linkResolver.createViewChooser(uri, Intent(Intent.ACTION_VIEW, uri))
                context.startActivity(intent)
            }
            return true
        }
        // Links that isUniversalLink rejects return false, so the WebView loads them in place.
        return false
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // The ?. call turns forwarding into a no-op when no listener is configured; super runs in
        // both cases.
        ToBAccModule.instance.config.webViewClientListener?.doUpdateVisitedHistory(view, url, isReload)
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message, resend: Message?) {
        ToBAccModule.instance.config.webViewClientListener?.onFormResubmission(view, dontResend, resend)
        super.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        ToBAccModule.instance.config.webViewClientListener?.onLoadResource(view, url)
        super.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        ToBAccModule.instance.config.webViewClientListener?.onPageCommitVisible(view, url)
        super.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        ToBAccModule.instance.config.webViewClientListener?.onPageFinished(view, url)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        ToBAccModule.instance.config.webViewClientListener?.onPageStarted(view, url, favicon)
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest) {
        ToBAccModule.instance.config.webViewClientListener?.onReceivedClientCertRequest(view, request)
        super.onReceivedClientCertRequest(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // The constructor's listener is notified before the configured one; the request-based
        // onReceivedError overload below never reaches it.
        receivedErrorListener?.onReceivedError(view, errorCode, description, failingUrl)
        ToBAccModule.instance.config.webViewClientListener?.onReceivedError(view, errorCode, description, failingUrl)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {
        ToBAccModule.instance.config.webViewClientListener?.onReceivedHttpAuthRequest(view, handler, host, realm)
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        ToBAccModule.instance.config.webViewClientListener?.onReceivedHttpError(view, request, errorResponse)
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        ToBAccModule.instance.config.webViewClientListener?.onReceivedSslError(handler, error)
        super.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // When the listener exists and gives a non-null answer, that Boolean is returned as is;
        // otherwise the base class result is returned.
        return ToBAccModule.instance.config.webViewClientListener?.onRenderProcessGone(view, detail)
            ?: super.onRenderProcessGone(view, detail)
    }

    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse) {
        ToBAccModule.instance.config.webViewClientListener?.onSafeBrowsingHit(view, request, threatType, callback)
        super.onSafeBrowsingHit(view, request, threatType, callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message, continueMsg: Message?) {
        ToBAccModule.instance.config.webViewClientListener?.onSslCertificateDecision(view, cancelMsg, continueMsg)
        super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        ToBAccModule.instance.config.webViewClientListener?.shouldInterceptRequest(view, request)
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Example: with no listener configured, a URL that isUniversalLink accepts returns true
        // after the hand-off, while any other URL returns false and loads in the WebView.
        return ToBAccModule.instance.config.webViewClientListener?.shouldOverrideUrlLoading(view, request)
            ?: openExternalUrl(request?.url?.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Same decision as the request-based overload, but taking only the URL string.
        return ToBAccModule.instance.config.webViewClientListener?.shouldOverrideUrlLoading(view, url)
            ?: openExternalUrl(url)
    }

    /**
     * Marked for API 23 and up, where the platform supplies the request-based error callback;
     * errors here go only to onReceivedRequestError on the configured listener.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        ToBAccModule.instance.config.webViewClientListener?.onReceivedRequestError(view, request, error)
        super.onReceivedError(view, request, error)
    }
}
