/*
 * Opens a native Android time picker for the React side and returns the choice through the call's
 * promise. show() parses the JSON option string, then runOnFastMainThread launches showTimePicker
 * on the current activity's lifecycle scope. The time-set listener resolves with the picked hour
 * and minute, and the cancel() override resolves with isCancelled true; the promise is rejected
 * when the option does not parse or no suitable activity is current.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.app.TimePickerDialog
import android.widget.TimePicker
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import json.fromJsonStringType
import logging.AppLogger
import dispatcher.AppDispatchers
import kotlinx.coroutines.launch

@XReactModule("TimePicker")
class TimePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Returns true as soon as the block is launched, before it runs; the block runs later on the
     * activity's lifecycle scope, so it does not run if that scope is cancelled first.
     */
    private fun runOnFastMainThread(function: (Activity) -> Unit): Boolean {
        val activity = currentActivity
        // Only an activity that is both a LifecycleOwner and an IReactHost can show the picker.
        // For any other activity, or none, nothing is shown and false is returned.
        if (activity is LifecycleOwner && activity is IReactHost) {
            // dispatch to FastMainThread as UI operations
            activity.lifecycleScope.launch(AppDispatchers.fastMain()) {
                function.invoke(activity)
            }
            return true
        }
        return false
    }

    private fun showTimePicker(
        reactActivity: Activity,
        option: TimePickerOption,
        promiseResolver: PromiseResolver<TimePickerResult>?
    ) {
        AppLogger.i(TAG) {
            "Init time picker with ${option.hourOfDay}:${option.minute}. 24H format: ${option.is24Hour}"
        }
        // Resolves with the confirmed hour and minute and isCancelled false; with a null resolver
        // the choice is dropped.
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _: TimePicker?, hourOfDay: Int, minute: Int ->
            promiseResolver?.resolve(TimePickerResult(hourOfDay, minute, false))
        }
        val dialog: TimePickerDialog =
            object : TimePickerDialog(reactActivity, timeSetListener, option.hourOfDay, option.minute,
                option.is24Hour) {
                // Settles the promise when the dialog is cancelled; the result keeps the default
                // hour 0 and minute 0, so callers must check isCancelled.
                override fun cancel() {
                    super.cancel()
                    promiseResolver?.resolve(TimePickerResult(
                        isCancelled = true
                    ))
                }
            }
        dialog.show()
    }

    /**
     * The provider argument is never read. Example: data
     * {"hourOfDay":9,"minute":30,"is24Hour":false} opens a 12-hour picker preset to 9:30.
     */
    @ReactMethod
    fun show(
        @Suppress("UNUSED_PARAMETER") provider: Int,
        data: String?,
        promise: Promise?
    ) {
        AppLogger.d(TAG) { "show() >>> options: $data" }
        val requestOption: TimePickerOption? =
            Gsons.getDefault().fromJsonStringType(data)
        // Null or unparseable data rejects the promise without showing a dialog.
        if (requestOption == null) {
            AppLogger.i(TAG) { "Parse option fail, $data" }
            promise?.reject("E_INVALID_OPTION", "Parse option fail")
            return
        }
        val shown = runOnFastMainThread { reactActivity: Activity ->
            showTimePicker(reactActivity, requestOption, PromiseResolver(promise))
        }
        // shown only tells whether the dialog was scheduled, so a later failure inside the
        // launched block does not reject here.
        if (!shown) promise?.reject("E_NO_ACTIVITY", "No activity can show the time picker")
    }

    data class TimePickerOption(
        @SerializedName("hourOfDay") val hourOfDay: Int = 0,
        @SerializedName("minute") val minute: Int = 0,
        @SerializedName("is24Hour") val is24Hour: Boolean = true,
    )

    data class TimePickerResult(
        @SerializedName("hourOfDay") val hourOfDay: Int = 0,
        @SerializedName("minute") val minute: Int = 0,
        @SerializedName("isCancelled") val isCancelled: Boolean = false
    )

    companion object {
        private const val TAG = "TimePickerModule"
    }
}
