/*
 * Fans key, touch, new-intent, restart and tab visibility events out to an LCP module and a
 * full-load module, always calling LCP first and skipping whichever one is null. Both
 * implementations are resolved once, when the monitor is built, by the default constructor
 * arguments, each through ServiceLocator and then a ServiceRegistry factory; in debug mode a
 * failed lookup throws instead of yielding null.
 */
package app.monitor

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.fullload.FullLoadModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import tracking.PageTracking

class LcpFullLoadMonitor(
    val lcpApi: LcpModuleApi? = resolveLcpApi(),
    val fullLoadApi: FullLoadModuleApi? = resolveFullLoadApi()
) {
    companion object {

    }

    fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
        lcpApi?.dispatchKeyEvent(activity, event)
        fullLoadApi?.dispatchKeyEvent(activity, event)
    }

    fun dispatchTouch(activity: Activity, ev: MotionEvent) {
        lcpApi?.dispatchTouchEvent(activity, ev)
        fullLoadApi?.dispatchTouchEvent(activity, ev)
    }

    fun onActivityNewIntent(activity: Activity, intent: Intent) {
        lcpApi?.onActivityNewIntent(activity, intent)
        fullLoadApi?.onActivityNewIntent(activity, intent)
    }

    fun onActivityRestart(activity: Activity) {
        lcpApi?.onActivityRestart(activity)
        fullLoadApi?.onActivityRestart(activity)
    }

    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
        lcpApi?.onKeyDown(activity, keyCode, event)
        fullLoadApi?.onKeyDown(activity, keyCode, event)
    }

    fun onTabHide(view: View, pageTracking: PageTracking) {
        lcpApi?.onTabHide(view, pageTracking)
        fullLoadApi?.onTabHide(view, pageTracking)
    }

    /**
     * Only the LCP module receives shouldBeLcp; the full-load module gets the view and tracking
     * alone.
     */
    fun onTabShow(view: View, pageTracking: PageTracking, shouldBeLcp: Boolean) {
        lcpApi?.onTabShow(view, pageTracking, shouldBeLcp)
        fullLoadApi?.onTabShow(view, pageTracking)
    }
}

/**
 * Resolution order is the locator first, whose exceptions become null, then the registry factory;
 * debug builds fail fast with a RuntimeException when the factory is absent or returns another
 * type.
 */
private fun resolveLcpApi(): LcpModuleApi? {
    var serviceInstance = runCatching { ServiceLocator.getService(LcpModuleApi::class.java) }.getOrNull()
    if (serviceInstance == null) {
        if (AppContextHolder.debugFlag) {
            serviceInstance = ServiceRegistry.getFactories()[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                ?: throw RuntimeException("get ${LcpModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            // A throwing factory or a failed cast gives null here.
            serviceInstance = runCatching {
                ServiceRegistry.getFactories()[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
            }.getOrNull()
        }
    }
    return serviceInstance
}

private fun resolveFullLoadApi(): FullLoadModuleApi? {
    var serviceInstance = runCatching { ServiceLocator.getService(FullLoadModuleApi::class.java) }.getOrNull()
    if (serviceInstance == null) {
        if (AppContextHolder.debugFlag) {
            serviceInstance = ServiceRegistry.getFactories()[FullLoadModuleApi::class.java]?.invoke() as? FullLoadModuleApi
                ?: throw RuntimeException("get ${FullLoadModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            // The assignment sits inside the block, so if the factory throws, serviceInstance
            // keeps the null from the failed locator lookup, matching what resolveLcpApi returns.
            runCatching {
                serviceInstance = ServiceRegistry.getFactories()[FullLoadModuleApi::class.java]?.invoke() as? FullLoadModuleApi
            }
        }
    }
    return serviceInstance
}
