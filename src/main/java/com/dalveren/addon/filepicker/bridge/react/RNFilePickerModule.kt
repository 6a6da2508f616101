/*
 * Exposes a React Native module that takes a serialized file-pick request from JavaScript,
 * validates it and hands it to a helper that the injected factory builds. pickFile returns at once
 * when the reactTag does not match, then parses params into a FilePickerRequest and answers with
 * an error when parsing yields null or the request has no file types. A valid request goes to the
 * helper on the UI thread along with the resolver, so the answer is left to the helper. Activity
 * results that reach the module are passed to the same helper, together with the current activity.
 */
package com.dalveren.addon.filepicker.bridge.react

import android.content.Intent
import app.filepicker.FilePickerRequest
import app.filepicker.FilePickerResponse
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import reactnative.filepicker.FilePickerModule
import reactnative.filepicker.FilePickerModule.FilePickerModuleFactory
import bridge.BaseResponse2
import bridge.BridgeResult

/**
 * Handles call to RN native library "GAFilePicker"
 */
@ReactModule(name = RNFilePickerModule.NAME)
internal class RNFilePickerModule(
        ctx: ReactApplicationContext,
        private val factory: FilePickerModuleFactory
) : ReactBaseActivityResultModule<FilePickerModule>(ctx) {

    @ReactMethod
    fun pickFile(reactTag: Int, params: String, promise: Promise) {
        // On a mismatched tag the method returns without resolving, so the JavaScript promise is
        // never settled by this call.
        if (!this.isMatchingReactTag(reactTag)) {
            return
        }
        val resolver = PromiseResolver<BridgeResult<FilePickerResponse>>(promise)
        try {
            val request = BaseResponse2.parse(params, FilePickerRequest::class.java)
            if (request == null || !request.hasFileTypes()) {
                resolver.resolve(BridgeResult.error("Invalid request data"))
                return
            }
            // The let block yields the non-null result of runOnUiThread, so the elvis branch runs
            // only when currentActivity is null.
            currentActivity?.let {
                UiThreadUtil.runOnUiThread {
                    helper?.pickFiles(it, request, resolver)
                }
            } ?: resolver.resolve(BridgeResult.noActivity())
        } catch (e: Exception) {
            // Only exceptions thrown on the calling thread land here; work posted to the UI thread
            // runs outside this try.
            resolver.resolve(BridgeResult.error(e.message ?: ""))
        }

    }

    override fun initHelper(host: IReactHost?): FilePickerModule {
        return factory.create(host)
    }

    companion object {
        internal const val NAME = "GAFilePicker"
    }

    override fun getName(): String = NAME

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helper?.onActivityResult(currentActivity, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
    }
}
