package app.imagebrowser

import app.react.mediabrowser.ActivityHandler
import app.react.mediabrowser.MediaBrowserPackage
import com.facebook.react.ReactPackage

/** The media browser's React package (RNMediaBrowserModule) on the launcher [provider]. */
class ImageBrowserProviderWrapper(provider: ActivityHandler) : MediaBrowserPackage(provider) {
    fun create(): ReactPackage = createReactPackage()
}
