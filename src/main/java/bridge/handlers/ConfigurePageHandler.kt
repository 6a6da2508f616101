/*
 * Turns a configurePage bridge call into a title bar update. handle logs the requested title, then
 * launches showNavbar on the main dispatcher. showNavbar maps the navbar message to a TitleBarInfo
 * and binds it to the web view's hybrid title bar. A null request or navbar, or a web view that is
 * not a CustomWebView, changes nothing.
 */
package bridge.handlers

import android.content.Context
import androidx.annotation.MainThread
import app.log.AppLogger
import app.webview3.CustomWebView
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import configurepage.ConfigurePageBridge
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.titlebar.TitleBarInfo

class ConfigurePageHandler(
    context: Context
) : ConfigurePageBridge(context) {

    override fun handle(request: ConfigurePageRequest?) {
        if (request == null) return
        AppLogger.info("bridge.configurePage") {
            "on configurePage bridge called. title = ${request.navbar?.title}."
        }
        // Launched on main because showNavbar is marked MainThread.
        GlobalScope.launch(AppDispatchers.main()) {
            showNavbar(request.navbar)
        }
    }

    @MainThread
    private fun showNavbar(navbar: ConfigurePageRequest.NavbarMessage?) {
        val navbarInfo = (navbar ?: return).toNavbarModel()
        (webView as? CustomWebView)?.decoratorProvider?.hybridTitleBar?.bind(navbarInfo)
    }

    companion object {
        // Only the title is taken over; everything else keeps the title bar defaults.
        fun ConfigurePageRequest.NavbarMessage.toNavbarModel(): TitleBarInfo = TitleBarInfo(
            title = title
        )
    }
}
