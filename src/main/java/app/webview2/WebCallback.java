/*
 * Receives loading, progress, error, page-loaded and data events from WebClient and JsBridge, and
 * supplies a non-null View.
 */
package app.webview2;

import android.view.View;
import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

public interface WebCallback {
    @NotNull
    View getView();

    void setLoading(boolean loading);

    void onErrorState(boolean hasError);

    void onPageLoaded(WebView view, String url);

    void onProgress(int progress);

    void onData(@NotNull String data, @NotNull String json);

}
