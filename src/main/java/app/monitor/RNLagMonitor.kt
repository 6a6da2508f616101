/*
 * Forwards touch events and tab show/hide calls to an RN lag module implementation, and skips each
 * call when none exists. The implementation is resolved once per instance by the default
 * constructor argument, from ServiceLocator first and then from a ServiceRegistry factory.
 */
package app.monitor

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import app.context4.AppContextHolder
import app.service.ServiceLocator
import app.service.ServiceRegistry
import com.dalveren.luban.api.rnlag.RNLagModuleApi
import tracking.PageTracking

class RNLagMonitor(
    val rnLagApi: RNLagModuleApi? = resolveRnLagApi()
) {
    fun dispatchTouch(activity: Activity, ev: MotionEvent?) {
        rnLagApi?.dispatchTouchEvent(activity, ev)
    }

    fun onTabHide(context: Context?, pageTracking: PageTracking) {
        rnLagApi?.onTabHide(context, pageTracking)
    }

    fun onTabShow(context: Context?, pageTracking: PageTracking) {
        rnLagApi?.onTabShow(context, pageTracking)
    }
}

/**
 * Debug mode throws a RuntimeException if no factory is registered or its result is not an
 * RNLagModuleApi; release mode swallows factory exceptions and returns null.
 */
private fun resolveRnLagApi(): RNLagModuleApi? {
    var serviceInstance = runCatching { ServiceLocator.getService(RNLagModuleApi::class.java) }.getOrNull()
    if (serviceInstance == null) {
        if (AppContextHolder.debugFlag) {
            serviceInstance = ServiceRegistry.getFactories()[RNLagModuleApi::class.java]?.invoke() as? RNLagModuleApi
                ?: throw RuntimeException("get ${RNLagModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            runCatching {
                serviceInstance = ServiceRegistry.getFactories()[RNLagModuleApi::class.java]?.invoke()as? RNLagModuleApi
            }
        }
    }
    return serviceInstance
}
