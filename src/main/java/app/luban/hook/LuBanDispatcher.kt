/*
 * Routes host-app callbacks to monitoring modules and hands out network interceptors from the
 * network module. The callbacks covered are view show and hide, activity input and lifecycle
 * events, application launch phases and Glide memory-cache changes. Modules come from getModule:
 * the network, crash, custom and image modules fall back to built-in implementations when none is
 * registered, while the launch, storage and three page-monitor fields are nullable and reached
 * only through safe calls. Each listener call in the event and report hooks sits in its own
 * runCatching, so an exception from one listener never stops the next one in the same method.
 */
package app.luban.hook

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.luban.util.LazyFactory
import app.monitor.FpsMonitor
import app.monitor.LcpFullLoadMonitor
import app.monitor.LuBanInit
import app.monitor.RNLagMonitor
import app.service.ServiceRegistry.getModule
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.Resource
import com.dalveren.luban.LuBanApplication
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import custom.CustomModuleImpl
import image.monitor.ImageModule
import network2.NetworkModuleImpl
import okhttp3.Interceptor
import zallatec.RnCrashModuleImpl
import oktcp.OktcpInterceptor as TcpInterceptor
import oktcp.OktcpPushInterceptor as TcpPushInterceptor
import tracking.PageTracking

internal object LuBanDispatcher {

    /**
     * Null when no Launch2ModuleApi is registered; every launch and input hook then skips this
     * module.
     */
    private val launch2Module: Launch2ModuleApi? by LazyFactory {
        getModule<Launch2ModuleApi>()
    }

    private val monitor: LcpFullLoadMonitor? by LazyFactory { LcpFullLoadMonitor() }

    private val activityTracker: FpsMonitor? by LazyFactory { FpsMonitor() }

    private val pageTracker: RNLagMonitor? by LazyFactory { RNLagMonitor() }

    /**
     * Prefers a registered NetworkModuleApi and otherwise builds NetworkModuleImpl, so the
     * interceptor getters below call it without a null check.
     */
    private val networkModule by LazyFactory {
        getModule<NetworkModuleApi>() ?: NetworkModuleImpl()
    }

    private val rnCrash2Module by LazyFactory {
        getModule<RnCrash2ModuleApi>() ?: RnCrashModuleImpl()
    }

    private val customModule by LazyFactory {
        getModule<CustomModuleApi>() ?: CustomModuleImpl()
    }

    private val imageModule by LazyFactory {
        getModule<ImageModuleApi>() ?: ImageModule()
    }

    /**
     * Uses the standard lazy delegate, so getModule runs once, on the first cache callback. Its
     * result is kept for all later callbacks, including null when no storage module or listener
     * exists.
     */
    private val storageModule by lazy {
        getModule<StorageModuleApi>()?.getGlideMemoryCacheListener()
    }

