/*
 * React Native bridge module that opens a native date-range picker and returns the chosen range to
 * JavaScript through a promise. show parses the JSON options with Gson into DateRangePickerOption
 * and rejects the promise when parsing yields nothing. showDatePicker launches a coroutine that
 * gets an activity from ForegroundTracker and builds the picker data with buildInfo. It then shows
 * a "DatePickerDialog" popup. The popup's click callback turns the picked from/to fields back into
 * yyyy-MM-dd strings, or reports a cancellation.
 */
package com.dalveren.foody.driver.react.module

import android.content.DialogInterface
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import app.device5.DateFormatUtils
import datetime.nextValue
import datetime.requireValue
import datetime.toZeroBased
import dispatch.AppDispatchers
import json.fromJsonStringType
import json.getInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ForegroundTracker
import app.log.LoggerFacade
import api.model.DateRangeRequest
import pop.Pop
import pop.launch.DialogPopLauncher
import popup.PopupConfig
import app.mediapicker.TimeHelper
import app.wheeldate.DatePickerData
import app.wheeldate.DateInfo as DatePickerDate
import java.util.Calendar

@XReactModule(CalendarPickerModule.NAME)
class CalendarPickerModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {
    companion object {
        /**
         * Name given to the XReactModule annotation; also the tag for every debug log in this
         * module.
         */
        const val NAME = "CalendarPicker"
    }

    /**
     * Options sent from JavaScript as JSON; all three dates are parsed by getCalendar with the
     * pattern yyyy-MM-dd, and minDate and maxDate are optional.
     */
    data class DateRangePickerOption(
        @SerializedName("mode")
        val mode: Int = 1,
        @SerializedName("date")
        val date: String = "",//当前选择的日期
        @SerializedName("minDate")
        val minDate: String? = null,//最小日期
        @SerializedName("maxDate")
        val maxDate: String? = null,//最大日期
        @SerializedName("title")
        val title: String = ""
    )

    /**
     * Converts each option date into the picker's year/month/day form, shifting the month with
     * nextValue; the click callback undoes this shift with toZeroBased, so both sides must change
     * together.
     */
    private fun buildInfo(option: DateRangePickerOption): DatePickerData {
        val info = DatePickerData()
        /**
         * Bounds are copied only when present, so a null minDate or maxDate leaves that field of
         * DatePickerData at its default.
         */
        option.maxDate?.let {
            val maxDate = getCalendar(it)
            info.maxDate = DatePickerDate(
                DateFormatUtils.getYear(maxDate),
                DateFormatUtils.getMonth(maxDate).nextValue(),
                DateFormatUtils.getDayOfMonth(maxDate)
            )
        }
        option.minDate?.let {
            val minDate = getCalendar(it)
            info.minDate = DatePickerDate(
                DateFormatUtils.getYear(minDate),
                DateFormatUtils.getMonth(minDate).nextValue(),
                DateFormatUtils.getDayOfMonth(minDate)
            )
        }
        /**
         * Unlike the bounds, date is parsed unconditionally, even when the option left it at its
         * empty default.
         */
        val date = getCalendar(option.date)
        info.date = DatePickerDate(
            DateFormatUtils.getYear(date),
            DateFormatUtils.getMonth(date).nextValue(),
            DateFormatUtils.getDayOfMonth(date)
        )
        info.mode = option.mode
        return info
    }


    @ReactMethod
    fun show(tag: Int, options: String?, promise: Promise?) {
        LoggerFacade.debug(NAME) { "show(), tag: $tag, options: $options" }
        // If no option comes out of the JSON, no dialog appears and the promise is rejected.
        val option: DateRangePickerOption? = Gsons.getDefault().fromJsonStringType(options, OptionTypeToken().type)
        if (option == null) {
            promise?.reject("E_INVALID_OPTIONS", "invalid options: $options")
            return
        }
        // The promise may be null; it is wrapped so the callback can resolve a DateRangeRequest
        // through it later.
        showDatePicker(option, PromiseResolver(promise))
    }

    /**
     * Gives Gson the concrete DateRangePickerOption type to deserialize into.
     */
    class OptionTypeToken : TypeToken<DateRangePickerOption>()

    /**
     * Uses Calendar's default time zone, while the click callback builds its calendars in
     * TimeHelper's zone.
     */
    private fun getCalendar(dateString: String): Calendar {
        return Calendar.getInstance().apply {
            timeInMillis = DateFormatUtils.parseDate(dateString, "yyyy-MM-dd")
        }
    }

