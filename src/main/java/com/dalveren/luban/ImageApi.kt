/*
 * Passes image callbacks and ImageInfo2 reports to an ImageModuleApi. The module is resolved on
 * each call from ServiceLocator, then the ServiceRegistry providers, or else a new ImageModule is
 * built.
 */
package com.dalveren.luban

import androidx.annotation.Keep

import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi

import image.monitor.ImageInfo2
import image.monitor.ImageModule

import base.BaseApi

import config.LubanEnv

import app.service.ServiceLocator
import app.service.ServiceRegistry

@Keep
class ImageApi : BaseApi<ImageModuleApi>() {
    @Keep
    override fun api(): ImageModuleApi {
        // Resolve the module from the locator first, then from the registered providers.
        val registry = ServiceRegistry
        var module: Any? = null
        try {
            module = ServiceLocator.get(ImageModuleApi::class.java)
        } catch (e: Throwable) {
            // fall through to the registered providers
        }
        if (module == null) {
            // Debug builds throw when no provider supplies an ImageModuleApi, so a setup error
            // shows up instead of falling back.
            module = if (LubanEnv.isDebug) {
                registry.providers()[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
                    ?: throw RuntimeException(
                        "get " + ImageModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    registry.providers()[ImageModuleApi::class.java]?.invoke() as? ImageModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // A new ImageModule is built for each unresolved call. Unless ImageModule shares its
        // observers, a callback registered on one fallback instance is not seen by a later report.
        return module as ImageModuleApi? ?: ImageModule()
    }

    @Keep
    fun registerImageCallback(callback: IImageCallback) {
        // imageObserver may be null, and in that case the callback is silently not added.
        api().imageObserver?.add(callback)
    }

    @Keep
    fun report(data: ImageInfo2) {
        api().report(data)
    }
}
