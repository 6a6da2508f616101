/*
 * Shows a dialog with year, month and day wheel pickers that lets the user choose a date inside an
 * inclusive range. Range or current-date changes go through refresh, which clamps the stored date,
 * rebuilds the label arrays and reconfigures all three pickers. After that, the wheels themselves
 * hold the selection: a year or month change rebuilds the dependent pickers from the wheel values.
 * Confirm reads the wheels back into a Calendar for OnDateSetListener, and cancel reports null.
 * Builder collects the settings and applies them in an order that lets the current date be clamped
 * against the final range.
 */
package app.wheeldate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import app.AppContextHolder
import app.common.LazyFactory
import app.common.setThrottledClickHandler
import app.databinding.DialogWheelDatePickerBinding
import app.device5.DateFormatUtils.dayOfMonth
import app.device5.DateFormatUtils.month
import app.device5.DateFormatUtils.year
import app.device5.nextValue
import app.device5.requireValue
import app.device5.toZeroBased
import app.device5.ZeroBasedIndex
import app.font.FontUtils
import app.mediapicker.TimeHelper
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.NumberPickerView
import java.util.Calendar
import java.util.GregorianCalendar

class DatePickerDialog(context: Context, themeId: Int) : Dialog(context, themeId), NumberPickerView.OnValueChangeListener {
    private lateinit var binding: DialogWheelDatePickerBinding
    private var showDay: Boolean = false
    private var showMonth: Boolean = true
    private var showYear: Boolean = true
    /**
     * Inclusive bounds of the selectable dates; only year, month and day are compared. They hold
     * the caller's Calendar objects as passed, not copies.
     */
    private var rangeStart: Calendar
    private var rangeEnd: Calendar
    /**
     * Seeds the pickers only when refresh runs; later wheel scrolling does not write back to it.
     */
    private var selectedCalendar = Calendar.getInstance()
    private var listener: OnDateSetListener? = null
    /**
     * Maps zero-based month keys 0..11 to labels formatted with "%02d" in the TimeHelper locale.
     */
    private val monthNames by LazyFactory {
        (0..11).associateWith { String.format(TimeHelper.instance.locale, "%02d", nextValue(it)) }
    }

    companion object {
        private val minMonth = requireValue(1)
        private val maxMonth = requireValue(12)
    }

    /**
     * The default range must be assigned before initView, because initView ends with refresh,
     * which reads rangeStart and rangeEnd.
     */
    init {
        val cal = Calendar.getInstance()
        cal.year = 1901
        cal.month = toZeroBased(minMonth)
        cal.dayOfMonth = 1
        rangeStart = cal

        val cal2 = Calendar.getInstance()
        cal2.year = 2100
        cal2.month = toZeroBased(maxMonth)
        // getDaysInMonth takes a 1-based month, so (2100, 12) resolves to December 31, 2100.
        cal2.dayOfMonth = getDaysInMonth(2100, maxMonth)
        rangeEnd = cal2

        initView(context)
    }

    @MainThread
    fun setDateRange(start: Calendar, end: Calendar) {
        // isBefore is inclusive, so start and end may be the same day.
        if (!isBefore(start, end)) {
            throw IllegalArgumentException("Range [start] can not after [end]")
        }
        this.rangeStart = start
        this.rangeEnd = end
        refresh()
    }

    @MainThread
    fun setCurrentDate(calendar: Calendar) {
        // refresh clamps this object in place, so the caller's Calendar may be changed to fit the
        // range.
        selectedCalendar = calendar
        refresh()
    }

    /**
     * Clamping must come first because the pickers read selectedCalendar. initDisplayValues must
     * run before refreshPickers, since the update methods index into the display arrays.
     */
    private fun refresh() {
        clampCalendar(selectedCalendar)
        initDisplayValues()
        refreshPickers()
    }

    /**
     * Only visibility changes here; a hidden picker still keeps a value, and getSelectedCalendar
     * reads it.
     */
    fun setShowDay(show: Boolean) {
        showDay = show
        updateVisibility()
    }

    fun setShowMonth(showMonth: Boolean) {
        this.showMonth = showMonth
        updateVisibility()
    }

    fun setShowYear(showYear: Boolean) {
        this.showYear = showYear
        updateVisibility()
    }

