package chatsdk

import app.lifecycle5.ActivityLifecycleListener
import chatanalytics.ReportAnalytics
import chatinterceptor.InterceptorRegistry
import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import garvatia.api.HttpClientProvider
import reportcommon.ReportCommonProvider

/**
 * What the app hands the live chat SDK at its start: analytics, the tracker module its events go
 * to, the HTTP client, the common report fields, the activities' lifecycle and the request
 * interceptors. Unset parts stay null.
 */
class ReportComponents private constructor(
    val analytics: ReportAnalytics?,
    val trackerModule: ShopeeTrackerModule?,
    val networkClient: HttpClientProvider?,
    val httpConfig: ReportCommonProvider?,
    val activityLifecycle: ActivityLifecycleListener?,
    val interceptorRegistry: InterceptorRegistry?
) {
    class Builder {
        private var analytics: ReportAnalytics? = null
        private var trackerModule: ShopeeTrackerModule? = null
        private var networkClient: HttpClientProvider? = null
        private var httpConfig: ReportCommonProvider? = null
        private var activityLifecycle: ActivityLifecycleListener? = null
        private var interceptorRegistry: InterceptorRegistry? = null

        fun withAnalytics(analytics: ReportAnalytics) = apply { this.analytics = analytics }

        fun withTrackerModule(module: ShopeeTrackerModule) = apply { this.trackerModule = module }

        fun withNetworkClient(client: HttpClientProvider) = apply { this.networkClient = client }

        fun withHttpConfig(config: ReportCommonProvider) = apply { this.httpConfig = config }

        fun withActivityLifecycle(listener: ActivityLifecycleListener) = apply { this.activityLifecycle = listener }

        fun withInterceptorRegistry(registry: InterceptorRegistry) = apply { this.interceptorRegistry = registry }

        fun build() = ReportComponents(analytics, trackerModule, networkClient, httpConfig, activityLifecycle, interceptorRegistry)
    }
}
