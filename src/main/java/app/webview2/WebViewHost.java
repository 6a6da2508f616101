/*
 * Holds a WebView returned by getWebView. attach creates a match-parent PopupHelper for the given
 * root, keeps it in controller and shows it anchored at that same root.
 */
package app.webview2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

public final class WebViewHost {

    public WebView webView;
    public PopupHelper controller;

    public WebViewHost(@NotNull Context context) {



    }

    public final void attach(@NotNull View root) {
        PopupHelper popup = new PopupHelper(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        controller = popup;
        popup.showAtAnchor(root, true);
    }

    public final WebView getWebView() {
        return webView;
    }


}
