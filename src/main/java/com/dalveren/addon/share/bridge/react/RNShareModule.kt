/*
 * Exposes sharing to JavaScript through a ShareHelper built around the injected SharingHandler.
 * Both methods move to the UI thread and parse their JSON params there. They stop with a fixed
 * JSON string whose status is 0 when parsing fails, there is no current activity, or the reactTag
 * does not match. Otherwise the helper receives the activity, the parsed data and a
 * PromiseResolver, and it settles the promise.
 */
package com.dalveren.addon.share.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseLifecycleModule
import com.google.gson.JsonObject
import sharehelper.ShareHelper
import app.sharing.SharingHandler
import app.sharing.model.ShareData
import app.sharing.model.ShowPanelData
import bridge.BaseResponse2

@ReactModule(name = RNShareModule.MODULE_NAME)
class RNShareModule(private val reactContext: ReactApplicationContext, private val provider: SharingHandler) :
    ReactBaseLifecycleModule<ShareHelper>(reactContext) {

    /**
     * Resolves rather than rejects: JavaScript receives the string {"status":0} built with Gson.
     */
    private fun rejectPromise(promise: Promise) {
        val response = JsonObject()
        response.addProperty("status", 0)

        promise.resolve(response.toString())
    }

    override fun initHelper(host: IReactHost?) = ShareHelper(provider)

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun shareData(reactTag: Int, params: String?, promise: Promise) {
        UiThreadUtil.runOnUiThread {

            // Parse errors are swallowed, so a bad payload leaves data null and takes the status-0
            // path below.
            var data: ShareData? = null
            try {
                data = BaseResponse2.fromJson(params, ShareData::class.java)
            } catch (e: Exception) {
                //do nothing
            }

            // If any of the three checks fails, the method answers with status 0 and never reaches
            // the helper.
            if (currentActivity == null || !isMatchingReactTag(reactTag) || data == null) {
                rejectPromise(promise)
                return@runOnUiThread
            }

            helper?.shareData(currentActivity!!, data, PromiseResolver(promise))
        }
    }

    @ReactMethod
    fun showSharingPanel(reactTag: Int, params: String?, promise: Promise) {
        UiThreadUtil.runOnUiThread {

            var data: ShowPanelData? = null
            try {
                data = BaseResponse2.fromJson(params, ShowPanelData::class.java)
            } catch (e: Exception) {
                //do nothing
            }

            // Uses the same guard as shareData, with ShowPanelData in place of ShareData.
            if (currentActivity == null || !isMatchingReactTag(reactTag) || data == null) {
                rejectPromise(promise)
                return@runOnUiThread
            }

            helper?.showSharingPanel(currentActivity!!, data, PromiseResolver(promise))

        }
    }

    companion object {
        const val MODULE_NAME = "GAShare"
    }
}
