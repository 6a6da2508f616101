/*
 * Implements every WebViewListener callback as a no-op, so subclasses override only the events
 * they need.
 */
package app.webview3;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class EmptyWebViewListener implements WebViewListener {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false, declining to handle any URL itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

}
