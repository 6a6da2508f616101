/*
 * Provides the React Native module GALogger, which records tagged events through the injected
 * EventLogger2. log parses params into a LogRequest and answers "Tag is required" when parsing
 * yields null or the tag is null. Otherwise it logs the tag and data together with the injected
 * ConfigBundle and resolves success. Unlike the other modules here it takes no reactTag, so no
 * call is filtered out before parsing.
 */
package com.dalveren.addon.logger.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import app.config.ConfigBundle
import app.logging4.EventLogger2
import app.logging5.LogRequest
import bridge.BaseResponse2
import bridge.BridgeResult

/**
 * The literal name must stay equal to NAME, which getName returns.
 */
@ReactModule(name = "GALogger")
internal class RNLoggerModule(
    context: ReactApplicationContext,
    private val baseContext: ConfigBundle,
    private val logger: EventLogger2
) : ReactContextBaseJavaModule(context) {

    @ReactMethod
    fun log(params: String?, promise: Promise) {
        val resolver = PromiseResolver<BridgeResult<BaseResponse2>?>(promise)
        try {
            val data = BaseResponse2.parse(params, LogRequest::class.java)
            if (data?.getTag() == null) {
                resolver.resolve(BridgeResult.error("Tag is required"))
                return
            }
            // getTag is called a second time here; the check above has shown it returns non-null.
            logger.log(baseContext, data.getTag()!!, data.getData())
            resolver.resolve(BridgeResult.success())
        } catch (e: Exception) {
            // Exceptions from parsing or from the logger both become an error result, with an
            // empty string when the exception has no message.
            resolver.resolve(BridgeResult.error(e.message ?: ""))
        }
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        internal const val NAME = "GALogger"
    }
}
