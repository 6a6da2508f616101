/*
 * WebView page events: load start and finish, progress, URL override decisions and load errors
 * with code, description and failing URL.
 */
package app.webview3;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    /**
     * The boolean result reports whether the listener takes over loading this URL.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

}
