/*
 * Exposes DatePickerView to React Native as "WheelDatePicker". The defaultDate and range props are
 * strings whose parts are separated by dots. They are parsed into Calendars that start or end a
 * month. The picker listener turns both a confirm and a reset into one direct event, onConfirm,
 * whose "selected" string carries the result to JS. Any malformed prop value is ignored, and the
 * view keeps its previous state.
 */
package com.dalveren.foody.driver.react.viewmanager

import com.facebook.react.bridge.Arguments
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.foody.driver.widgets.DatePickerView
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import app.device5.DateFormatUtils
import datetime.nextValue
import datetime.requireValue
import datetime.toZeroBased
import app.log.LoggerFacade
import java.util.Calendar

@ReactViewManager("WheelDatePicker")
class WheelDatePickerViewManager : BaseViewManager<DatePickerView>() {
    companion object {
        private const val TAG = "WheelDatePickerViewManager"
        private const val EVENT_ON_CONFIRM = "onConfirm"
        private const val EVENT_DATE_CHANGED_MAP_KEY = "selected"
    }

    /**
     * Registers onConfirm as a direct event, so JS receives it through a prop of the same name.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
        MapBuilder.of(
            EVENT_ON_CONFIRM,
            MapBuilder.of("registrationName", EVENT_ON_CONFIRM)
        )

    @ReactProp(name = "defaultDate")
    fun setDefaultDate(view: DatePickerView, date: String) {
        LoggerFacade.debug(TAG) { "setDefaultDate(), date: $date" }
        // Blank input leaves the current selection unchanged.
        if (date.isBlank().or(date.isEmpty())) {
            return
        }
        // The literal value "current" selects the present moment from the device clock.
        if ("current" == date) {
            val currentCalendar = Calendar.getInstance()
            view.setDate(currentCalendar)
            return
        }
        // Any other value must be "year.month". Dot-separated parts after the second are ignored.
        val strings = date.split(".")
        if (strings.size < 2) {
            return
        }
        // A part that is not numeric aborts the call with nothing set.
        val year = strings[0].toIntOrNull() ?: return
        val month = strings[1].toIntOrNull() ?: return
        // The day is always 1, so the picker lands on the first day of the given month.
        view.setDate(view.createCalendar(year, month.requireValue().toZeroBased(), 1))
    }

    @ReactProp(name = "range")
    fun setRange(view: DatePickerView, range: String) {
        LoggerFacade.debug(TAG) { "setRange(), range: $range" }
        if (range.isBlank().or(range.isEmpty())) {
            return
        }
        // The expected form is "year.month-year.month", start first. Anything after a second "-"
        // is ignored.
        val dates = range.split("-")
        if (dates.size < 2) {
            return
        }
        val start = dates[0].split(".")
        val end = dates[1].split(".")
        if (start.size < 2 || end.size < 2) {
            return
        }

        val startYear = start[0].toIntOrNull() ?: return
        val startMonth = start[1].toIntOrNull() ?: return
        val endYear = end[0].toIntOrNull() ?: return
        val endMonth = end[1].toIntOrNull() ?: return
        LoggerFacade.debug(TAG) { "setRange(), range: [$startYear.$startMonth] - [$endYear.$endMonth]" }

        val startMonthValue = startMonth.requireValue()
        val endMonthValue = endMonth.requireValue()
        // The start is anchored to day 1 and the end to the day count that getDaysInMonth returns
        // for the end month, so the whole end month stays selectable.
        view.setRange(
            view.createCalendar(startYear, startMonthValue.toZeroBased(), 1),
            view.createCalendar(endYear, endMonthValue.toZeroBased(), view.getDaysInMonth(endYear, endMonthValue))
        )
    }

    override fun createViewInstance(reactContext: ThemedReactContext): DatePickerView {
        val view = DatePickerView(reactContext)
        // Both reset and confirm emit the same onConfirm event, so JS tells them apart by the
        // "selected" value.
        view.setDatePickerListener(object : DatePickerView.DatePickerListener {
            override fun onReset() {
                reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    view.id, EVENT_ON_CONFIRM,
                    Arguments.createMap().apply {
                        // An empty string marks a cleared selection.
                        putString(EVENT_DATE_CHANGED_MAP_KEY, "")
                    }
                )
            }


            override fun onConfirm(calendar: Calendar) {
                LoggerFacade.debug(TAG) { "onConfirm(), selected: ${dateStr(calendar)}}" }
                reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    view.id, EVENT_ON_CONFIRM,
                    Arguments.createMap().apply {
                        // Unlike dateStr, the confirmed value carries only year and month, joined
                        // by "-", with the month passed through nextValue.
                        putString(
                            EVENT_DATE_CHANGED_MAP_KEY,
                            "${DateFormatUtils.getYear(calendar)}-${DateFormatUtils.getMonth(calendar).nextValue()}"
                        )
                    }
                )
            }

            // Only logged, so intermediate wheel movements never reach JS.
            override fun onDateChanged(calendar: Calendar) {
                LoggerFacade.debug(TAG) { "onDateChanged(), selected: ${dateStr(calendar)}" }
            }
        })
        return view
    }

    /**
     * Builds a "year-month-day" string that is used only in debug logs.
     */
    private fun dateStr(calendar: Calendar): String {
        return "${DateFormatUtils.getYear(calendar)}-${DateFormatUtils.getMonth(calendar).nextValue()}-${DateFormatUtils.getDayOfMonth(calendar)}"
    }
}
