/*
 * Exposes finishMiddleActivity on a JavaCrashModuleApi, found through ServiceLocator, then the
 * ServiceRegistry providers, or else a JavaCrashModuleStub.
 */
package com.dalveren.luban

import androidx.annotation.Keep

import com.dalveren.luban.api.javacrash.JavaCrashModuleApi

import crash.JavaCrashModuleStub

import base.BaseApi

import config.LubanEnv

import app.service.ServiceLocator
import app.service.ServiceRegistry

@Keep
class JavaCrashApi : BaseApi<JavaCrashModuleApi>() {

    override fun api(): JavaCrashModuleApi {
        // Resolve the module from the locator first, then from the registered providers.
        val registry = ServiceRegistry
        var module: Any? = null
        // Any Throwable from the locator is caught so the provider fallback still gets its turn.
        try {
            module = ServiceLocator.get(JavaCrashModuleApi::class.java)
        } catch (e: Throwable) {
            // fall through to the registered providers
        }
        if (module == null) {
            module = if (LubanEnv.isDebug) {
                registry.providers()[JavaCrashModuleApi::class.java]?.invoke() as? JavaCrashModuleApi
                    ?: throw RuntimeException(
                        "get " + JavaCrashModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                // Outside debug, provider errors become null, which leads to the stub instead of
                // an exception.
                try {
                    registry.providers()[JavaCrashModuleApi::class.java]?.invoke() as? JavaCrashModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // JavaCrashModuleStub is the last resort, so finishMiddleActivity has a target even when
        // nothing is registered.
        return module as JavaCrashModuleApi? ?: JavaCrashModuleStub()
    }

    @Keep
    fun finishMiddleActivity() {
        // The module is looked up again on every call, since this class caches nothing.
        api().finishMiddleActivity()
    }
}
