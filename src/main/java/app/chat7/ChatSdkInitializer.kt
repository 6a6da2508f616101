/*
 * The host app uses this entry point to start the chat SDK and hand it its collaborators. init
 * builds and registers the app-info and user-id modules, and only then starts ChatSdkManager.
 * setSysaLiaConfig later reads those same two modules back from ServiceRegistry, so it depends on
 * init having run. The remaining setters forward to ChatDependencyRegistry, and shutdown and
 * clearSession both end in ChatSdkManager.logout.
 */
package app.chat7

import android.app.Application
import app.image.ImageLoader
import app.livechat2.ChatBotManager
import app.livechat2.ChatSdkManager
import app.media.api.DeviceInfoListener
import app.media.api.MediaSelectorApi
import app.navigation.NavigationHandler
import app.servicerouter.ServiceRegistry
import garvatia.api.AppInfoProvider2
import garvatia.api.CallbackRegistrar
import garvatia.api.EventListener2
import garvatia.api.EventSender
import garvatia.api.HttpClientProvider
import garvatia.api.UserConfig
import garvatia.api.UserIdHolder
import csat.CsatConfig
import csat.UserIdStore

/** Chat SDK initializer */
object ChatSdkInitializer {

    /**
     * Registers the AppInfoProvider2 and UserIdHolder before ChatSdkManager.initSdk, so the SDK
     * and setSysaLiaConfig can resolve them.
     */
    fun init(app: Application, config: UserConfig) {
        // CsatConfig is initialized with the app and config before it is registered, so a reader
        // of AppInfoProvider2 gets a configured instance.
        CsatConfig().apply {
            init(app,config)
            ChatDependencyRegistry.registerApplicationModule(this)
        }

        UserIdStore().apply {
            this.setUserId(config.getUserId())
            ChatDependencyRegistry.registerUserInfoModule(this)
        }

        ChatSdkManager.initSdk(app,config)
    }

    fun setTokenProvider(getTokenProviderImpl: CallbackRegistrar) {
        // Besides registering, this switches off the bubble on the shared ChatBotManager instance
        // whenever a token provider is set.
        ChatBotManager.getInstance().bubbleEnabled=false
        ChatDependencyRegistry.registerTokenProvider(getTokenProviderImpl)
    }

    fun setSysaLiaConfig(sysaLiaSetup: DeviceInfoListener, customSelectMediaHelper: MediaSelectorApi) {
        val appInfoProvider = ServiceRegistry.getService(AppInfoProvider2::class.java)
        val appInfo = appInfoProvider?.getApplicationInfo()
        val userIdHolder = ServiceRegistry.getService(UserIdHolder::class.java)
        // A null lookup result or a null id reaches the !! below and throws NullPointerException
        // before the media helper is registered.
        val userId = userIdHolder?.getUserId()?.toLong()

        sysaLiaSetup.onInfoReady(appInfo!!.country, appInfo.environment, userId!!, appInfo.appVersion, appInfo.deviceId)

        ChatDependencyRegistry.registerCustomSelectMediaHelper(customSelectMediaHelper)

    }

    /**
     * set tracker implementation
     */
    fun setTracker(tracker: EventListener2) {
        ChatDependencyRegistry.registerTracker(tracker)
    }

    fun setEventEmitter(eventEmitter: EventSender) {
        ChatDependencyRegistry.registerEventEmitter(eventEmitter)
    }

    fun setFloatingBubbleNavigator(floatingBubbleNavigator: NavigationHandler) {
        ChatDependencyRegistry.registerFloatingBubbleNavigator(floatingBubbleNavigator)
    }

    fun setImageProvider(imageProviderInterface: ImageLoader) {
        ChatDependencyRegistry.registerImageProvider(imageProviderInterface)
    }

    fun setNetworkModule(networkModule: HttpClientProvider) {
        ChatDependencyRegistry.registerNetworkModule(networkModule)
    }

    fun shutdown() {
        // This makes the same call as clearSession, and both end the SDK session through
        // ChatSdkManager.logout.
        ChatSdkManager.logout()
    }

    /**
     * Called when user changes account
     */
    fun setUserId(userId: String) {
        // ChatSdkManager sets the id in the UserIdStore registered in init.
        ChatSdkManager.onUserIdChanged(userId)
    }

    fun clearSession() {
        ChatSdkManager.logout()
    }
}
