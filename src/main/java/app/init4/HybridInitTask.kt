/*
 * Builds the global hybrid WebView configuration and stores it in the hybrid config holder. run()
 * first loads the allowed host list from the remote config and registers a callback that reloads
 * it. The URL checker reads that shared list on every call, so config updates take effect without
 * rebuilding the configuration. The configuration also gets a factory that creates a fresh set of
 * bridge handlers per context, a user-agent provider, a fixed list of URL interceptors and a file
 * picker factory.
 */
package app.init4

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import app.config4.BaseCallback
import app.config4.ConfigHolder
import app.login.callbacks.LoginUtils
import bridge.handlers.ConfigurePageHandler
import bridge.handlers.SaveImageBridge
import bridge.handlers.ZenbedexBlackboxHandler
import bridge.handlers.TrackBIEventHandler
import app.bridge2.AppInfoRequest
import app.bridge2.BackPressedRequest
import app.bridge2.DeviceFingerprintRequest
import app.bridge2.DeviceInfoRequest
import app.bridge2.EventEmitterModule
import app.bridge2.GetUserInfoHandler
import app.bridge2.HasHandlerBridge
import app.bridge2.JumpModuleHandler
import app.bridge2.LiveChatGetTokenCall
import app.bridge2.LogBridgeHandler
import app.bridge2.NavigateAppPathHandler
import app.bridge2.NavigateAppLinkHandler
import app.bridge2.NavigateHandler
import app.bridge2.OpenExternalLinkHandler
import app.bridge2.OpenLivechatHandler
import app.bridge2.PopWebViewHandler
import app.bridge2.ShowToastHandler
import app.bridge.appdata.BundleVersionProvider
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.spp.service.ISppService
import com.dalveren.foody.driver.hybrid.bridge.PopWindowModule
import app.jsbridge.data.DataClearBridge
import app.jsbridge.data.DataLoadBridge
import app.jsbridge.data.SaveHandler
import app.deeplink4.DebugFilter
import deeplink.DeepLinkUrlFilter
import app.deeplink4.IntentUrlHandler
import app.deeplink4.MarketUrlHandler
import app.deeplink4.MicrositeDeeplinkInterceptor
import deeplink.PlainUrlInterceptor
import app.deeplink4.ShopeeUrlInterceptor
import app.deeplink4.UrlSchemeFilter
import app.deeplink4.ZoomUrlInterceptor
import app.webview.FileChooserCallback
import webview.picker.WebViewFilePicker
import network.http3.HttpClientFactory
import app.hybrid.ActivityHandlerFactory
import app.hybrid.HybridConfig
import app.hybrid.NamedItem
import app.hybrid.ProviderFactory
import app.hybrid.StringFilter
import config2.ConfigHolder as HybridConfigHolder
import bridge.BaseBridgeHandler
import app.language.LanguageManager
import app.livechat.LiveChatTokenProvider
import app.log.LoggerFacade
import security.SecurityModule
import app.servicelocator.ServiceLoader
import inittask.BaseInitTask
import app.bridge.DeviceInfoProvider
import app.token.LongTokenRequest
import urlhandlers.DefaultUrlInterceptor
import app.deeplink2.PhoneDialUrlHandler
import app.deeplink2.SmsUrlHandler
import app.deeplink2.UrlInterceptor

object HybridInitTask : BaseInitTask("HybridInitTask") {

    /**
     * Filled only by refreshAllowedHosts(), which clears it and refills it in place, and read by
     * the URL checker built in run(); while it is empty every URL is rejected.
     */
    private var allowedHosts = mutableListOf<String>()

    /**
     * Rebuilt from live values on each call, so a language change shows up in the next user agent.
     * A null version name or a null value from getDeviceSendThreshold() becomes an empty field
     * instead of the text "null".
     */
    fun buildUserAgent(): String {
        val versionName = LoginUtils.versionName.orEmpty()
        val versionCode = LoginUtils.getDeviceSendThreshold()?.toString().orEmpty()
        val bundleVersion = BundleVersionProvider.instance.getBundleVersion()
        val lang = LanguageManager.getLanguageCode()
        val os = Build.VERSION.RELEASE
        val deviceModel = Build.MANUFACTURER
        val buildId = Build.ID

        val userAgent = "courier-app/$versionName app_type=4 appver=$versionCode 7BIVJXTCRg=$bundleVersion locale=$lang (Linux; Android $os; $deviceModel Build/$buildId)"
        LoggerFacade.debug("HybridInitTask") { "getUserAgent() >>> UA: $userAgent" }
        return userAgent
    }

