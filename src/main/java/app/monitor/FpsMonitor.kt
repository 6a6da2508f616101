/*
 * Forwards touch events and tab show/hide calls to an FPS module implementation, and skips each
 * call when none was found. The implementation is resolved once per instance by the default
 * constructor argument, from ServiceLocator first and then from a ServiceRegistry factory.
 */
package app.monitor

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.fps.FpsModuleApi
import tracking.PageTracking

class FpsMonitor(
    val fpsApi: FpsModuleApi? = resolveFpsApi()
) {
    val enabled: Boolean = true

    fun dispatchTouch(activity: Activity, ev: MotionEvent?) {
        fpsApi?.dispatchTouchEvent(activity, ev)
    }

    fun onTabHide(context: Context?, pageTracking: PageTracking) {
        fpsApi?.onTabHide(context, pageTracking)
    }

    fun onTabShow(context: Context?, pageTracking: PageTracking) {
        fpsApi?.onTabShow(context, pageTracking)
    }
}

/**
 * In debug mode a missing factory or a result of another type throws, which flags a lookup made
 * before setup; otherwise factory failures are swallowed and null is returned.
 */
private fun resolveFpsApi(): FpsModuleApi? {
    var serviceInstance = runCatching { ServiceLocator.getService(FpsModuleApi::class.java) }.getOrNull()
    if (serviceInstance == null) {
        if (AppContextHolder.debugFlag) {
            serviceInstance = ServiceRegistry.getFactories()[FpsModuleApi::class.java]?.invoke() as? FpsModuleApi
                ?: throw RuntimeException("get ${FpsModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            runCatching {
                serviceInstance = ServiceRegistry.getFactories()[FpsModuleApi::class.java]?.invoke()as? FpsModuleApi
            }
        }
    }
    return serviceInstance
}
