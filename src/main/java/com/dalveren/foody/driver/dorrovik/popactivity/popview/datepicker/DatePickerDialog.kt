/*
 * A calendar dialog where the user picks one date or a range, returned through an OnResultListener
 * as a JSON object holding from and to parts. Views are inflated during construction, so the
 * setters work right after it. Builder relies on this and applies the max date, min date, initial
 * date and selection mode in that order. The label under the calendar is reformatted with
 * DateUtils as the selection changes, and each show logs an impression.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.format.DateUtils
import android.view.View
import com.google.gson.JsonObject
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.dalveren.foody.driver.my.R
import datepickerdata.DayDecorator
import datepickerdata.TodayDecorator
import json.putNumber
import app.log.LoggerFacade
import qg.b_2
import qg.e
import qg.f
import qg.g
import app.tracking8.TrackerUtils
import app.databinding.DialogDatePickerBinding
import java.util.Calendar

class DatePickerDialog(context: Context, theme: Int) : Dialog(context, theme), View.OnClickListener {

    companion object

    /**
     * Assigned in setupViews during init, before any setter can run.
     */
    private lateinit var binding: DialogDatePickerBinding

    private var resultListener: OnResultListener? = null

    /**
     * OK returns this value when the calendar has no selection. setSelectedDate keeps it in step
     * with the calendar.
     */
    private var currentDate: b_2 = b_2.today()

    init {
        setupViews()
    }

    /**
     * set() changes only the date fields, so the time of day from getInstance() is kept. The
     * device time zone is used because DateUtils formats the millis in that zone.
     */
    private fun createCalendar(year: Int, month: Int, day: Int): Calendar {
        return Calendar.getInstance().apply {
            set(year, month, day)
        }
    }

    /**
     * Formats the span from the first to the last date in the list. An empty list returns an empty
     * string without calling DateUtils.
     */
    private fun getDateRangeText(context: Context, dates: List<b_2>): String {
        if (dates.isEmpty()) {
            return ""
        }

        // Calendar counts months from zero, so the value passed as month is lowered by one.
        val first = createCalendar(
            dates.first().g(), dates.first().f() - 1, dates.first().e()
        )
        val last = createCalendar(
            dates.last().g(), dates.last().f() - 1, dates.last().e()
        )
        // Uses the same flags as getDateText, so a single date and a range share the same
        // abbreviated style with the year.
        return DateUtils.formatDateRange(
            context,
            first.timeInMillis,
            last.timeInMillis,
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_NOON or
                DateUtils.FORMAT_NO_MIDNIGHT or DateUtils.FORMAT_ABBREV_ALL
        )
    }

    private fun getDateText(context: Context, date: b_2): String {
        val calendar =
            createCalendar(date.g(), date.f() - 1, date.e())
        return DateUtils.formatDateTime(
            context,
            calendar.timeInMillis,
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_NOON or
                DateUtils.FORMAT_NO_MIDNIGHT or DateUtils.FORMAT_ABBREV_ALL
        )
    }

    private fun setupViews() {
        val binding = DialogDatePickerBinding.inflate(layoutInflater)
        this.binding = binding
        this.setContentView(binding.getRoot())

        // Letter spacing is in ems, so 0.15 adds 15% of the text size between letters.
        binding.tvTitle.letterSpacing = 0.15f
        // Both buttons route to onClick, which tells them apart by view id.
        binding.tvCancel.setOnClickListener(this)
        binding.tvOk.setOnClickListener(this)

        val calendarView = binding.calendarView
        calendarView.addDecorator(TodayDecorator(calendarView.context, b_2.today()))
        calendarView.addDecorator(DayDecorator(calendarView.context, 1))
        // Only a selection updates the label. A deselect leaves the last text in place.
        calendarView.setOnDateChangedListener { _, date, selected ->
            if (selected) {
                binding.tvSelectedDate?.text = getDateText(calendarView.context, date)
            }
        }
    }

    /**
     * Also sets the fallback date, so OK returns this date if the user never taps the calendar.
     */
    fun setSelectedDate(date: b_2) {
        currentDate = date
        binding.calendarView.setSelectedDate(date)
        binding.tvSelectedDate?.text = getDateText(context, date)
    }

    /**
     * A null date is passed straight into the calendar state, and the change applies on commit.
     */
    fun setMinDate(date: b_2?) {
        binding.calendarView.state().edit().setMinimumDate(date)
            .commit()
    }

    fun setMaxDate(date: b_2?) {
        binding.calendarView.state().edit().setMaximumDate(date)
            .commit()
    }

    /**
     * A mode other than the two Builder constants leaves the calendar's mode as it is. Range mode
     * also installs a listener that relabels with the whole span.
     */
    fun applySelectionMode(mode: Int) {
        when (mode) {
            Builder.SELECTION_MODE_SINGLE -> {
                binding.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE)
            }

            Builder.SELECTION_MODE_RANGE -> {
                binding.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE)
                binding.calendarView.setOnRangeSelectedListener { _, dates ->
                    binding.tvSelectedDate?.text = getDateRangeText(context, dates)
                }
            }
        }
    }

    /**
     * The dialog is dismissed before the listener runs, so it is already closed when the listener
     * acts.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_ok -> {
                dismiss()
                val result = JsonObject()
                // Nothing picked on the calendar: fall back to the initially selected date
                val selectedDates = if (binding.calendarView.selectedDates.isNullOrEmpty()) {
                    listOf(currentDate)
                } else {
                    binding.calendarView.selectedDates
                }
                // In single mode the list holds one date, so the from and to fields come out
                // equal.
                result.putNumber("fromYear", selectedDates.first().g())
                    .putNumber("fromMonth", selectedDates.first().f())
                    .putNumber("fromDay", selectedDates.first().e())
                result.putNumber("toYear", selectedDates.last().g())
                    .putNumber("toMonth", selectedDates.last().f())
                    .putNumber("toDay", selectedDates.last().e())
                LoggerFacade.debug("DatePickerDialog") { "result: $result" }
                // OK always reports BUTTON_POSITIVE with a non-null result. Cancel reports
                // BUTTON_NEGATIVE with null.
                resultListener?.onResult(this, DialogInterface.BUTTON_POSITIVE, result)
            }

            R.id.tv_cancel -> {
                dismiss()
                resultListener?.onResult(this, DialogInterface.BUTTON_NEGATIVE, null)
            }

            else -> {}
        }
    }

    override fun show() {
        super.show()
        // Logged after super.show(), once for every show call.
        trackImpression()
    }

    private fun trackImpression() {
        TrackerUtils.track(
            "foody_driver_delivery_history",
            "date_select_popup",
            operation = "impression"
        )
    }

    fun setResultListener(listener: OnResultListener) {
        resultListener = listener
    }

    /**
     * Only onClick calls this. A cancel by back press or outside touch reaches the dialog's cancel
     * listener instead.
     */
    interface OnResultListener {
        fun onResult(dialog: DialogInterface, which: Int, result: JsonObject?)
    }

    class Builder {

        companion object {
            /**
             * Builder's own mode values, which applySelectionMode maps to MaterialCalendarView's
             * modes.
             */
            const val SELECTION_MODE_SINGLE = 1
            const val SELECTION_MODE_RANGE = 2
        }

        private var minDate: b_2? = null
        private var maxDate: b_2? = null
        private var initialDate: b_2? = null
        private var selectionMode: Int? = null
        /**
         * The theme defaults to R.style.DatePicker_Dialog. The bounds are applied before the
         * initial date is selected.
         */
        fun build(
            activity: Activity,
            theme: Int = R.style.DatePicker_Dialog
        ): DatePickerDialog {
            return DatePickerDialog(activity, theme).apply {
                setMaxDate(maxDate)
                setMinDate(minDate)
                // With no initial date, b_2.today() is used; mode defaults to single.
                setSelectedDate(initialDate ?: b_2.today())
                applySelectionMode(selectionMode ?: SELECTION_MODE_SINGLE)
            }
        }

        fun setMaxDate(date: b_2?): Builder {
            maxDate = date
            return this
        }

        fun setMinDate(date: b_2?): Builder {
            minDate = date
            return this
        }

        fun setInitialDate(date: b_2?): Builder {
            this.initialDate = date
            return this
        }

        fun setSelectionMode(mode: Int?): Builder {
            selectionMode = mode
            return this
        }
    }
}
