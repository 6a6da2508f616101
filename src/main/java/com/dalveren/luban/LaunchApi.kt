/*
 * Forwards launch-tracking calls either to a Launch2 module implementation or to LaunchSource,
 * which records launch-origin strings. Every module-backed method calls api() again and catches
 * any Throwable by printing its stack trace, so a missing or failing module does not break the
 * caller. The methods backed by LaunchSource have no such guard. api() resolves the module on
 * every call, first through ServiceLocator and then through ServiceRegistry factories. It ends
 * either in an exception in debug builds or in NoOpLaunch2Module in other builds.
 */
package com.dalveren.luban

import android.app.Activity
import androidx.annotation.Keep
import app.service.ServiceLocator
import app.service.ServiceRegistry
import app.context4.AppContextHolder
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import luban.launch2.NoOpLaunch2Module
import baseapi.BaseModuleApi
import tracking.LaunchSource

@Keep
class LaunchApi : BaseModuleApi<Launch2ModuleApi>() {

    @Keep
    fun addLaunch2Endpoint(businessId: String, endpoint: Long) {
        // The try also wraps api(), so in debug builds the RuntimeException raised when no module
        // can be found is caught here and only printed.
        try {
            api().setLaunch2Endpoint(businessId, endpoint)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun reportNow(activity: Activity?, source: Int = 0) {
        try {
            api().reportNow(activity, source)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setJumpingPageRealFrom(activity: Activity, type: LaunchFromType, link: String = "") {
        // Maps the enum to the origin string that LaunchSource receives, for example DEEP_LINK
        // gives "deeplink". OTHER gives the empty string, the same value as the initial one.
        var from: String = ""
        when (type) {
            LaunchFromType.ICON -> from = "icon"
            LaunchFromType.NOTIFICATION -> from = "notification"
            LaunchFromType.DEEP_LINK -> from = "deeplink"
            LaunchFromType.OTHER -> from = ""
        }
        // This call has no try, so an exception from LaunchSource reaches the caller.
        LaunchSource.setJumpingPageRealFrom(activity, from, link )
    }

    @Keep
    fun setLaunch2ExtraInfo1(info: Map<String, Any>) {
        try {
            api().setExtraInfo1(info)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setLaunch2ExtraInfo2(info: Map<String, Any>) {
        try {
            api().setExtraInfo2(info)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setLaunch2Page(businessId: String) {
        try {
            api().setLaunch2Page(businessId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setTargetPageRealFrom(activity: Activity, type: LaunchFromType, url: String = "") {
        var from: String = ""
        when (type) {
            LaunchFromType.ICON -> from = "icon"
            LaunchFromType.NOTIFICATION -> from = "notification"
            LaunchFromType.DEEP_LINK -> from = "deeplink"
            LaunchFromType.OTHER -> from = ""
        }
        // As in the other LaunchSource-backed setters, nothing catches exceptions here, so they
        // reach the caller.
        LaunchSource.setTargetPageRealFrom(activity, from, url)
    }

    @Keep
    fun setAppStartFromNotification(url: String = "") {
        // This call has no try, so an exception from LaunchSource reaches the caller.
        LaunchSource.setAppStartFromNotification(url)
    }

    @Keep
    fun setAppStartFromDeeplink(url: String = "") {
        // url defaults to an empty string and is passed through as given.
        LaunchSource.setAppStartFromDeeplink(url)
    }

    /**
     * Launch origins accepted by the two page-from setters, and each one is mapped to a fixed
     * string before it reaches LaunchSource.
     */
    enum class LaunchFromType {
        ICON,
        NOTIFICATION,
        DEEP_LINK,
        OTHER
    }

    // Looks the module up in the service locator, then in the registered factories;
    // debug builds fail fast, other builds fall back to a default implementation.
    override fun api(): Launch2ModuleApi {
        // Any Throwable from the locator, not only an absent service, counts as not found and
        // moves on to the factory lookup.
        val located = try {
            ServiceLocator.getService(Launch2ModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        return located
                ?: if (AppContextHolder.debugFlag) {
                    // In debug builds, a missing factory, a factory that returns null, or a result
                    // of the wrong type all lead to the RuntimeException below.
                    ServiceRegistry.getFactories()[Launch2ModuleApi::class.java]?.invoke()
                            ?.let { it as? Launch2ModuleApi }
                            ?: throw RuntimeException("get ${Launch2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        // The inner return exits api() directly. A factory result that fails the
                        // cast is dropped, and a new no-op module is returned instead, built anew
                        // on each call.
                        ServiceRegistry.getFactories()[Launch2ModuleApi::class.java]?.invoke()?.let { it as? Launch2ModuleApi }?.let { return it }
                        return NoOpLaunch2Module()
                    } catch (e: Throwable) {
                        // A factory that throws also yields the no-op module, so non-debug builds
                        // never throw from api().
                        return NoOpLaunch2Module()
                    }
                }
    }
}
