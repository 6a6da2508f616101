/*
 * Sets up the React Native SDK for the app and tracks two readiness stages that other code can
 * suspend on. init registers routes and builds the navigator, then starts ReactSDK with this
 * object as its init listener. When the SDK reports ready, onReactReady records bundle versions,
 * releases queued listeners and starts loading the main bundle. That bundle's first render then
 * releases the callers waiting in waitMainBundleReady. Page opening resolves a route through
 * RnPageRouter and builds it through IRouterService. In debug builds preCheckBundle first checks
 * the downloaded bundles recorded in MMKV against the versions shipped in the APK.
 */
package com.dalveren.android.react.impl

import app.route.NativePageRoute
import app.route.WebRoute
import com.google.gson.JsonObject
import routing.NavigationPath
import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.Toast
import animators.DefaultAnimators
import app.AppContextHolder
import app.bundle.BundleInfoManager
import react.bundle.ReactBundleFileUtils
import com.facebook.react.ReactPackage
import com.horcrux.svg.SvgPackage
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.spear.SpearImpl
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.config.DefaultDebugConfig
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.multi.MultiBundleLoader
import com.dalveren.react.sdk.packagemanager.app.AppRecords
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.tencent.mmkv.MMKV
import app.common.LazyFactory
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import json.fromJsonString
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.log.LoggerFacade
import navigation.Navigator
import navigationconfig.NavigatorConfig
import app.bridge.AppReactPackage
import app.react2.ReactActivityLauncher
import reactmodules.CommonReactPackage
import app.bralevo.RnPageRouter
import routes.ReactRoute
import routes.RouterRegistry
import app.servicelocator.ServiceLoader
import app.urlparams.UrlParamUtils
import webview.RNCWebViewPackage

@SpearImpl
class ReactImpl : IReactService, IReactInitListener {
    private var application: Application? = null
    /**
     * Written only by onReactReady and read without a lock by waitReactInitReady and
     * getReactRuntime, so it is volatile to make the change visible across threads.
     */
    @Volatile private var isReactReady = false
    /**
     * Holds both external init listeners and internal waiters. It is drained and cleared under a
     * lock on itself in onReactReady, so each entry is notified once.
     */
    private val reactReadyListenerList = ConcurrentLinkedQueue<IReactInitListener>()
    private var mNavigator: Navigator? = null
    /**
     * Set by the main bundle's onRender callback and read on the fast path of waitMainBundleReady.
     */
    @Volatile private var mIsMainBundleLoaded = false

    override fun init(
        application: Application,
        reactInterface: ReactInterface,
        listener: IReactInitListener?
    ) {
        this.application = application
        if (AppContextHolder.accessor.isDebug) {
            preCheckBundle(application, reactInterface)
        }
        val sdkInst = ReactSDK
        // The listener is registered before init is called, so a ready callback raised during or
        // after init reaches onReactReady.
        sdkInst.setReactInitListener(this)
        if (listener != null) {
            // A caller's listener is queued and notified together with the internal waiters once
            // the SDK is ready.
            reactReadyListenerList.add(listener)
        }
        val registry = RouterRegistry.getInstance()
        val route = ReactRoute("React-Native")
        route.addLauncher(ReactActivityLauncher())
        // The React-Native route uses ReactActivityLauncher and is registered under type 1.
        registry.register(1, route)
        // Native pages (opened through their deep link) and web pages, by their route types.
        registry.register(NavigationPath.TYPE_NATIVE, ReactRoute("Native").addLauncher(NativePageRoute()))
        registry.register(NavigationPath.TYPE_WEB, ReactRoute("Web").addLauncher(WebRoute()))
        // The navigator is built before SDK init, so getNavigator returns it as soon as init
        // returns.
        mNavigator = initNavigator(reactInterface, registry)
        sdkInst.init(application, reactInterface)

        // 预缓存一下
        RnPageRouter.warmUpCaches()
    }

