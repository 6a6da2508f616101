/*
 * Assembles the live chat SDK components and registers them with AppRuntimeConfig, then starts the
 * live chat launcher. run() keeps this order so the launcher starts only after the runtime config
 * has its components.
 */
package app.init4

import chatanalytics.ReportAnalytics
import chatinterceptor.InterceptorRegistry
import chatruntime.AppRuntimeConfig
import chatsdk.ReportComponents
import app.livechat.LiveChatLauncher
import app.zenvolio.NetworkClientProvider
import inittask.InitTask

class LiveChatSdkInitTask : InitTask("LiveChatSdkInitTask") {

    /**
     * Assigned only in setupLiveChat(), so reading it before run() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBuilder: ReportComponents.Builder

    private fun setupLiveChat() {
        mBuilder = ReportComponents.Builder()
        mBuilder
            .withAnalytics(ReportAnalytics())
            .withTrackerModule(UserActionTrackerModule())
            .withNetworkClient(NetworkClientProvider())
            .withHttpConfig(HttpConfigFactory())
            .withActivityLifecycle(ActivityLifecycleAdapter())
            .withInterceptorRegistry(InterceptorRegistry())

        AppRuntimeConfig.setup(mBuilder.build())

    }

    override fun run() {
        setupLiveChat()
        LiveChatLauncher.init()
    }
}