    private fun initView(context: Context) {
        // binding is lateinit, so it must be set here before updateVisibility or any public setter
        // touches the pickers.
        binding = DialogWheelDatePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pickerYear.setOnValueChangedListener(this)
        binding.pickerMonth.setOnValueChangedListener(this)
        binding.pickerDay.setOnValueChangedListener(this)
        binding.pickerMonth.contentTextTypeface = FontUtils.getTypeface(context, Typeface.BOLD)
        binding.pickerYear.contentTextTypeface = FontUtils.getTypeface(context, Typeface.BOLD)
        binding.pickerDay.contentTextTypeface = FontUtils.getTypeface(context, Typeface.BOLD)
        updateVisibility()

        binding.btnConfirm.setThrottledClickHandler {
            // The reported date is rebuilt from the three wheel values, not taken from
            // selectedCalendar.
            listener?.onDateSet(this, DialogInterface.BUTTON_POSITIVE, getSelectedCalendar())
            dismiss()
        }
        binding.btnCancel.setThrottledClickHandler {
            listener?.onDateSet(this, DialogInterface.BUTTON_NEGATIVE, null)
            dismiss()
        }
        refresh()
    }

    private fun refreshPickers() {
        updateYearPicker()
        updateMonthPicker(selectedCalendar)
        updateDayPicker(selectedCalendar)
    }

    private fun updateVisibility() {
        binding.pickerYear.visibility = if (showYear) View.VISIBLE else View.GONE
        binding.pickerMonth.visibility = if (showMonth) View.VISIBLE else View.GONE
        binding.pickerDay.visibility = if (showDay) View.VISIBLE else View.GONE
    }

    private fun updateYearPicker() {
        setupPicker(binding.pickerYear, selectedCalendar.year, getMinYear(), getMaxYear(), displayYears)
    }

    private fun updateDayPicker(calendar: Calendar) {
        val minDay = getMinDay(calendar)
        val maxDay = getMaxDay(calendar)
        setupPicker(binding.pickerDay, calendar.dayOfMonth, minDay, maxDay, getDisplayDays(minDay, maxDay))
    }

    private fun updateMonthPicker(calendar: Calendar) {
        val minMonth = getMinMonth(calendar)
        val maxMonth = getMaxMonth(calendar)
        // The month picker works with 1-based values, so the stored zero-based month is shifted to
        // match minMonth and maxMonth.
        setupPicker(binding.pickerMonth, nextValue(calendar.month), minMonth, maxMonth, getDisplayMonths(minMonth, maxMonth))
    }

    private fun setupPicker(picker: NumberPickerView, value: Int, min: Int, max: Int, displayedValue: Array<String>) {
        // If the new span is larger, the labels are set before widening min/max; otherwise min/max
        // shrink first. This way the displayed array is never shorter than the current min–max
        // span at any step.
        if (max - min + 1 > picker.maxValue - picker.minValue + 1) {
            picker.displayedValues = displayedValue
            picker.minValue = min
            picker.maxValue = max
        } else {
            picker.minValue = min
            picker.maxValue = max
            picker.displayedValues = displayedValue
        }
        picker.value = value
    }

