package com.dalveren.luban

import androidx.annotation.Keep

import com.dalveren.luban.api.custom.CustomModuleApi

import base.BaseApi

import config.LubanEnv

import custom.CustomModuleImpl
import event.EventBuilder

import app.service.ServiceLocator
import app.service.ServiceRegistry

@Keep
class CustomEventApi : BaseApi<CustomModuleApi>() {

    override fun api(): CustomModuleApi {
        // Resolve the module from the locator first, then from the registered providers.
        val registry = ServiceRegistry
        var module: Any? = null
        // A locator failure is swallowed in every build. Only the provider step differs between
        // debug and release.
        try {
            module = ServiceLocator.get(CustomModuleApi::class.java)
        } catch (e: Throwable) {
            // fall through to the registered providers
        }
        if (module == null) {
            // Debug builds throw when no provider yields the module, so a missing registration
            // fails early. Provider exceptions are not caught on this path.
            module = if (LubanEnv.isDebug) {
                registry.providers()[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                    ?: throw RuntimeException(
                        "get " + CustomModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    registry.providers()[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // A new CustomModuleImpl is built on each unresolved call, so callers always get a
        // non-null module.
        return module as CustomModuleApi? ?: CustomModuleImpl()
    }

    @Keep
    fun newEvent(eventType: Int): EventBuilder? {
        return api().newEvent(eventType)
    }
}
