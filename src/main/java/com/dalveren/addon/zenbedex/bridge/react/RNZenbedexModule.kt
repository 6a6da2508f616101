/*
 * Exposes a React Native promise method that asks the BlackboxProvider to collect data with the
 * current activity and resolves the JavaScript promise with the resulting ZenbedexResult. The
 * result can arrive later, through ResolverCallback forwarding to the same PromiseResolver. A
 * synchronous exception instead resolves with an error result built from its message, so failures
 * still resolve the promise.
 */
package com.dalveren.addon.zenbedex.bridge.react

import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import app.fenlabex.ZenbedexCallback
import app.fenlabex.ZenbedexResult
import blackbox.BlackboxProvider

@ReactModule(name = RNZenbedexModule.NAME)
class RNZenbedexModule(
    context: ReactApplicationContext,
    private val provider: BlackboxProvider
) : ReactContextBaseJavaModule(context) {
    companion object {
        const val NAME = "Zenbedex"
    }

    override fun getName(): String = Companion.NAME

    @ReactMethod
    fun getBlackbox(promise: Promise) {
        PromiseResolver<ZenbedexResult>(promise).let {
            try {
                // With no attached activity the cast of null throws, and the catch below turns
                // that into an error result.
                provider.collect(currentActivity as Context, ResolverCallback(it))
            } catch (e: Exception) {
                it.resolve(ZenbedexResult.Factory.error(e.message ?: ""))
            }
        }
    }

    class ResolverCallback(
            private val resolver: PromiseResolver<ZenbedexResult>
    ) : ZenbedexCallback {
        override fun onResult(zenbedexResult: ZenbedexResult) {
            resolver.resolve(zenbedexResult)
        }
    }
}
