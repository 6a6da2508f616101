/*
 * Exposes a React Native method that parses a JSON string into action sheet data, waits on the
 * main dispatcher for a foreground activity and shows the sheet through DialogPopLauncher. The JS
 * promise is resolved with a JSON PopupResponse whose action code reports the outcome: 1 with the
 * click data for the positive button, 0 for any other button and 2 on cancel. The label argument
 * is parsed separately into a PopConfig that holds only a cancelable flag.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.DialogInterface
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import dispatcher.AppDispatchers
import app.ForegroundTracker
import json.fromJsonString
import json.fromJsonStringType
import json.toJsonString
import pop.launch.DialogPopLauncher
import app.log.LoggerFacade
import pop.Pop
import popup.PopupConfig
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("ActionSheetDialog")
class ActionSheetDialog(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "ActionSheetDialog"
    }

    @ReactMethod
    fun show(requestCode: Int, data: String, label: String?, promise: Promise) {
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can build
        // ActionSheetDialogInfo.
        val resultType = object : TypeToken<ActionSheetDialogInfo>() {}.type
        val sheetDialogInfo = fromJsonStringType<ActionSheetDialogInfo>(
            Gsons.default,
            data,
            resultType
        )
        // If data does not parse, no dialog is shown and the promise is rejected.
        if (sheetDialogInfo != null) {
            GlobalScope.launch(AppDispatchers.main()) {

                // The result is cast straight to Activity, so the activity used comes from the
                // foreground tracker and not from the React context.
                val activity = ForegroundTracker.awaitActivity() as Activity
                val dialogConfig = fromJsonString(Gsons.default, label, PopConfig::class.java)
                val callback = object : Pop.ClickCallback {
                    override fun onClick(pop: Pop?, which: Int, data: JsonObject?) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // A positive click resolves to action 1 and passes the callback's
                            // JsonObject through as value.
                            val resp = PopupResponse(
                                action = 1,
                                value = data
                            )
                            val resString = resp.toJsonString()
                            LoggerFacade.debug(TAG) { "on positive:, resp: $resString" }
                            promise.resolve(resString)
                        } else {
                            // Any other which, for example BUTTON_NEGATIVE, resolves to action 0
                            // with value left at its null default.
                            val resp = PopupResponse(
                                action = 0
                            )
                            val resString = resp.toJsonString()
                            LoggerFacade.debug(TAG) { "on cancel:, resp: $resString" }
                            promise.resolve(resString)
                        }
                    }
                }

                // Cancel is reported separately from the click callback with its own action code.
                val cancelCallback = object : Pop.CancelCallback {
                    override fun onCancel(pop: Pop?) {
                        val resp = PopupResponse(
                            action = 2
                        )
                        val resString = resp.toJsonString()
                        LoggerFacade.debug("GADialog") { "on dismiss, resp: $resString" }
                        promise.resolve(resString)
                    }
                }

                val popConfig = PopupConfig(
                    popName = TAG,
                    data = sheetDialogInfo,
                    cancelable = dialogConfig?.cancelable != false,
                    clickCallback = callback,
                    cancelCallback = cancelCallback,
                    activity = activity
                )
                DialogPopLauncher().show(popConfig)
            }
        } else {
            promise.reject(TAG, "Unable to parse action sheet data")
        }
    }

    /**
     * Action codes: 1 positive click, 0 other click, 2 cancel; value is set only for the positive
     * click.
     */
    data class PopupResponse(
        @SerializedName("action") var action: Int = 1,
        @SerializedName("value") var value: JsonObject? = null,
    )

    /**
     * Used only to read the cancelable flag from the label JSON.
     */
    data class PopConfig(
        @SerializedName("cancelable") val cancelable: Boolean = true,
    )
}