    /**
     * Tab-hide hook. It passes the page to the three page monitors in order: the LCP monitor gets
     * the view itself, and the other two get the view's context.
     */
    @JvmStatic
    fun onViewTracking(view: View, pageTracking: PageTracking) {
        kotlin.runCatching {
            monitor?.onTabHide(view, pageTracking)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            activityTracker?.onTabHide(view.context, pageTracking)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            pageTracker?.onTabHide(view.context, pageTracking)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    /**
     * Tab-show counterpart of onViewTracking. The page is first recorded with
     * LuBanInit.pageInfoTracker before any monitor sees onTabShow, and only the LCP monitor
     * receives isShouldBeLcp.
     */
    @JvmStatic
    fun onViewTrackingLcp(view: View, pageTracking: PageTracking, isShouldBeLcp: Boolean) {
        runCatching {
            LuBanInit.pageInfoTracker.trackPage(view.context, pageTracking)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            monitor?.onTabShow(view, pageTracking, isShouldBeLcp)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            activityTracker?.onTabShow(view.context, pageTracking)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            pageTracker?.onTabShow(view.context, pageTracking)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    @JvmStatic
    fun onActivityTouchEvent(activity: Activity, event: MotionEvent) {
        kotlin.runCatching {
            launch2Module?.onTouchEvent(activity, event)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    @JvmStatic
    fun onActivityKeyUp(activity: Activity, keyCode: Int, event: KeyEvent) {
    }

    /**
     * Key events reach the launch module first and then the LCP monitor; a failure in the first
     * does not keep the second from running.
     */
    @JvmStatic
    fun onActivityKeyEvent(activity: Activity, event: KeyEvent) {
        kotlin.runCatching {
            launch2Module?.dispatchKeyEvent(activity, event)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            monitor?.dispatchKeyEvent(activity, event)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    /**
     * Touch events reach four listeners in turn: the launch module, the LCP monitor,
     * activityTracker and pageTracker.
     */
    @JvmStatic
    fun onActivityDispatchTouchEvent(activity: Activity, ev: MotionEvent) {
        kotlin.runCatching {
            launch2Module?.dispatchTouchEvent(activity, ev)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }

        kotlin.runCatching {
            monitor?.dispatchTouch(activity, ev)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }

        // Unlike the two calls above, failures from activityTracker and pageTracker are discarded
        // without being sent to the non-fatal reporter.
        kotlin.runCatching {
            activityTracker?.dispatchTouch(activity, ev)
        }

        kotlin.runCatching {
            pageTracker?.dispatchTouch(activity, ev)
        }
    }

    @JvmStatic
    fun onActivityKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
        kotlin.runCatching {
            launch2Module?.onKeyDown(activity, keyCode, event)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
        kotlin.runCatching {
            monitor?.onKeyDown(activity, keyCode, event)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    @JvmStatic
    fun onActivityNewIntent(activity: Activity, intent: Intent) {
        kotlin.runCatching {
            monitor?.onActivityNewIntent(activity, intent)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    /**
     * On resume, only the LCP monitor is notified, through its onActivityRestart hook.
     */
    @JvmStatic
    fun onActivityResume(activity: Activity) {
        kotlin.runCatching {
            monitor?.onActivityRestart(activity)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    fun reportActivityFullyDrawn(activity: Activity) {
        runCatching {
            launch2Module?.onActivityReportFullyDrawn(activity)
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun reportAppAttachEnd(context: Context, app: Application) {
        runCatching {
            launch2Module?.onAppAttachEnd(context)
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun reportAppAttachStart(context: Context, app: Application) {
        runCatching {
            // initTime is read from LuBanApplication only when app is one; for any other
            // Application it is 0, and launch2Module receives that 0 as-is.
            val initTime = if (app is LuBanApplication) LuBanApplication.initTime else 0L
            // Taken before initMonitorRegistry runs, so the time spent setting up the registry
            // falls after the recorded start.
            val startTime = SystemClock.uptimeMillis()
            // Runs even when launch2Module turns out to be null, so registry setup does not depend
            // on a launch module being present.
            LuBanInit.initMonitorRegistry()
            launch2Module?.onAppAttachStart(context, startTime, initTime)
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun reportAppOnCreateEnd(app: Application) {
        runCatching {
            launch2Module?.onAppOnCreateEnd(app)
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun reportAppOnCreateStart(app: Application) {
        runCatching {
            launch2Module?.onAppOnCreateStart(app)
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun reportActivityEnterAnimationComplete(activity: Activity) {
        runCatching {
            launch2Module?.onActivityEnterAnimationComplete(activity)
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Removals and evictions pass only the key to the storage listener, while onCacheItemPut
     * forwards both key and item. If no listener was found, all three cache hooks do nothing.
     */
    fun onCacheItemRemoved(key: Key, item: Resource<*>?) {
        kotlin.runCatching {
            storageModule?.onItemRemoved(key)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    fun onCacheItemPut(key: Key, item: Resource<*>?) {
        kotlin.runCatching {
            storageModule?.onItemAdded(key, item)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    fun onCacheItemEvicted(key: Key, item: Resource<*>?) {
        kotlin.runCatching {
            storageModule?.onItemEvicted(key)
        }.onFailure {
            LuBanSDK.nonFatal().reportException(it)
        }
    }

    /**
     * Network Module
     */
    @JvmStatic
    fun getOkHttpInterceptor(): Interceptor {
        // Not wrapped in runCatching, so any exception thrown while the module builds the
        // interceptor reaches the caller. The same holds for both oktcp getters below.
        return networkModule.okhttpInterceptor()
    }

    @JvmStatic
    fun getOktcpInterceptor(): TcpInterceptor {
        return networkModule.oktcpInterceptor()
    }

    @JvmStatic
    fun getOktcpPushInterceptor(): TcpPushInterceptor {
        return networkModule.oktcpPushInterceptor()
    }
}