    /**
     * Matches the host exactly or as a subdomain, ignoring case. A leading dot on the entry is
     * dropped, so ".example.com" accepts "m.example.com" and "example.com" but not
     * "badexample.com". An entry that is blank or only dots matches nothing.
     */
    private fun isHostAllowed(host: String, allowedHost: String): Boolean {
        val entry = allowedHost.trim().trimStart('.')
        if (entry.isEmpty()) return false
        return host.equals(entry, ignoreCase = true) ||
            host.endsWith(".$entry", ignoreCase = true)
    }

    /**
     * Replaces the contents of the same list object, so the checker's closure never needs a new
     * reference.
     */
    private fun refreshAllowedHosts() {
        val configManager = ConfigHolder.getConfigManager()
        val config = configManager.config
        val newHosts = config.webAllowedHosts()

        allowedHosts.apply {
            clear()
            addAll(newHosts)
        }
    }

    override fun run() {
        refreshAllowedHosts()

        // Reloads the hosts each time the config manager completes a load, because the first read
        // above may see stale or default config.
        ConfigHolder.getConfigManager().register(object : BaseCallback {
            override fun onComplete() {
                refreshAllowedHosts()
            }

        })

        val config = HybridConfig.Builder()
            .withUrlChecker(object : StringFilter {
                override fun accept(url: String): Boolean {
                    val uri = Uri.parse(url)
                    // URLs without a host, such as relative or opaque URIs, are always rejected.
                    val host = uri.host ?: return false
                    return allowedHosts.any { isHostAllowed(host, it) }
                }
            })
            .withBridgeFactory(object : ProviderFactory {
                // Called with a context each time a set of bridges is needed, and it creates new
                // handler instances on every call. The basic bridges come first, then the security
                // handlers, then any SPP packages.
                override fun createProviders(context: Context): List<BaseBridgeHandler<*, *>> {
                    val basicBridges = mutableListOf<BaseBridgeHandler<*, *>>(
                        SaveHandler(context),
                        DataLoadBridge(context),
                        DataClearBridge(context),
                        TrackBIEventHandler(context),
                        ConfigurePageHandler(context),
                        NavigateHandler(context),
                        OpenExternalLinkHandler(context),
                        PopWebViewHandler(context),
                        EventEmitterModule(context),
                        ZenbedexBlackboxHandler(context),
                        OpenLivechatHandler(context),
                        SaveImageBridge(context),
                        PopWindowModule(context),
                        ShowToastHandler(context),
                        DeviceFingerprintRequest(context),
                        GetUserInfoHandler(context),
                        AppInfoRequest(context),
                        LogBridgeHandler(context),
                        NavigateAppPathHandler(context),
                        NavigateAppLinkHandler(context),
                        JumpModuleHandler(context),
                        DeviceInfoRequest(context),
                        BackPressedRequest(context) {
                            // Only a HybridActivity is closed on back-press; for any other context
                            // the request does nothing.
                            if (context is HybridActivity) {
                                context.onBackPressed()
                            }
                        },
                        HasHandlerBridge(context),
                        LiveChatGetTokenCall(context, LiveChatTokenProvider()),
                        LongTokenRequest(context, DeviceInfoProvider())
                    )

                    // Security-related bridges
                    val securityModule = SecurityModule(HttpClientFactory)
                    val securityHandlers = securityModule.attach(context).build()
                    basicBridges.addAll(securityHandlers)

                    // Bridges from the SPP service
                    val sppService = ServiceLoader.getService(ISppService::class.java)
                    // Skipped when no ISppService is registered or when it returns null.
                    sppService?.sppWebPackages()?.let { sppWebPackages ->
                        basicBridges.addAll(sppWebPackages)
                    }

                    return basicBridges
                }
            })
            .withAppSettingInfo(object : NamedItem {
                override fun getName(): String {
                    // Supplies the user agent through getName(), recomputed on every call.
                    return buildUserAgent()
                }
            })
            .withInterceptors(listOf<UrlInterceptor>(
                PhoneDialUrlHandler(),
                SmsUrlHandler(),
                DefaultUrlInterceptor(),
                IntentUrlHandler(),
                MarketUrlHandler(),
                DebugFilter(),
                UrlSchemeFilter(),
                PlainUrlInterceptor(),
                ZoomUrlInterceptor(),
                DeepLinkUrlFilter(),
                MicrositeDeeplinkInterceptor(),
                ShopeeUrlInterceptor()
            ))
            .withFilePickerFactory(object : ActivityHandlerFactory {
                override fun createHandler(activity: Activity): FileChooserCallback {
                    return WebViewFilePicker(activity)
                }
            })
            .build()

        // Register the hybrid config globally
        HybridConfigHolder.config = config
    }

}
