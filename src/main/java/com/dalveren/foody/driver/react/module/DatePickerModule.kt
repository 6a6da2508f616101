/*
 * Bridges a React Native date-picker request to a native wheel-date dialog and settles the
 * caller's promise with the chosen day. show checks that the calling React screen is the
 * foreground host and parses the options JSON. It then hands off to showDatePicker, which waits on
 * the main dispatcher for a foreground activity, turns the Long bounds and selection into DateInfo
 * values, and opens the dialog. The dialog callback turns the returned year, month and day into a
 * midnight timestamp in the user's time zone. Confirmation resolves with that timestamp, other
 * dialog results and tag mismatches resolve as cancelled, and unparseable options reject.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import app.ForegroundTracker
import com.google.gson.JsonObject
import json.fromJsonStringType
import json.getInt
import app.log.LoggerFacade
import app.mediapicker.TimeHelper
import app.wheeldate.DateInfo
import app.wheeldate.DatePickerData
import checkin.UserRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DatePickerResult
import dispatchers.AppDispatchers
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pop.Pop
import popup.PopupConfig
import pop.launch.DialogPopLauncher
import app.device5.DateFormatUtils
import app.device5.nextValue
import util.requireValue
import util.toZeroBased
import com.google.gson.annotations.SerializedName
import java.util.Calendar

@XReactModule(DatePickerModule.NAME)
class DatePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        /**
         * Used both as the module name given to XReactModule and as the log tag in show.
         */
        const val NAME = "GADatePicker"
    }

    /**
     * Options decoded from the JSON string passed to show; the three Long values are handed to
     * TimeHelper.toCalendar. Because every parameter has a default, Kotlin also generates a
     * no-argument constructor, so keys missing from the JSON keep these defaults.
     */
    data class DatePickerOption(
        @SerializedName("date") val date: Long = 0,
        @SerializedName("minDate") val minDate: Long = -1,
        @SerializedName("maxDate") val maxDate: Long = -1,
        @SerializedName("isHideDay") val isHideDay: Boolean = false
    )

    /**
     * True only when the current activity is a React host whose tag equals the caller's; a call
     * from a screen not in front is answered as cancelled.
     */
    private fun isMatchingReactTag(tag: Int): Boolean {
        val activity = currentActivity
        return activity is IReactHost && activity.reactTag == tag
    }

    @ReactMethod
    fun show(tag: Int, options: String?, promise: Promise?) {
        LoggerFacade.debug(NAME) { "show(), tag: $tag, options: $options" }
        // On a tag mismatch the promise is resolved as cancelled.
        if (isMatchingReactTag(tag)) {
            val option = fromJsonStringType<DatePickerOption>(
                Gsons.getDefault(), options, object : TypeToken<DatePickerOption>() {}.type
            )
            if (option == null) {
                promise?.reject("E_INVALID_OPTIONS", "invalid options: $options")
                return
            }
            // The nullable promise is wrapped once here, and the same resolver is captured by the
            // dialog callback, which settles it after the user acts.
            showDatePicker(option, PromiseResolver(promise))
        } else {
            PromiseResolver<DatePickerResult>(promise).resolve(DatePickerResult().apply { isCancelled = true })
        }
    }

    @ReactMethod
    fun showTimePicker(tag: Int, options: String?, promise: Promise?) {}

    private fun showDatePicker(option: DatePickerOption, resolver: PromiseResolver<DatePickerResult>?) {
        // Runs in GlobalScope on the main dispatcher, so show returns to the bridge at once and
        // the coroutine is not tied to the module's lifetime.
        GlobalScope.launch(AppDispatchers.main()) {
            // Suspends until ForegroundTracker yields an activity, which the popup is then shown
            // on.
            val activity = ForegroundTracker.awaitActivity() as Activity

            option.let {
                val datePicker = DatePickerData()
                val maxCal = TimeHelper.toCalendar(it.maxDate)
                val minCal = TimeHelper.toCalendar(it.minDate)
                val selectedCal = TimeHelper.toCalendar(it.date)

                // Month goes through nextValue on the way into the dialog, and the returned
                // toMonth goes through toZeroBased on the way back, so the two conversions must
                // change together; Year and Day pass through unchanged.
                datePicker.maxDate = DateInfo(
                    Year = DateFormatUtils.getYear(maxCal),
                    Month = nextValue(DateFormatUtils.getMonth(maxCal)),
                    Day = DateFormatUtils.getDayOfMonth(maxCal)
                )
                datePicker.minDate = DateInfo(
                    Year = DateFormatUtils.getYear(minCal),
                    Month = nextValue(DateFormatUtils.getMonth(minCal)),
                    Day = DateFormatUtils.getDayOfMonth(minCal)
                )
                datePicker.selectedDate = DateInfo(
                    Year = DateFormatUtils.getYear(selectedCal),
                    Month = nextValue(DateFormatUtils.getMonth(selectedCal)),
                    Day = DateFormatUtils.getDayOfMonth(selectedCal)
                )

                val callback = object : Pop.ClickCallback {
                    override fun onClick(popup: Pop?, dialogResult: Int, payload: JsonObject?) {
                        // -1 confirms the picked date; any other result counts as cancelled
                        if (dialogResult == -1) {
                            payload?.let { data ->
                                val year = data.getInt("toYear", 1900)
                                val month = data.getInt("toMonth", 1)
                                val dayOfMonth = data.getInt("toDay", 1)
                                // The Calendar starts from the current instant in
                                // UserRepository.timeZone(). Its date fields are then overwritten
                                // and its time fields zeroed, so the timestamp is the start of the
                                // picked day in that zone rather than in the device's default
                                // zone.
                                val date = Calendar.getInstance(UserRepository.timeZone()).apply {
                                    DateFormatUtils.setYear(this, year)
                                    DateFormatUtils.setMonth(this, requireValue(month).toZeroBased())
                                    DateFormatUtils.setDayOfMonth(this, dayOfMonth)
                                    set(Calendar.HOUR_OF_DAY, 0)
                                    set(Calendar.MINUTE, 0)
                                    set(Calendar.SECOND, 0)
                                    set(Calendar.MILLISECOND, 0)
                                }
                                resolver?.resolve(DatePickerResult().apply {
                                    timestamp = date.timeInMillis
                                    isCancelled = false
                                })
                            }
                        } else {
                            resolver?.resolve(DatePickerResult().apply { isCancelled = true })
                        }
                    }
                }

                // The popup is opened by the name "DatePickerDialog" with the DatePickerData as
                // its data and cancelable set to false, and its result comes back through
                // callback.
                val config = PopupConfig(
                    "DatePickerDialog",
                    datePicker,
                    cancelable = false,
                    callback = callback,
                    activity = activity
                )
                DialogPopLauncher().show(config)
            }
        }
    }
}
