package livechat

import com.dalveren.livechat.addon.chat.react.LiveChatSDKModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** The React package of the live chat's SDK module (GACSLiveChat), answered by [host]. */
class ModuleFactory(private val host: ChatHost) {
    fun create(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(LiveChatSDKModule(reactContext, host))

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }
}
