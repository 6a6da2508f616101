/*
 * Forwards page lifecycle events from a WebView to a WebCallback. onPageStarted reports loading,
 * onReceivedError only records a flag, and onPageFinished clears loading, reports the page and
 * then the recorded error state.
 */
package app.webview2;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jetbrains.annotations.NotNull;

public final class WebClient extends WebViewClient {

    /**
     * This flag is never reset here, so after any resource error every later page finish reports
     * true.
     */
    public boolean hasError;
    public final WebCallback callback;

    public WebClient(@NotNull WebCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (resend != null) {
            // The form is resent automatically instead of the default of not resending it.
            resend.sendToTarget();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        hasError = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.setLoading(false);
        callback.onPageLoaded(view, url);
        callback.onErrorState(hasError);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.setLoading(true);
    }


}