    /**
     * True only when the current activity is an IReactHost whose reactTag equals the given tag.
     */
    private fun isMatchingReactTag(tag: Int): Boolean {
        val currentActivity = this.currentActivity
        return currentActivity is IReactHost && currentActivity.reactTag == tag
    }

    private fun showDatePicker(
        option: DateRangePickerOption?,
        resolver: PromiseResolver<DateRangeRequest>?
    ) {
        // With a null option no coroutine starts and the resolver is never resolved.
        if (option != null) {
            // The coroutine lives in GlobalScope, so it is not cancelled with this module. The
            // activity comes from ForegroundTracker.awaitActivity and is handed to the popup
            // config.
            GlobalScope.launch(AppDispatchers.dispatcher()) {
                val activity = ForegroundTracker.awaitActivity()
                val info = buildInfo(option)
                val callback: Pop.ClickCallback =
                    object : Pop.ClickCallback {
                        override fun onClick(
                            pop: Pop?,
                            whichPositive: Int,
                            data: JsonObject?
                        ) {
                            // Only the positive button returns a picked range; every other button counts as cancelled
                            when (whichPositive) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    // A positive click with null data resolves nothing, leaving
                                    // the JavaScript promise pending.
                                    data?.let {
                                        // Missing keys fall back to year 1900, month 1 and day 1.
                                        // Month values arrive one-based and go through
                                        // requireValue and toZeroBased before setMonth.
                                        val fromYear = it.getInt("fromYear", 1900)
                                        val fromMonth = it.getInt("fromMonth", 1)
                                        val fromDay = it.getInt("fromDay", 1)
                                        // Starts from the current instant in TimeHelper's zone and
                                        // overwrites only year, month and day. The time of day
                                        // stays as it is, and formatting keeps only the date part.
                                        val fromDate =
                                            Calendar.getInstance(TimeHelper.INSTANCE.timeZone)
                                                .apply {
                                                    DateFormatUtils.setYear(this, fromYear)
                                                    DateFormatUtils.setMonth(
                                                        this,
                                                        fromMonth.requireValue().toZeroBased()
                                                    )
                                                    DateFormatUtils.setDayOfMonth(this, fromDay)
                                                }
                                        val toYear = it.getInt("toYear", 1900)
                                        val toMonth = it.getInt("toMonth", 1)
                                        val toDay = it.getInt("toDay", 1)
                                        val toDate =
                                            Calendar.getInstance(TimeHelper.INSTANCE.timeZone)
                                                .apply {
                                                    DateFormatUtils.setYear(this, toYear)
                                                    DateFormatUtils.setMonth(
                                                        this,
                                                        toMonth.requireValue().toZeroBased()
                                                    )
                                                    DateFormatUtils.setDayOfMonth(this, toDay)
                                                }
                                        // Both ends are formatted with the same yyyy-MM-dd pattern
                                        // that getCalendar parses, so JavaScript gets strings in
                                        // the format it sent.
                                        val result = DateRangeRequest(
                                            DateFormatUtils.formatDate(
                                                fromDate.timeInMillis,
                                                "yyyy-MM-dd"
                                            ), DateFormatUtils.formatDate(
                                                toDate.timeInMillis,
                                                "yyyy-MM-dd"
                                            ), false
                                        )
                                        LoggerFacade.debug(NAME) { "pick from date is: ${result.fromDate}, to date is:${result.toDate}" }
                                        resolver?.resolve(result)
                                    }
                                }
                                else -> {
                                    // A cancel resolves the promise rather than rejecting it, so
                                    // JavaScript must check isCancelled to tell it apart from a
                                    // real pick.
                                    resolver?.resolve(
                                        DateRangeRequest(isCancelled = true)
                                    )
                                }
                            }
                        }
                    }
                // The dialog is non-cancelable and receives the DatePickerData from buildInfo. Its
                // outcome reaches JavaScript only through the click callback above.
                val popupConfig = PopupConfig(
                    popName = "DatePickerDialog",
                    data = info,
                    cancelable = false,
                    clickCallback = callback,
                    activity = activity
                )
                DialogPopLauncher().show(popupConfig)
            }
        }
    }

    @ReactMethod
    fun showTimePicker(tag: Int, options: String?, promise: Promise?) {
    }
}
