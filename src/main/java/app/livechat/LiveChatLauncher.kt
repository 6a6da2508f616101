package app.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.Application
import app.AppContextHolder
import app.chat7.ChatSdkInitializer
import app.livechat2.ChatSdkManager
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.navigation.NavigationHandler
import app.redirect.NavigateHelper2
import app.servicelocator.ServiceLoader
import app.servicerouter.ServiceRegistry
import broadcast.IntentReceiver
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.android.router.service.IRouterService
import chatruntime.AppRuntimeConfig
import com.dalveren.livechat.garvatia.proto.ApplicationInfo
import com.google.gson.JsonObject
import garvatia.api.UserConfig
import reportcommon.ReportCommonProvider
import routing.NavigationPath
import chaturls.ChatUrls
import com.dalveren.livechat.chatcore.view.ProxyActivity
import app.media6.ChatMediaSelector
import mirelio.MMSEnvConfigurator

/**
 * Opens live chat: the chat room page (through ProxyActivity) with the launch options as the
 * page's query parameters; init hands the live chat SDK the app's parts (ChatSdkInitializer: the
 * app info and user, the HTTP client, the app's navigator for the pages it opens) and starts the
 * chat bubble for a cached session.
 */
object LiveChatLauncher {

    fun init() {
        val components = AppRuntimeConfig.components
        ChatSdkInitializer.init(AppContextHolder.getContext().applicationContext as Application, AppUserConfig(components?.httpConfig))
        components?.networkClient?.let { ChatSdkInitializer.setNetworkModule(it) }
        ChatSdkInitializer.setFloatingBubbleNavigator(PageNavigator)
        ChatSdkInitializer.setTokenProvider(LiveChatTokenProvider())
        ServiceRegistry.register(IntentReceiver::class.java) { FeedbackPageOpener }
        LoginRepository.addObserver(AccountFollower, false)
        ChatSdkManager.startChat()
    }

    /** Opens the page live chat hands over (the intent's "url": its feedback page) on the app's hybrid page. */
    private object FeedbackPageOpener : IntentReceiver {
        override fun onReceive(context: Context, intent: Intent) {
            context.startActivity(intent.setClass(context, DriverHybridActivity::class.java))
        }
    }

    /**
     * Tells live chat of the driver's account: the new driver at a login, with the media SDK's env and the chat's
     * media selector (setSysaLiaConfig needs the driver's numeric id), the session's end at a logout.
     */
    private object AccountFollower : LifecycleListener {
        override fun onStart() {
            ChatSdkInitializer.setUserId(LoginRepository.dataStore.getUserId().toString())
            ChatSdkInitializer.setSysaLiaConfig(MMSEnvConfigurator, ChatMediaSelector())
        }

        override fun onStop() = ChatSdkInitializer.clearSession()
    }

    /** Opens the pages live chat asks for: a web link on the app's hybrid page, the others by the app's navigator. */
    private object PageNavigator : NavigationHandler {
        override fun onNavigate(activity: Activity?, navigationPath: NavigationPath?, data: JsonObject?) {
            if (navigationPath?.type == NavigationPath.TYPE_WEB) {
                val page = ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                    ?.putString("url", navigationPath.url)
                if (activity != null) page?.buildFor(activity) else page?.build()
            } else if (activity != null) {
                NavigateHelper2.navigator?.push(activity, navigationPath, data)
            }
        }
    }

    /** The app and its driver as live chat sees them: the report fields and the logged-in driver's id. */
    private class AppUserConfig(private val common: ReportCommonProvider?) : UserConfig {
        override fun getApplicationInfo(): ApplicationInfo = common?.getReportCommon()
            ?.let { ApplicationInfo(it.country, it.environment, it.version, it.deviceId) } ?: ApplicationInfo()

        override fun isEnabled(): Boolean = true

        override fun getUserId(): String =
            if (LoginRepository.dataStore.isLoggedIn()) LoginRepository.dataStore.getUserId().toString() else ""
    }

    fun navigateToRn(activity: Activity, options: Map<String, String>) {
        openWithParams(activity, options)
    }

    fun openWithParams(context: Context, params: Map<String, String>) {
        val uri = Uri.parse(ChatUrls.getDefaultChatUrl()).buildUpon()
        params.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        val intent = Intent(context, ProxyActivity::class.java)
            .putExtra("KEY_JUMP_DES", 1)
            .putExtra("KEY_CHAT_ELDANOR", uri.build().toString())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openOrderChat(context: Context, orderId: String, fromSource: Int) {
        openWithParams(context, mapOf("orderId" to orderId, "from" to fromSource.toString()))
    }
}
