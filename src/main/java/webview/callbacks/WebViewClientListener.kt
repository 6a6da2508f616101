/*
 * Declares callbacks that match Android WebViewClient events, so an implementer can observe or
 * take part in page loading, errors, SSL and authentication challenges, resource requests and
 * renderer loss. Several methods that make a decision return nullable results, which lets an
 * implementation give null instead of an answer. URL overriding and error reporting each come in
 * two forms, one taking a WebResourceRequest and one taking a plain URL or error code.
 */
package webview.callbacks

import android.graphics.Bitmap
import android.net.http.SslError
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

/**
 * Receives WebView client callbacks.
 */
interface WebViewClientListener {
    fun onReceivedClientCertRequest(
        view: WebView?,
        request: ClientCertRequest,
    )

    /**
     * dontResend is non-null while resend may be null.
     */
    fun onFormResubmission(
        view: WebView?,
        dontResend: Message,
        resend: Message?,
    )

    /**
     * Unlike most callbacks here, this one gets no WebView, only the handler and the error.
     */
    fun onReceivedSslError(
        handler: SslErrorHandler?,
        error: SslError?,
    )

    fun onSslCertificateDecision(
        view: WebView?,
        cancelMsg: Message,
        continueMsg: Message?,
    )

    fun onLoadResource(
        view: WebView?,
        url: String?,
    )

    fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse,
    )

    fun onReceivedRequestError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    )

    /**
     * The nullable Boolean lets an implementation return null instead of a decision.
     */
    fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ): Boolean?

    fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean,
    )

    /**
     * A null result means no substitute response is supplied.
     */
    fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse?

    fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?,
    )

    fun onPageCommitVisible(
        view: WebView?,
        url: String?,
    )

    fun onPageFinished(
        view: WebView?,
        url: String?,
    )

    fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    )

    /**
     * Legacy form that reports errors by integer code and failing URL, unlike the request-based
     * variant above.
     */
    fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    )

    fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    )

    /**
     * Request-based form; the overload below takes non-null view and URL strings.
     */
    fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean?

    fun shouldOverrideUrlLoading(
        view: WebView,
        url: String,
    ): Boolean?
}
