/*
 * Binds each caller-supplied chat SDK collaborator into ServiceRegistry under its interface class,
 * so other code can fetch it by type with ServiceRegistry.getService. Every method is a one-line
 * registration whose lambda returns the given instance, except the navigator, which is wrapped
 * first. ChatSdkInitializer forwards its setters here.
 */
package app.chat7

import app.image.ImageLoader
import app.media.api.MediaSelectorApi
import app.navigation.NavigationDispatcher
import app.navigation.NavigationHandler
import app.servicerouter.ServiceRegistry
import garvatia.api.AppInfoProvider2
import garvatia.api.CallbackRegistrar
import garvatia.api.EventListener2
import garvatia.api.EventSender
import garvatia.api.HttpClientProvider
import garvatia.api.UserIdHolder
import csat.NavigationDelegate

/**
 * Chat SDK injection configuration center
 * Centralizes all dependency registrations
 */
object ChatDependencyRegistry {

    fun registerApplicationModule(applicationModule: AppInfoProvider2) {
        ServiceRegistry.register(AppInfoProvider2::class.java) { applicationModule }
    }

    fun registerCustomSelectMediaHelper(customSelectMediaHelper: MediaSelectorApi) {
        ServiceRegistry.register(MediaSelectorApi::class.java) { customSelectMediaHelper }
    }

    fun registerEventEmitter(eventEmitter: EventSender) {
        ServiceRegistry.register(EventSender::class.java) { eventEmitter }
    }

    fun registerFloatingBubbleNavigator(floatingBubbleNavigator: NavigationHandler) {
        // This is keyed by NavigationDispatcher, not by the handler's own type. The lambda builds
        // a NavigationDelegate around the handler whenever ServiceRegistry invokes it.
        ServiceRegistry.register(NavigationDispatcher::class.java) {
            NavigationDelegate(floatingBubbleNavigator)
        }
    }

    fun registerTokenProvider(getTokenProviderImpl: CallbackRegistrar) {
        // This is keyed by CallbackRegistrar. ChatSdkInitializer.setTokenProvider also turns off
        // the ChatBot bubble before calling this.
        ServiceRegistry.register(CallbackRegistrar::class.java) { getTokenProviderImpl }
    }
    fun registerImageProvider(imageProviderInterface: ImageLoader) {
        ServiceRegistry.register(ImageLoader::class.java) { imageProviderInterface }
    }

    fun registerNetworkModule(networkModule: HttpClientProvider) {
        ServiceRegistry.register(HttpClientProvider::class.java) { networkModule }
    }

    fun registerTracker(tracker: EventListener2) {
        ServiceRegistry.register(EventListener2::class.java) { tracker }
    }
    /**
     * ChatSdkInitializer.setSysaLiaConfig reads this module back to get the numeric user id.
     */
    fun registerUserInfoModule(userInfoModule: UserIdHolder) {
        ServiceRegistry.register(UserIdHolder::class.java) { userInfoModule }
    }
}