    /**
     * A day change updates nothing, because only the year and month limit other pickers. The
     * chosen day is read when confirm is pressed.
     */
    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        when (picker) {
            null -> return
            binding.pickerYear -> onYearChanged(newVal)
            binding.pickerMonth -> onMonthChanged(newVal)
            binding.pickerDay -> {
                // a day change does not update the other pickers
            }
            else -> {
            }
        }
    }

    private fun onYearChanged(year: Int) {
        val month = requireValue(binding.pickerMonth.value)
        val day = binding.pickerDay.value

        val maxDayOfMonth: Int = getDaysInMonth(year, month)
        // The day is capped at the new month length, e.g. day 29 with month 2 and new year 2023
        // gives 28.
        val newDay = if (day > maxDayOfMonth) maxDayOfMonth else day

        val cal = buildCalendar(year, toZeroBased(month), newDay)
        // clampCalendar mutates cal, e.g. to rangeEnd's date when the chosen year is the last year
        // and the month or day lies past the end.
        if (!isInRange(cal)) {
            clampCalendar(cal)
        }
        // The month list is rebuilt because entering the first or last year of the range narrows
        // the months allowed.
        updateMonthPicker(cal)
        updateDayPicker(cal)
    }

    private fun onMonthChanged(monthPickerValue: Int) {
        val month = requireValue(monthPickerValue)
        val year = binding.pickerYear.value
        val day = binding.pickerDay.value

        val maxDayOfMonth = getDaysInMonth(year, month)
        val newDay = if (day > maxDayOfMonth) maxDayOfMonth else day

        val cal = buildCalendar(year, toZeroBased(month), newDay)
        if (!isInRange(cal)) {
            clampCalendar(cal)
        }
        // Only the day picker is rebuilt, because a month change cannot alter the year or the list
        // of months.
        updateDayPicker(cal)
    }

    private fun buildCalendar(year: Int, month: ZeroBasedIndex, day: Int): Calendar {
        // Only year, month and day are set; the time of day stays at the moment of the call in the
        // TimeHelper time zone.
        val cal = Calendar.getInstance(TimeHelper.instance.getTimeZone())
        cal.year = year
        cal.month = month
        cal.dayOfMonth = day
        return cal
    }

    /**
     * @param calendar 需要檢查的日期
     * 回傳可用 day 範圍 [minDay, maxDay]
     * 若現在的年月就是設定範圍的上限年月，則回傳設定的範圍日數
     */
    private fun getMaxDay(calendar: Calendar): Int {
        val year = calendar.year
        val month = calendar.month
        if (year == rangeEnd.year && month == rangeEnd.month) {
            /**
             * 取得設定的日上限，磨掉 hours, minutes, seconds
             */
            return rangeEnd.dayOfMonth
        }
        // calendar.month is zero-based, and getDaysInMonth expects a 1-based month.
        return getDaysInMonth(year, nextValue(month))
    }

    /**
     * @param calendar 需要檢查的日期
     * 回傳可用 day 範圍 [minDay, maxDay]
     * 若現在的年月就是設定範圍的下限年月，則回傳設定的範圍日數
     */
    private fun getMinDay(calendar: Calendar): Int {
        val year = calendar.year
        val month = calendar.month
        if (year == rangeStart.year && month == rangeStart.month) {
            // In the first month of the range the day list starts at rangeStart's day instead of
            // 1.
            return rangeStart.dayOfMonth
        }
        return 1
    }

    /**
     * @param calendar 需要檢查的年
     * 回傳可用 month (1-12) 範圍 [minMonth, maxDay]
     * 若現在的年就是設定範圍的下限年，則回傳 rangeStart.month
     * 若現在的年就是設定範圍的上限年，則回傳 rangeEnd.month
     */
    private fun getMinMonth(calendar: Calendar): Int {
        val year = calendar.year
        if (year == rangeStart.year) {
            // In the first year of the range the month list starts at rangeStart's month,
            // converted to 1-based.
            return nextValue(rangeStart.month)
        }
        return minMonth
    }

    /**
     * @param calendar 需要檢查的年
     * 回傳可用 month (1-12) 範圍 [minMonth, maxDay]
     * 若現在的年就是設定範圍的下限年，則回傳 rangeStart.month
     * 若現在的年就是設定範圍的上限年，則回傳 rangeEnd.month
     */
    private fun getMaxMonth(calendar: Calendar): Int {
        val year = calendar.year
        if (year == rangeEnd.year) {
            // In the last year of the range the month list ends at rangeEnd's month, converted to
            // 1-based.
            return nextValue(rangeEnd.month)
        }
        return maxMonth
    }

    private fun getMaxYear(): Int {
        return rangeEnd.year
    }

    private fun getMinYear(): Int {
        return rangeStart.year
    }

    private fun getDaysInMonth(year: Int, month: Int): Int {
        // Day 0 rolls back to the last day of the previous zero-based month, so a 1-based month
        // gives its own length, e.g. (2024, 2) becomes February 29, which returns 29.
        val fixCal: Calendar = GregorianCalendar(year, month, 0)
        return fixCal.get(Calendar.DAY_OF_MONTH)
    }

    private fun initDisplayValues() {
        // One label per year from min to max inclusive, e.g. 1901..2100 gives 200 entries, with
        // index 0 being the range start.
        val years = Array(getMaxYear() - getMinYear() + 1) { "" }
        for (i in years.indices) {
            years[i] = (getMinYear() + i).toString()
        }
        displayYears = years

        val months = Array(12) { "" }
        for (i in months.indices) {
            months[i] = monthNames[i] ?: ""
        }
        displayMonths = months
        // Indexed by day minus one, so getDisplayDays can slice any day window out of 1..31.
        displayDays = Array(31) { (it + 1).toString() }
    }

    private fun isAfter(c1: Calendar, c2: Calendar): Boolean {
        val c1Year = c1.year
        val c1Month = c1.month.value
        val c1Day = c1.dayOfMonth

        val c2Year = c2.year
        val c2Month = c2.month.value
        val c2Day = c2.dayOfMonth

        // Inclusive, so the same calendar day counts as after; this makes isInRange accept both
        // range ends.
        return (c1Year > c2Year) || (c1Year == c2Year && c1Month > c2Month) || (c1Year == c2Year && c1Month == c2Month &&
                c1Day >= c2Day)
    }

    private fun isBefore(c1: Calendar, c2: Calendar): Boolean {
        val c1Year = c1.year
        val c1Month = c1.month.value
        val c1Day = c1.dayOfMonth

        val c2Year = c2.year
        val c2Month = c2.month.value
        val c2Day = c2.dayOfMonth

        // Inclusive, so the same calendar day counts as before.
        return (c1Year < c2Year) || (c1Year == c2Year && c1Month < c2Month) || (c1Year == c2Year && c1Month == c2Month &&
                c1Day <= c2Day)
    }

    private fun isInRange(calendar: Calendar): Boolean {
        return isBefore(calendar, rangeEnd) && isAfter(calendar, rangeStart)
    }

    /**
     * return input calendar
     */
    fun clampCalendar(calendar: Calendar): Calendar {
        // When out of range, the matching bound's year, month and day are copied into the input.
        // The time-of-day fields of the input are left unchanged.
        val target = if (!isInRange(calendar)) {
            when {
                isAfter(calendar, rangeEnd) -> rangeEnd
                isBefore(calendar, rangeStart) -> rangeStart
                else -> calendar
            }
        } else {
            calendar
        }
        calendar.year = target.year
        calendar.month = target.month
        calendar.dayOfMonth = target.dayOfMonth
        return calendar
    }

    private fun getDisplayMonths(minMonth: Int, maxMonth: Int): Array<String> {
        val result = Array(maxMonth - minMonth + 1) { "" }
        for (i in result.indices) {
            // 1-based months index the zero-based labels, e.g. minMonth 3 and maxMonth 12 give 10
            // labels starting at displayMonths[2].
            result[i] = displayMonths[i + minMonth - 1]
        }
        return result
    }

    private fun getDisplayDays(minDay: Int, maxDay: Int): Array<String> {
        val result = Array(maxDay - minDay + 1) { "" }
        for (i in result.indices) {
            // Same slicing as months, e.g. minDay 15 and maxDay 31 give 17 labels starting at
            // displayDays[14].
            result[i] = displayDays[i + minDay - 1]
        }
        return result
    }

    /**
     * Filled by initDisplayValues; reading them before the first refresh throws, because they are
     * lateinit.
     */
    private lateinit var displayYears: Array<String>
    private lateinit var displayDays: Array<String>
    private lateinit var displayMonths: Array<String>

    private fun getSelectedCalendar(): Calendar {
        val selectedYear: Int = binding.pickerYear.value
        // The month wheel value is 1-based and is converted back to a zero-based month for the
        // Calendar.
        val selectedMonth = requireValue(binding.pickerMonth.value)
        val selectedDay: Int = binding.pickerDay.value
        return buildCalendar(selectedYear, toZeroBased(selectedMonth), selectedDay)
    }

    fun interface OnDateSetListener {
        fun onDateSet(dialog: DialogInterface, which: Int, calendar: Calendar?)
    }

    class Builder {
        private var listener: OnDateSetListener? = null
        /**
         * All three dates default to the time the Builder was created, so the range is a single
         * day unless the min and max are set.
         */
        private var maxDate: Calendar = Calendar.getInstance()
        private var minDate: Calendar = Calendar.getInstance()
        private var selectedDate: Calendar = Calendar.getInstance()
        private var showDay = true
        private var showMonth = true
        private var showYear = true

        /**
         * The range is applied before the current date, so setCurrentDate clamps against the final
         * bounds and not the 1901–2100 default.
         */
        fun build(activity: Activity, styleId: Int = R.style.DatePickerWheelStyle): DatePickerDialog {
            val result = DatePickerDialog(activity, styleId)
            result.setShowDay(showDay)
            result.setShowMonth(showMonth)
            result.setShowYear(showYear)
            result.setDateRange(minDate, maxDate)
            result.setCurrentDate(selectedDate)
            result.listener = listener
            return result
        }

        fun setSelectedDate(calendar: Calendar): Builder {
            this.selectedDate = calendar
            return this
        }

        fun setMinDate(calendar: Calendar): Builder {
            this.minDate = calendar
            return this
        }

        fun setMaxDate(calendar: Calendar): Builder {
            this.maxDate = calendar
            return this
        }

        fun setShowDay(show: Boolean): Builder {
            showDay = show
            return this
        }

        fun setShowMonth(show: Boolean): Builder {
            showMonth = show
            return this
        }

        fun setShowYear(show: Boolean): Builder {
            showYear = show
            return this
        }

        fun setListener(listener: OnDateSetListener): Builder {
            this.listener = listener
            return this
        }
    }

    /**
     * Resolves the string through the application context held by AppContextHolder, not through
     * the dialog's own context.
     */
    internal fun getStringOf(@StringRes id: Int) = AppContextHolder.accessor.getAppContext().getString(id)
}
