/*
 * Collects the settings a hybrid page reads: url interceptors, a factory for title bar, progress
 * and error views, a url checker, a bridge provider factory, app setting info and an optional file
 * picker factory. Builder creates one HybridConfig when it is constructed. Each with-method
 * overwrites one field on that config and returns the same Builder, so calls can be chained. build
 * hands back that same instance, so any setting left unset keeps the default from the nested
 * classes.
 */
package app.hybrid

import android.content.Context
import app.deeplink2.UrlInterceptor
import app.log.LoggerFacade
import com.dalveren.android.hybrid.ui.errorview.DefaultHybridErrorView
import com.dalveren.android.hybrid.ui.errorview.EmptyHybridErrorView
import com.dalveren.android.hybrid.ui.errorview.NetworkHybridErrorView
import com.dalveren.android.hybrid.ui.progressview.DefaultHybridProgressView
import com.dalveren.android.hybrid.ui.progressview.EmptyHybridProgressView
import com.dalveren.android.hybrid.ui.titlebar.DefaultHybridTitleBar
import com.dalveren.android.hybrid.ui.titlebar.DynamicHybridTitleBar
import com.dalveren.android.hybrid.ui.titlebar.EmptyHybridTitleBar
import bridge.BaseBridgeHandler
import ui.progress.ProgressCallback
import view.ItemView
import errorview.ErrorView

/**
 * Every field is a var with a default, so a config created directly also works; only interceptors
 * and filePickerFactory start as null.
 */
class HybridConfig {
    /**
     * The interceptors for open url
     */
    var interceptors: List<UrlInterceptor>? = null

    /**
     * the factory for creating view or callback for the hybrid page
     */
    var titleBarFactory: EffectFactory =
        DefaultViewFactory()

    /**
     * the urlChecker for checking whether url can be opened or not
     */
    var urlChecker: StringFilter =
        DefaultUrlChecker()

    /**
     * the bridge factory for bridge providers
     */
    var bridgeFactory: ProviderFactory =
        EmptyBridgeFactory()

    /**
     * the app info setting
     */
    var appSettingInfo: NamedItem = DefaultAppSettingInfo()

    /**
     * Create a file picker for picking file
     */
    var filePickerFactory: ActivityHandlerFactory? = null

    /**
     * Turns integer type codes into view objects. A null context always logs an error and yields
     * the empty variant, because the real views are constructed with a context.
     */
    internal class DefaultViewFactory : EffectFactory {
        override fun createPrimaryBuilder(context: Context?, titleBarType: Int): ItemView {
            if (context == null) {
                LoggerFacade.error("hybrid") {
                    "create hybrid title bar error because context is null!"
                }
                return EmptyHybridTitleBar()
            }
            // Codes outside 0 to 2 fall back to the dynamic title bar, so 5 gives the same result
            // as 2.
            return when (titleBarType) {
                0 -> EmptyHybridTitleBar()
                1 -> DefaultHybridTitleBar(context)
                2 -> DynamicHybridTitleBar(context)
                else -> DynamicHybridTitleBar(context)
            }
        }

        override fun createSecondaryBuilder(
            context: Context?,
            progressType: Int,
        ): ProgressCallback {
            if (context == null) {
                LoggerFacade.error("hybrid") {
                    "create hybrid progress view error because context is null!"
                }
                return EmptyHybridProgressView()
            }
            // Only code 1 gives a visible progress view; 0, negatives and any other code give the
            // empty one.
            return when (progressType) {
                0 -> EmptyHybridProgressView()
                1 -> DefaultHybridProgressView(context)
                else -> EmptyHybridProgressView()
            }
        }

        override fun createTertiaryBuilder(context: Context?, errorType: Int): ErrorView {
            if (context == null) {
                LoggerFacade.error("hybrid") {
                    "create hybrid error view error because context is null!"
                }
                return EmptyHybridErrorView()
            }
            // Unknown codes fall back to the network error view, so 3 behaves like 2.
            return when (errorType) {
                0 -> EmptyHybridErrorView()
                1 -> DefaultHybridErrorView(context)
                2 -> NetworkHybridErrorView(context)
                else -> NetworkHybridErrorView(context)
            }
        }
    }

    /**
     * Rejects every url, so no url passes until a checker is set through Builder.withUrlChecker.
     */
    internal class DefaultUrlChecker : StringFilter {
        override fun accept(url: String): Boolean {
            return false
        }
    }

    internal class EmptyBridgeFactory : ProviderFactory {
        /**
         * No extra bridge handlers unless a factory is set through Builder.withBridgeFactory.
         */
        override fun createProviders(context: Context): List<BaseBridgeHandler<*, *>> {
            return emptyList()
        }
    }

    /**
     * Used when withAppSettingInfo is never called.
     */
    internal class DefaultAppSettingInfo : NamedItem {
        override fun getName(): String {
            return ""
        }
    }

    class Builder {
        /**
         * This one object is what build returns, so with-calls made after build still change the
         * config already handed out.
         */
        private val config: HybridConfig = HybridConfig()

        /**
         * Set custom interceptor for open url
         */
        fun withInterceptors(interceptors: List<UrlInterceptor>): Builder {
            // Stores the given list itself and replaces any earlier list instead of adding to it.
            config.interceptors = interceptors
            return this
        }

        /**
         * Set urlChecker for checking url
         */
        fun withUrlChecker(urlChecker: StringFilter): Builder {
            // Replaces the default checker, which rejects every url.
            config.urlChecker = urlChecker
            return this
        }

        /**
         * Set extra bridge for hybrid page
         */
        fun withBridgeFactory(bridgeFactory: ProviderFactory): Builder {
            config.bridgeFactory = bridgeFactory
            return this
        }

        /**
         * Set appSettingInfo
         */
        fun withAppSettingInfo(appSettingInfo: NamedItem): Builder {
            config.appSettingInfo = appSettingInfo
            return this
        }

        /**
         * Set file picker for picking file
         */
        fun withFilePickerFactory(filePickerFactory: ActivityHandlerFactory): Builder {
            config.filePickerFactory = filePickerFactory
            return this
        }

        /**
         * Checks nothing; a field never set keeps its default or stays null.
         */
        fun build(): HybridConfig {
            return config
        }
    }
}