    override suspend fun waitReactInitReady(): Boolean {
        // The flag is checked twice: once without a lock, then again under the lock. onReactReady
        // sets the flag before it takes the lock, so a waiter that arrives after the drain sees
        // true and is not queued forever. This method only ever resumes with true.
        return suspendCoroutine { continuation ->
            if (isReactReady) {
                LoggerFacade.debug(TAG) { "ReactSDK is Ready" }
                continuation.resume(true)
            } else {
                LoggerFacade.debug(TAG) { "ReactSDK is Not Ready, wait the callback" }
                synchronized(reactReadyListenerList) {
                    if (isReactReady) {
                        continuation.resume(true)
                    } else {
                        reactReadyListenerList.add(object : IReactInitListener {
                            override fun onReactReady() {
                                LoggerFacade.debug(TAG) { "ReactSDK is Ready" }
                                continuation.resume(true)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * A custom animator from navigateConfig wins. Example: navigateConfig is null, so
     * customAnimator is null and ret stays null, and the default config is used with six animators
     * under keys 0, 1, 2, 3, 5 and 6.
     */
    private fun initNavigator(ri: ReactInterface, registry: RouterRegistry): Navigator {
        val customAnimator =
            if (ri.navigateConfig != null) ri.navigateConfig.navigationAnimator else null
        var ret: Navigator? = null
        if (customAnimator != null) {
            ret = Navigator.initNew(registry, customAnimator, null)
        }

        // The default config is also used if initNew with the custom animator gives null.
        return if (ret != null) {
            ret
        } else {
            // 1. Route launcher
            // 2. Animator
            // 3. Interceptor
            Navigator.initNew(
                registry,
                NavigatorConfig.Builder()
                    .putAnimator(0, DefaultAnimators.activityAnimation())
                    .putAnimator(1, DefaultAnimators.fragmentAnimation())
                    .putAnimator(2, DefaultAnimators.modalAnimation())
                    .putAnimator(3, DefaultAnimators.reactActivityAnimation())
                    .putAnimator(5, DefaultAnimators.layerAnimation())
                    .putAnimator(6, DefaultAnimators.dialogAnimation())
                    .build(),
                null
            )
        }
    }

    override fun updateToNewestVersion() {
        LoggerFacade.info(TAG) { "start update to newest version. " }
        ReactSDK.checkUpdate()
    }

    /**
     * Uses the same double-check pattern as waitReactInitReady, but with
     * mWaitMainBundleContinuations as the lock and onRender as the releasing side.
     */
    override suspend fun waitMainBundleReady() {
        //挂起根据状态判断，第一次等待Bundle加载完成，后续基本是马上ready的
        suspendCoroutine<Unit> { continuation ->
            if (mIsMainBundleLoaded) {
                continuation.resume(Unit)
            } else {
                synchronized(mWaitMainBundleContinuations) {
                    if (mIsMainBundleLoaded) {
                        //完成后的动作可能先我们一步，在加锁范围内查一遍
                        continuation.resume(Unit)
                    } else {
                        //bundle尚未加载完成，挂起等待callback
                        mWaitMainBundleContinuations.add(continuation)
                    }
                }
            }
        }
    }

    /**
     * Counts one key per app record in mRnBundleJson. This is 0 until onReactReady has built the
     * object.
     */
    override fun getBundleCount(): Int {
        return try {
            mRnBundleJson?.keySet()?.size ?: 0
        } catch (t: Throwable) {
            0
        }
    }

    override fun emitEventToRN(eventName: String, value: Boolean) {
        emitEvent(eventName, value)
    }

    override fun emitEventToRN(eventName: String, value: Int) {
        emitEvent(eventName, value)
    }

    override fun emitEventToRN(eventName: String, data: String?) {
        emitEvent(eventName, data)
    }

    /**
     * Returns an empty string before onReactReady has built the version object.
     */
    override fun getBundleInfo(): String {
        return try {
            mRnBundleJson?.toString() ?: ""
        } catch (t: Throwable) {
            ""
        }
    }

    override fun getMainBundleVersion(): Int {
        return getBundleVersion("main")
    }

    override fun getBundleVersion(appName: String): Int {
        // Returns -1 when the SDK has no record for appName.
        return ReactSDK.getAppRecord(appName)?.version ?: -1
    }

    override fun getRNContainer(path: String): String {
        return RnPageRouter.resolveRoute(path)
    }

    override fun getNavigator(): Navigator? = mNavigator

    override fun openRNPage(
        rnModuleName: String,
        originParams: String?,
        flags: Int?,
        context: Context?
    ) {
        LoggerFacade.info(TAG) { "openRNPage $rnModuleName $originParams $flags" }

        // check main bundle first
        val appName = MultiBundleLoader.getAppName(rnModuleName)
        LoggerFacade.debug(TAG) { "appName $appName" }
        // Only modules of the main bundle are gated here. Modules that map to other bundles skip
        // this check. An unavailable main module shows a toast and does not navigate.
        if (appName == "main" && !BundleInfoManager.isModuleAvailable(rnModuleName)) {
            Toast.makeText(
                AppContextHolder.accessor.context,
                "Need to update app version to use this function",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val rnPageRouter = RnPageRouter
        val route = rnPageRouter.resolveRoute(rnModuleName)
        // Returns quietly if no router service is found or either builder call gives null.
        val builder = mRouterService?.build(route) ?: return
        val moduleBuilder = builder.putString("moduleName", rnModuleName) ?: return
        // The current time is appended to the caller's params as navStartTimestamp, and the result
        // is passed to the page as propsString.
        val propsString =
            UrlParamUtils.appendParameter(
                originParams,
                "navStartTimestamp",
                System.currentTimeMillis().toString()
            )
        LoggerFacade.debug(TAG) { "openRNPage() process origin props >>> $propsString" }
        moduleBuilder.putString("propsString", propsString)

        // Flags are applied only when RnPageRouter treats the module as an RN page. Otherwise they
        // are ignored.
        if (rnPageRouter.isRnPage(rnModuleName) && flags != null) {
            moduleBuilder.setFlags(flags)
        }
        // Builds against the given context when there is one, otherwise without a context.
        if (context != null) moduleBuilder.buildFor(context) else moduleBuilder.build()
    }

    private fun preloadMainBundle() {
        // Called from onReactReady after isReactReady is true, so getReactRuntime forks a runtime.
        // If it still gives null, nothing loads and mIsMainBundleLoaded stays false.
        val mainRuntime = getReactRuntime("main")
        mainRuntime?.loadBundle(object : MultiBundleLoader.BundleLoaderListener {
            override fun onFirstLoad() {

            }

            override fun onBeginLoading() {

            }

            override fun onEndLoading() {
            }

            // onRender is the only callback here that acts. The flag is set before the lock is
            // taken, so any later waitMainBundleReady call resumes at once.
            override fun onRender() {
                LoggerFacade.debug(TAG) { "onRender main bundle" }
                mIsMainBundleLoaded = true
                synchronized(mWaitMainBundleContinuations) {
                    mWaitMainBundleContinuations.forEach() {
                        it.resume(Unit)
                    }
                    // Clearing after the resume pass means each continuation is resumed exactly
                    // once.
                    mWaitMainBundleContinuations.clear()
                }
            }

            override fun onUIError() {
            }
        })
    }

    /**
     * A new list of package instances is built on each call.
     */
    override fun getDefaultReactPackages(): List<ReactPackage> {
        return arrayListOf(
            AppReactPackage(),
            SvgPackage(),
            RNCWebViewPackage(),
            CommonReactPackage()
        )
    }

    override fun readContent(appName: String, fileName: String): String? {
        return ReactBundleFileUtils.readBundleText(appName, fileName)
    }

    override fun getModuleName(activity: Activity): String? {
        // Only BusinessReactActivity exposes a module name. Every other activity yields null.
        return if (activity is BusinessReactActivity) {
            activity.screenName
        } else {
            null
        }
    }

    /**
     * Gives null before the SDK is ready. After that, each call forks a runtime through ReactSDK.
     */
    override fun getReactRuntime(appName: String): ReactRuntime? {
        return if (!isReactReady) {
            null
        } else {
            ReactSDK.forkReactRuntime(appName)
        }
    }
    override fun openDebugActivity(activity: Activity) {
        ReactSDK.openDebugActivity(activity)
    }

    /**
     * The order matters. initRnVersionJsonObject reads isReactReady, so the flag must be set first
     * or the version object would be empty. Listeners are released before the main bundle load
     * starts.
     */
    override fun onReactReady() {
        LoggerFacade.debug(TAG) { "onReady: ReactSDK is ready now" }
        isReactReady = true
        initRnVersionJsonObject()
        synchronized(reactReadyListenerList) {
            for (listener in reactReadyListenerList) {
                listener.onReactReady()
            }
            reactReadyListenerList.clear()
        }

        preloadMainBundle()
    }

    /**
     * Builds a name-to-version map from the SDK's app records. If the records are null, it stores
     * an empty object.
     */
    private fun initRnVersionJsonObject() {
        val jsonObject = JsonObject()
        if (isReactReady) {
            ReactSDK.appRecords?.forEach {
                jsonObject.addProperty(it.name, it.version)
            }
        }
        mRnBundleJson = jsonObject
        LoggerFacade.info(TAG) { "rnBundleVersion: $mRnBundleJson" }
    }

    private fun emitEvent(eventName: String, params: Any?) {
        ReactSDK.emitJsEventToAll(eventName, params)
    }
    
    /**
     * Runs in debug builds only. For each recorded app whose version is missing from the APK or
     * differs from it, it checks that the downloaded directory exists. At the first missing
     * directory it stops, writes false under the key plus the app version name, and shows a toast.
     */
    private fun preCheckBundle(context: Context, ri: ReactInterface) {

        val debugConfig = if (ri.debugConfig != null) {
            ri.debugConfig
        } else DefaultDebugConfig()

        // Example: with debug bundles disabled, the key is "key_app_version" and the directory
        // prefix is "release_rn".
        var key = "key_app_version"
        var prefix = "release_rn"
        if (debugConfig.isEnableDebugBundle) {
            key = "debug_key_app_version"
            prefix = "debug_rn"
        }

        val mmkv = MMKV.mmkvWithID("react_lib", MMKV.MULTI_PROCESS_MODE)
        //读取已记录的bundle版本信息
        val json = mmkv.decodeString(key, null)

        // 读取代码记录的apk里面的版本的版本信息
        val records = fromJsonString(Gsons.getDefault(), json, AppRecords::class.java)
        val appVersionInApk = ri.appVersionsInApk
        val map = LinkedHashMap<String, Int>().apply {
            appVersionInApk.forEach {
                put(it.name, it.version)
            }
        }

        var result = false
        var bundleName = ""

        // Example: record home at version 12 gives filesDir/release_rn/miniapps/home/12.
        val prefixPath = context.filesDir.toString() + "/" + prefix + "/miniapps"
        val appVersions = records?.appVersions
        if (appVersions != null) {
            // stop at the first downloaded bundle whose directory is missing
            for (record in appVersions) {
                val version = map[record.name]
                // Records whose version equals the one shipped in the APK are skipped, because
                // that bundle ships in the APK.
                if (version == null || version != record.version) {
                    var path = "$prefixPath/${record.name}/${record.version}"
                    LoggerFacade.debug(TAG) { "check $path exist" }
                    try {
                        if (File(path).exists()) {
                            continue
                        }
                        LoggerFacade.debug(TAG) { "$path is not exist" }
                        bundleName = record.name + "=" + record.version
                    } catch (e: Exception) {
                        LoggerFacade.error(TAG) { "check exception: $e" }
                        bundleName = record.name + "=" + record.version
                    }
                    result = true
                    break
                }
            }
        }

        if (result) {
            // Example: key "key_app_version" with app version name "1.2.0" is stored as
            // "key_app_version1.2.0".
            mmkv.encode(key + ri.appInfo.appVersionName, false)
            Toast.makeText(
                context,
                "[DEBUG]Rn bundle " + bundleName + " is not exist, app reset to use internal bundle",
                Toast.LENGTH_LONG
            ).show()
            LoggerFacade.info(TAG) { "rn bundle will reset to internal version" }
        }
    }

    /**
     * The router service is looked up through ServiceLoader on first use, not when the object is
     * constructed.
     */
    private val mRouterService: IRouterService? by LazyFactory.create { ServiceLoader.getService(IRouterService::class.java) }
    /**
     * Guarded by synchronizing on the list itself, in both waitMainBundleReady and onRender.
     */
    private val mWaitMainBundleContinuations = ArrayList<Continuation<Unit>>()
    /**
     * Stays null until initRnVersionJsonObject runs, which is why getBundleCount and getBundleInfo
     * fall back to 0 and an empty string.
     */
    private var mRnBundleJson: JsonObject? = null

    companion object {
        private const val TAG = "ReactImpl"
    }
}
