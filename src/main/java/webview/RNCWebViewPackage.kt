/*
 * Registers the community WebView with React Native by supplying one native module and one view
 * manager.
 */
package webview

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule

class RNCWebViewPackage : ReactPackage {
    /**
     * The return types are narrowed to the concrete classes, which Kotlin allows because List is
     * covariant.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<RNCWebViewModule> {
        return listOf(RNCWebViewModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<RNCWebViewManager> {
        // A new RNCWebViewManager is built on each call and takes no context.
        return listOf(
            RNCWebViewManager()
        )
    }
}
