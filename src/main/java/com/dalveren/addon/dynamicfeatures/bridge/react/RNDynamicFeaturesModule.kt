/*
 * Lets React Native JavaScript manage on-demand feature modules by forwarding each call to the
 * shared SplitInstallManager.provider, registered under NAME. Each method decodes its JSON param
 * with Gson into a request type. cancelInstall then resolves at once; every other method passes a
 * listener that later resolves the promise with the BridgeResult the provider reports. The nested
 * callback classes only forward that result to the PromiseResolver they hold, so most promises are
 * answered from the provider's callback, not by the method that started the call. Any exception
 * thrown while parsing or starting the call becomes BridgeResult.error with the exception message,
 * or an empty string when the message is null.
 */
package com.dalveren.addon.dynamicfeatures.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import dynamicfeatures.DynamicFeaturesCancelInstallRequest as CancelInstallRequest
import dynamicfeatures.DynamicFeaturesCheckInstalledModulesRequest as CheckInstalledModulesRequest
import dynamicfeatures.DeferredUninstallListener
import dynamicfeatures.DynamicFeaturesDeferredUninstallRequest as DeferredUninstallRequest
import dynamicfeatures.DynamicFeaturesDownloadDFModulesRequest as DownloadDFModulesRequest
import dynamicfeatures.DownloadListener
import dynamicfeatures.DynamicFeaturesDownloadModulesRequest as DownloadModulesRequest
import dynamicfeatures.DynamicFeaturesGetDFModuleStatusRequest as GetDFModuleStatusRequest
import dynamicfeatures.DynamicFeaturesGetDownloadSessionStatusRequest as GetDownloadSessionStatusRequest
import dynamicfeatures.DynamicFeaturesInitDFModulesRequest as InitDFModulesRequest
import dynamicfeatures.InitModulesListener
import dynamicfeatures.InstalledModulesListener
import dynamicfeatures.SessionStatusListener
import splitinstall.SplitInstallManager
import bridge.BridgeResult
import com.dalveren.react.sdk.util.GsonUtil

@ReactModule(name = RNDynamicFeaturesModule.NAME)
class RNDynamicFeaturesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val NAME = "DynamicFeatures"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Resolves success as soon as cancelInstall returns without throwing. If Gson returns null for
     * param, reading request.sessionId throws and the catch answers with an error.
     */
    @ReactMethod
    fun cancelInstall(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, CancelInstallRequest::class.java)
            SplitInstallManager.provider.cancelInstall(request.sessionId)
            resolver.resolve(BridgeResult.success())
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    /**
     * Makes the same provider call as getDFModuleStatus. Only the callback class differs, and both
     * callbacks forward results the same way.
     */
    @Deprecated("Use getDFModuleStatus() as this returns a more detailed module status.")
    @ReactMethod
    fun checkInstalledModules(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, CheckInstalledModulesRequest::class.java)
            SplitInstallManager.provider.getInstalledModules(
                request.moduleNames,
                InstalledModulesCallback(resolver),
            )
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    @ReactMethod
    fun deferredUninstall(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, DeferredUninstallRequest::class.java)
            // The promise stays pending until DeferredUninstallCallback receives a result from the
            // provider.
            SplitInstallManager.provider.deferredUninstall(
                request.moduleNames,
                DeferredUninstallCallback(resolver),
            )
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    @ReactMethod
    fun downloadDFModules(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, DownloadDFModulesRequest::class.java)
            // The progress value comes from the request here, whereas downloadModules passes a
            // fixed 1 in this position. The trailing SessionStatusListener is an empty object that
            // overrides nothing, so only the DownloadListener answers the promise.
            SplitInstallManager.provider.startInstall(
                request.moduleNames,
                request.progress,
                DownloadDFModulesCallback(resolver),
                object : SessionStatusListener {
                },
            )
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    @Deprecated("Use downloadDFModules() as reactTag is no longer needed.")
    @ReactMethod
    fun downloadModules(
        @Suppress("unused_parameter") reactTag: Int,
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, DownloadModulesRequest::class.java)
            SplitInstallManager.provider.startInstall(
                request.moduleNames,
                1,
                DownloadModulesCallback(resolver),
                object : SessionStatusListener {
                },
            )
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    @ReactMethod
    fun getDFModuleStatus(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, GetDFModuleStatusRequest::class.java)
            SplitInstallManager.provider.getInstalledModules(
                request.moduleNames,
                ModuleStatusCallback(resolver),
            )
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    @ReactMethod
    fun getSessionStatus(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, GetDownloadSessionStatusRequest::class.java)
            // The session is looked up by the id in the request. SessionStatusCallback resolves
            // from onStatus rather than onResult.
            SplitInstallManager.provider.getSessionState(
                request.sessionId,
                SessionStatusCallback(resolver),
            )
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    @ReactMethod
    fun initDFModules(
        param: String,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            val request = GsonUtil.GSON.fromJson(param, InitDFModulesRequest::class.java)
            // Unlike startInstall, requestInstall takes no progress value and no session listener;
            // InitDFModulesCallback alone resolves the promise.
            SplitInstallManager.provider.requestInstall(request.moduleNames, InitDFModulesCallback(resolver))
        } catch (e: Exception) {
            val response = BridgeResult.error(e.message.orEmpty())
            resolver.resolve(response)
        }
    }

    // Callbacks
    class InstalledModulesCallback(
        val resolver: PromiseResolver<Any?>,
    ) : InstalledModulesListener {
        /**
         * Forwards the provider's result unchanged. Every callback class below repeats this shape
         * and differs only in the listener interface it implements.
         */
        override fun onResult(result: BridgeResult<*>) = resolver.resolve(result)
    }

    /**
     * Handed to deferredUninstall, which leaves the promise pending until this callback receives
     * the provider's result.
     */
    class DeferredUninstallCallback(
        val resolver: PromiseResolver<Any?>,
    ) : DeferredUninstallListener {
        override fun onResult(result: BridgeResult<*>) = resolver.resolve(result)
    }

    class DownloadDFModulesCallback(
        val resolver: PromiseResolver<Any?>,
    ) : DownloadListener {
        override fun onResult(result: BridgeResult<*>) = resolver.resolve(result)
    }

    class DownloadModulesCallback(
        val resolver: PromiseResolver<Any?>,
    ) : DownloadListener {
        override fun onResult(result: BridgeResult<*>) = resolver.resolve(result)
    }

    /**
     * Implements the same InstalledModulesListener as InstalledModulesCallback, with an identical
     * body. getDFModuleStatus uses this class and checkInstalledModules uses the other.
     */
    class ModuleStatusCallback(
        val resolver: PromiseResolver<Any?>,
    ) : InstalledModulesListener {
        override fun onResult(result: BridgeResult<*>) = resolver.resolve(result)
    }

    /**
     * The only callback built on SessionStatusListener, the interface that both download methods
     * pass as an empty object. Here onStatus is what resolves the promise.
     */
    class SessionStatusCallback(
        val resolver: PromiseResolver<Any?>,
    ) : SessionStatusListener {
        override fun onStatus(result: BridgeResult<*>) = resolver.resolve(result)
    }

    /**
     * Handed to requestInstall by initDFModules, and the only listener in that call.
     */
    class InitDFModulesCallback(
        val resolver: PromiseResolver<Any?>,
    ) : InitModulesListener {
        override fun onResult(result: BridgeResult<*>) = resolver.resolve(result)
    }
}
