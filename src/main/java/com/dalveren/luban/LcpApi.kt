/*
 * Gives callers a single entry point for Lcp page-load measurement. View and activity markers go
 * straight to static LcpHelper calls, while sequence debug info and the page-loading query go
 * through an LcpModuleApi that api() resolves on every call. None of these methods catch
 * exceptions, so in debug builds a module that is not registered surfaces as the RuntimeException
 * from api(). In other builds the fallback is a new LcpModuleImpl rather than a no-op.
 */
package com.dalveren.luban

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.common.lcp.LcpHelper
import luban.lcp.LcpModuleImpl
import luban.lcp.SequenceDebugInfo
import baseapi.BaseModuleApi

@Keep
class LcpApi : BaseModuleApi<LcpModuleApi>() {

    @Keep
    fun getSequenceDebugInfo(actHashCode: Int): SequenceDebugInfo? {
        // Looked up by the int the caller passes as an activity hash code, and the nullable result
        // comes back from the module unchanged.
        return api().getSequenceDebugInfo(actHashCode)
    }

    @Keep
    fun getTimeOfViewLoaded(view: View): Long? {
        // Returns LcpHelper's nullable timestamp for this view without changing it.
        return LcpHelper.getTimeOfViewLoaded(view)
    }

    @Keep
    fun ignoreView(view: View) {
        LcpHelper.ignoreView(view)
    }

    @Keep
    fun isInPageLoading() {
        api().isInPageLoading()
    }

    @Keep
    fun resetSkeletonScreen(activity: Activity) {
        LcpHelper.resetSkeletonScreen(activity)
    }

    @Keep
    fun resetTimeOfViewLoaded(view: View) {
        LcpHelper.resetTimeOfViewLoaded(view)
    }

    @Keep
    fun setFullLoadTime(activity: Activity) {
        LcpHelper.setFullLoadTime(activity)
    }

    @Keep
    fun setSkeletonScreen(activity: Activity) {
        LcpHelper.setSkeletonScreen(activity)
    }

    @Keep
    fun setTimeOfViewLoaded(view: View) {
        LcpHelper.setTimeOfViewLoaded(view)
    }

    // Looks the module up in the service locator, then in the registered factories;
    // debug builds fail fast, other builds fall back to a default implementation.
    override fun api(): LcpModuleApi {
        // A Throwable from the locator is treated the same as an absent service.
        val located = try {
            ServiceLocator.getService(LcpModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        return located
            ?: if (AppContextHolder.debugFlag) {
                // In debug builds, a missing factory, a null result or a result of the wrong type
                // all end in the exception.
                ServiceRegistry.getFactories()[LcpModuleApi::class.java]?.invoke()
                    ?.let { it as? LcpModuleApi }
                    ?: throw RuntimeException("get ${LcpModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                try {
                    // The inner return leaves api() with the factory's module. Otherwise a new
                    // LcpModuleImpl is built on every call, and the same happens when the factory
                    // throws.
                    ServiceRegistry.getFactories()[LcpModuleApi::class.java]?.invoke()?.let { it as? LcpModuleApi }?.let { return it }
                    return LcpModuleImpl()
                } catch (e: Throwable) {
                    return LcpModuleImpl()
                }
            }
    }
}
