package app.media.api

import com.dalveren.livechat.addon.media.react.RNMediaSelectModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** The React package of the chat's media module (GAMediaSelect), answered by [mediaService]. */
class ChatModuleFactory(private val mediaService: MediaService) {
    fun create(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNMediaSelectModule(reactContext, mediaService))

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }
}
