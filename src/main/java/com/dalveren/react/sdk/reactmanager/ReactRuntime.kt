package com.dalveren.react.sdk.reactmanager

import android.app.Application
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.multi.MultiBundleLoader
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.facebook.react.ReactPackage
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.LifecycleState
import java.io.File

/**
 * One mini app's React instance: it loads the app's bundle into a ReactInstanceManager that the
 * app's pages render from. React Native's JS engine is native code; where it can't be loaded the
 * runtime reports an error code and no page renders.
 */
class ReactRuntime internal constructor(
    private val application: Application,
    val appRecord: AppRecord,
    private val reactInterface: ReactInterface?,
) {
    var instanceManager: ReactInstanceManager? = null
        private set

    val currentReactContext: ReactContext? get() = instanceManager?.currentReactContext

    /**
     * The app's packages as React Native gets them: the app's lists name some packages twice
     * (its default packages and ReactInterfaceImpl's own list), and each is handed over once.
     */
    val reactPackages: List<ReactPackage>
        get() = reactInterface?.getReactPackages().orEmpty().distinctBy { it.javaClass }

    /**
     * Loads the bundle: RENDER when it was loaded before, RENDER_AND_FIRST_LOAD the first time,
     * NO_BUNDLE when the app has no bundle file, ENGINE_ERROR when React Native can't start.
     */
    fun loadMiniAppBundle(): Int {
        if (instanceManager != null) return RENDER
        val path = ReactManagerService.get().getAppSandboxPath(appRecord)
        val builder = ReactInstanceManager.builder()
            .setApplication(application)
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .addPackages(reactPackages)
        if (path.startsWith("assets://")) {
            val asset = path.removePrefix("assets://") + "/" + BUNDLE_FILE
            val exists = runCatching { application.assets.open(asset).close() }.isSuccess
            if (!exists) return NO_BUNDLE
            builder.setBundleAssetName(asset)
        } else {
            val file = File(path, BUNDLE_FILE)
            if (!file.isFile) return NO_BUNDLE
            builder.setJSBundleFile(file.path)
        }
        reactInterface?.getExceptionHandler()?.let { builder.setJSExceptionHandler(it) }
        instanceManager = try {
            builder.build().also { it.createReactContextInBackground() }
        } catch (t: Throwable) {
            return ENGINE_ERROR
        }
        return RENDER_AND_FIRST_LOAD
    }

    fun loadBundle(listener: MultiBundleLoader.BundleLoaderListener) {
        listener.onBeginLoading()
        when (loadMiniAppBundle()) {
            RENDER -> listener.onRender()
            RENDER_AND_FIRST_LOAD -> {
                listener.onRender()
                listener.onFirstLoad()
            }
            else -> listener.onUIError()
        }
        listener.onEndLoading()
    }

    /** Runs [onLoaded] once the bundle renders. */
    fun loadBundle(onLoaded: () -> Unit) {
        loadBundle(object : MultiBundleLoader.BundleLoaderListener {
            override fun onFirstLoad() {}
            override fun onBeginLoading() {}
            override fun onEndLoading() {}
            override fun onRender() = onLoaded()
            override fun onUIError() {}
        })
    }

    companion object {
        const val BUNDLE_FILE = "index.android.bundle"
        const val NO_BUNDLE = 1
        const val RENDER = 2
        const val RENDER_AND_FIRST_LOAD = 3
        const val ENGINE_ERROR = 4
    }
}
