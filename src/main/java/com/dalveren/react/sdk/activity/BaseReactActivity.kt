package com.dalveren.react.sdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.multi.MultiBundleLoader
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import java.util.concurrent.atomic.AtomicInteger

/**
 * The screen that shows one React page: it finds the page's mini app from the module name it was
 * opened with (getParam), loads that app's bundle through its ReactRuntime and starts the page in a
 * ReactRootView inside the container.
 */
open class BaseReactActivity : AbsPluginActivity(), MultiBundleLoader.BundleLoaderListener,
    DefaultHardwareBackBtnHandler {

    @JvmField
    protected var mContainer: FrameLayout? = null
    private var rootView: ReactRootView? = null
    private val localTag = NEXT_TAG.getAndIncrement()

    var reactRuntime: ReactRuntime? = null
        protected set

    val appRecord: AppRecord? get() = reactRuntime?.appRecord

    open val screenName: String? get() = getParam()?.moduleName

    /** The page to show: moduleName, bundleName and propsString from the intent's extras. */
    open fun getParam(): ReactActivityData? {
        val extras = intent?.extras ?: return null
        val moduleName = extras.getString(KEY_MODULE_NAME) ?: return null
        return ReactActivityData.Builder()
            .moduleName(moduleName)
            .bundleName(extras.getString(KEY_BUNDLE_NAME))
            .propsString(extras.getString(KEY_PROPS))
            .build()
    }

    open fun provideContentView(): Int = 0

    open fun provideReactContainer(): FrameLayout = mContainer ?: FrameLayout(this)

    open fun initContainer() {}

    open fun beforeMainBundleLoaded() {}

    /** Loads the page's bundle; the listener steps below follow. */
    open fun beforeRenderReact() {
        val runtime = reactRuntime
        if (runtime == null) {
            onUIError()
            return
        }
        runtime.loadBundle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = provideContentView()
        if (layout != 0) {
            setContentView(layout)
        } else {
            mContainer = FrameLayout(this).also { setContentView(it) }
        }
        mContainer = provideReactContainer()
        initContainer()
        val appName = MultiBundleLoader.getAppName(getParam()?.moduleName)
        reactRuntime = ReactSDK.forkReactRuntime(appName)
        if (appName == "main") {
            beforeMainBundleLoaded()
        }
        beforeRenderReact()
    }

    override fun getReactTag(): Int = rootView?.rootViewTag?.takeIf { it > 0 } ?: localTag

    override fun getContext(): Context = this

    override fun onFirstLoad() {}

    override fun onBeginLoading() {}

    override fun onEndLoading() {}

    /** Starts the page in a new React root inside the container. */
    override fun onRender() {
        val manager = reactRuntime?.instanceManager ?: return
        val param = getParam() ?: return
        val root = ReactRootView(this)
        root.startReactApplication(manager, param.moduleName, Bundle().apply {
            putString(KEY_PROPS, param.propsString)
        })
        mContainer?.addView(root)
        rootView = root
    }

    /** The page can't be shown (no bundle, or React Native couldn't start): the screen closes. */
    override fun onUIError() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        reactRuntime?.instanceManager?.onHostResume(this, this)
    }

    override fun onPause() {
        super.onPause()
        reactRuntime?.instanceManager?.onHostPause(this)
    }

    override fun onDestroy() {
        rootView?.unmountReactApplication()
        reactRuntime?.instanceManager?.onHostDestroy(this)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reactRuntime?.instanceManager?.onActivityResult(this, requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val manager = reactRuntime?.instanceManager
        if (manager != null) manager.onBackPressed() else super.onBackPressed()
    }

    override fun invokeDefaultOnBackPressed() {
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    companion object {
        const val KEY_MODULE_NAME = "moduleName"
        const val KEY_BUNDLE_NAME = "bundleName"
        const val KEY_PROPS = "propsString"
        private val NEXT_TAG = AtomicInteger(1)
    }
}
