/*
 * Exposes getData to page JavaScript and forwards both strings to the WebCallback. Null is
 * replaced with an empty string to meet the callback's @NotNull parameters.
 */
package app.webview2;

import android.webkit.JavascriptInterface;

import org.jetbrains.annotations.NotNull;

public final class JsBridge {
    public final WebCallback callback;

    public JsBridge(@NotNull WebCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public final void getData(String data, String json) {
        callback.onData(data == null ? "" : data, json == null ? "" : json);
    }

}
