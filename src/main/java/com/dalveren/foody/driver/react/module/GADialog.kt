/*
 * A React Native bridge module that shows a native confirm dialog described by a JSON string from
 * JS, and reports the user's choice back through a promise. The JSON is parsed into PopupData,
 * then copied into ConfirmDialogParams on the main dispatcher once a foreground activity exists.
 * tryCorrectDialogType adjusts the params before DialogPopLauncher shows them. The promise is
 * resolved with a serialized PopupResponse whose action is ACTION_OK, ACTION_CANCEL or
 * ACTION_DISMISS, or rejected when the JSON cannot be parsed.
 */
package com.dalveren.foody.driver.react.module

import android.content.DialogInterface
import app.ForegroundTracker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.protocol.PopupResponse
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import dialog.ConfirmDialogParams
import dispatch.AppDispatchers
import json.fromJsonStringType
import json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pop.launch.DialogPopLauncher
import app.log.LoggerFacade
import pop.Pop
import popup.PopupConfig
import com.google.gson.annotations.SerializedName

@XReactModule(GADialog.NAME)
class GADialog(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * The action codes below are the values JS receives in the resolved PopupResponse.
     */
    companion object {
        const val NAME = "GADialog"
        const val ACTION_CANCEL = 0
        const val ACTION_OK = 1
        const val ACTION_DISMISS = 2
    }

    /*
    JS弹窗数据
     */
    data class PopupData(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("okText")
        val okText: String? = null,
        @SerializedName("cancelText")
        val cancelText: String? = null,
        @SerializedName("isAutoDismiss")
        val isAutoDismiss: Boolean = true,
        @SerializedName("contentViewType")
        val contentViewType: Int = 0,
        @SerializedName("contentView")
        val contentView: JsonElement? = null,
        @SerializedName("iconType")
        val iconType: Int = 0,
        @SerializedName("highLightContent")
        val highLightContent: String? = null,
    )

    /**
     * Mutates the given params in place and returns the same object. For example, title "A",
     * content "B" and type 3 become type 1, while type 2 is kept; a blank title or content leaves
     * any type unchanged.
     */
    private fun tryCorrectDialogType(params: ConfirmDialogParams): ConfirmDialogParams {
        if (params.title.isNotBlank() && params.content.isNotBlank() && params.type !in listOf(1, 2, 5)) {
            //标题和内容都不为空时，不在1、2、5之内的类型统一改为1
            params.type = 1
        }
        return params
    }

    @ReactMethod
    fun showPopup(code: Int, popupData: String, promise: Promise) {
        LoggerFacade.d(NAME) { "showPopup, popUpData: $popupData" }
        // A null parse result falls through to the run block below, which rejects the promise
        // instead of showing anything.
        popupData.fromJsonStringType<PopupData>()?.let { pop ->
            GlobalScope.launch(AppDispatchers.main()) {
                // Suspends until a foreground activity is available, because the dialog is
                // launched against that activity.
                val activity = ForegroundTracker.awaitActivity()
                // Null strings become empty so the blank checks in tryCorrectDialogType apply.
                // contentViewType becomes the dialog type before that correction runs.
                val params = tryCorrectDialogType(ConfirmDialogParams().also {
                    it.title = pop.title ?: ""
                    it.content = pop.content ?: ""
                    it.iconType = pop.iconType
                    it.negativeText = pop.cancelText ?: ""
                    it.positiveText = pop.okText ?: ""
                    it.type = pop.contentViewType
                    it.secondaryText = pop.highLightContent
                })

                val clickCallback = object : Pop.ClickCallback {
                    override fun onClick(pop: Pop?, which: Int, data: JsonObject?) {
                        // Any button other than BUTTON_POSITIVE, such as negative or neutral, is
                        // reported as ACTION_CANCEL. Both branches pass the callback data's JSON
                        // text as the value, or null when there is no data.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            val resp = PopupResponse.Builder()
                                    .action(ACTION_OK)
                                    .value(data?.toString())
                                    .build().toJsonString()

                            LoggerFacade.d(NAME) { "click ok, resp: $resp" }
                            promise.resolve(resp)
                        } else {
                            val resp = PopupResponse.Builder()
                                    .action(ACTION_CANCEL)
                                    .value(data?.toString())
                                    .build().toJsonString()

                            LoggerFacade.d(NAME) { "click cancel, resp: $resp" }
                            promise.resolve(resp)
                        }
                    }
                }

                val cancelCallback = object : Pop.CancelCallback {
                    override fun onCancel(pop: Pop?) {
                        // Unlike the click responses, the dismiss response carries no value, only
                        // the ACTION_DISMISS code.
                        val resp = PopupResponse.Builder().action(
                                ACTION_DISMISS)
                                .toJsonString()

                        LoggerFacade.d(NAME) { "dismiss, resp: $resp" }
                        promise.resolve(resp)
                    }

                }
                // cancelable comes from isAutoDismiss. This determines whether the dialog can be
                // cancelled and so reach cancelCallback rather than clickCallback.
                DialogPopLauncher().show(
                        PopupConfig(
                                popName = "ConfirmDialog",
                                data = params,
                                cancelable = pop.isAutoDismiss,
                                clickCallback = clickCallback,
                                cancelCallback = cancelCallback,
                                activity = activity,
                        )
                )
            }
        } ?: run {
            LoggerFacade.e(NAME) { "popupData parse failed. origin: $popupData" }
            promise.reject(NAME, "Unable to parse popup data")
        }
    }

    /**
     * Returning true lets this module replace another module already registered under the same
     * name.
     */
    override fun canOverrideExistingModule(): Boolean = true

    /**
     * JS looks this module up by this name.
     */
    override fun getName(): String {
        return NAME
    }
}
