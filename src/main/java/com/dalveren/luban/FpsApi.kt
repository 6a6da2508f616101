/*
 * Forwards scene and scroll signals to an FpsModuleApi found through ServiceLocator, then the
 * registered providers, then a new FpsModuleImpl. Each public method resolves the module again.
 * Whether state such as a started scene lasts between calls depends on the locator or provider
 * returning the same instance.
 */
package com.dalveren.luban

import androidx.annotation.Keep

import app.fps.FpsModuleImpl

import com.dalveren.luban.api.fps.FpsModuleApi

import base.BaseApi

import config.LubanEnv

import app.service.ServiceLocator
import app.service.ServiceRegistry

@Keep
class FpsApi : BaseApi<FpsModuleApi>() {
    @Keep
    override fun api(): FpsModuleApi {
        // Resolve the module from the locator first, then from the registered providers.
        val registry = ServiceRegistry
        var module: Any? = null
        try {
            module = ServiceLocator.get(FpsModuleApi::class.java)
        } catch (e: Throwable) {
            // fall through to the registered providers
        }
        if (module == null) {
            module = if (LubanEnv.isDebug) {
                registry.providers()[FpsModuleApi::class.java]?.invoke() as? FpsModuleApi
                    ?: throw RuntimeException(
                        "get " + FpsModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    registry.providers()[FpsModuleApi::class.java]?.invoke() as? FpsModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // If both lookups give null, a fresh FpsModuleImpl is used, so a startScene and its
        // matching stopScene may reach different objects.
        return module as FpsModuleApi? ?: FpsModuleImpl()
    }

    @Keep
    fun addHomeScrollTag(key: String, tag: String) {
        api().addHomeScrollTag(key, tag)
    }

    @Keep
    fun setScrollingStatus(scrolling: Boolean, state: Int) {
        api().setScrollingStatus(scrolling, state)
    }

    /**
     * disableAutoUpload defaults to false, and stopScene takes the same scenario string to end the
     * scene.
     */
    @Keep
    fun startScene(scenario: String, disableAutoUpload: Boolean = false) {
        api().startScene(scenario, disableAutoUpload)
    }

    @Keep
    fun stopScene(scenario: String) {
        api().stopScene(scenario)
    }
}
