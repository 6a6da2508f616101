package app.network7

import app.monitor2.ApiMonitorInterceptor
import app.monitor2.RetryInterceptor
import app.network2.TimeoutInterceptor

/**
 * The shared interceptors of the app's HTTP clients (network.HttpClients), one instance each, so
 * that headers put into them (LoginInitTask) reach every client that carries them.
 */
object ServiceRegistry {
    /** Common headers of the default and Cronet clients. */
    val httpHeaderInterceptor: HttpHeaderInterceptor by lazy { HttpHeaderInterceptor() }

    /** The device and client headers of the default and Cronet clients. */
    val deviceInfo: VnHeaderInterceptor by lazy { VnHeaderInterceptor() }

    /** Common headers of the React Native client. */
    val connectionManager: HttpHeaderInterceptor by lazy { ReactNativeUserAgentInterceptor() }

    /** The device and client headers of the React Native client. */
    val featureFlags: VnHeaderInterceptor by lazy { ReactNativeHeaderInterceptor() }

    /** The only interceptor of the push client: the online headers. */
    val sessionManager: OnlineHeaderInterceptor by lazy { OnlineHeaderInterceptor() }

    val secureStore: LiveMockInterceptor by lazy { LiveMockInterceptor() }

    val preferenceStore: TimeoutInterceptor by lazy { TimeoutInterceptor() }

    val apiConfig: ApiMonitorInterceptor by lazy { ApiMonitorInterceptor() }

    val reactBundleManager: RetryInterceptor by lazy { RetryInterceptor() }

    val appConfigStore: GoogleMapLogInterceptor by lazy { GoogleMapLogInterceptor() }

    /** Debug builds only. */
    val analyticsTracker: ToastDebugInfoInterceptor by lazy { ToastDebugInfoInterceptor() }
}
