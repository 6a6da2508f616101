/*
 * Exposes clipboard operations to React Native JavaScript under the module name held in NAME. Each
 * method answers through a PromiseResolver wrapped around the caller's promise and never rejects
 * it. Each operation delegates to the injected ClipboardProvider. Results come back as a
 * BridgeResult success or failure, or as a success carrying a ClipboardText or StatusResponse2
 * payload. Every method takes reactTag and params, but only copyText reads params.
 */
package com.dalveren.addon.clipboard.bridge.react

import clipboard.ClipboardProvider
import clipboard2.ClipboardRequest
import clipboard2.ClipboardText
import clipboard2.StatusResponse2
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import bridge.BaseResponse2
import bridge.BridgeResult

@ReactModule(name = RNClipboardModule.NAME)
class RNClipboardModule(
    reactContext: ReactApplicationContext,
    private val provider: ClipboardProvider,
) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val NAME = "GAClipboard"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Resolves success when provider.isEnabled() returns true and failure otherwise; the provider
     * is not asked to do anything else here.
     */
    @ReactMethod
    fun clearClipboard(
        reactTag: Int,
        params: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        if (provider.isEnabled()) resolver.resolve(BridgeResult.success()) else resolver.resolve(BridgeResult.failure())
    }

    @ReactMethod
    fun copyText(
        reactTag: Int,
        params: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        // Any exception from parsing params or from setText becomes false, so a malformed JSON
        // string resolves as failure instead of rejecting the promise.
        val resolved =
            try {
                val request = BaseResponse2.parse(params, ClipboardRequest::class.java)
                // The null check short-circuits, so setText is never called without text. Its
                // boolean result, given the sensitive flag from the request, decides success.
                request.getText() != null && provider.setText(request.getText()!!, request.isSensitive())
            } catch (e: Exception) {
                false
            }
        if (resolved) resolver.resolve(BridgeResult.success()) else resolver.resolve(BridgeResult.failure())
    }

    @ReactMethod
    fun getText(
        reactTag: Int,
        params: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        // This method has no failure branch: whatever text the reporter holds is wrapped and
        // resolved as success.
        val reporter = provider.getReporter()
        resolver.resolve(BridgeResult.successWith(ClipboardText(reporter.text)))
    }

    @ReactMethod
    fun hasText(
        reactTag: Int,
        params: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        // Maps provider.isCopyAllowed() to a numeric status: 1 when true, 0 when false.
        resolver.resolve(BridgeResult.successWith(StatusResponse2(if (provider.isCopyAllowed()) 1 else 0)))
    }
}
