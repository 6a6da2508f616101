/*
 * A ConstraintLayout date picker that shows year, month and day NumberPickerViews and keeps the
 * chosen date inside an inclusive range, which is 1901-01-01 to 2100-12-31 by default. Every
 * outside change (setRange, setDate, the reset button) goes through refresh. refresh clamps
 * selectedDate into the range, rebuilds the label arrays, then resets each picker's bounds, labels
 * and value. Scrolling a picker goes through onValueChange. A year change rebuilds the month and
 * day pickers and a month change rebuilds the day picker; in both cases the day is first cut to
 * the month's length and the date is clamped. The listener hears each change, the confirm click
 * and the reset click. The pickers show months 1..12, while Calendar holds them as 0..11.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.lazyFactory
import app.common.setThrottledClickHandler
import app.databinding.ViewDatePickerBinding
import app2.AppUtils
import com.dalveren.foody.driver.my.R
import font.FontUtils
import java.util.Calendar
import java.util.Calendar.APRIL
import java.util.Calendar.AUGUST
import java.util.Calendar.DECEMBER
import java.util.Calendar.FEBRUARY
import java.util.Calendar.JANUARY
import java.util.Calendar.JULY
import java.util.Calendar.JUNE
import java.util.Calendar.MARCH
import java.util.Calendar.MAY
import java.util.Calendar.NOVEMBER
import java.util.Calendar.OCTOBER
import java.util.Calendar.SEPTEMBER
import java.util.GregorianCalendar
import app.device5.ZeroBasedIndex
import util.requireValue
import util.toZeroBased

/**
 * The view registers itself as the value listener of all three pickers in initView and tells them
 * apart by identity in onValueChange.
 */
class DatePickerView constructor(
    context: Context
) : ConstraintLayout(context), NumberPickerView.OnValueChangeListener {
    /**
     * Month bounds on the shown 1..12 scale. They set the default range and are the month limits
     * for any year that is not the first or last year of the range.
     */
    companion object {
        val DEFAULT_MIN_MONTH = 1.requireValue()
        val DEFAULT_MAX_MONTH = 12.requireValue()
    }

    /**
     * Keyed by Calendar's zero-based month constants. The names are read through
     * AppUtils.getContext(), not through the view's own context.
     */
    private val sMonthDisplayName: Map<Int, String> by lazyFactory {
        mapOf(
            JANUARY to getStringId(R.string.month_jan),
            FEBRUARY to getStringId(R.string.month_feb),
            MARCH to getStringId(R.string.month_mar),
            APRIL to getStringId(R.string.month_apr),
            MAY to getStringId(R.string.month_may),
            JUNE to getStringId(R.string.month_jun),
            JULY to getStringId(R.string.month_jul),
            AUGUST to getStringId(R.string.month_aug),
            SEPTEMBER to getStringId(R.string.month_sep),
            OCTOBER to getStringId(R.string.month_oct),
            NOVEMBER to getStringId(R.string.month_nov),
            DECEMBER to getStringId(R.string.month_dec)
        )
    }

    private lateinit var binding: ViewDatePickerBinding

    /**
     * Start and end are inclusive, and only their year, month and day take part in any comparison
     * here. setRange stores the caller's objects as given.
     */
    private lateinit var mRangeStart: Calendar

    private lateinit var mRangeEnd: Calendar

    /**
     * Holds the last date given by setDate or resetToToday, or today at creation. Picker moves
     * never write to it, and refresh clamps it in place.
     */
    private lateinit var selectedDate: Calendar

    private var datePickerListener: DatePickerListener? = null

    /**
     * These flags are applied once, by updateVisibility in initView. The day picker starts hidden.
     */
    private var showYear: Boolean = true

    private var showMonth: Boolean = true

    private var showDay: Boolean = false

    /**
     * Full label sets: one label per year of the range, 12 month names and "1".."31". The pickers
     * receive slices of these.
     */
    private lateinit var mDisplayYears: Array<String>

    private lateinit var mDisplayMonths: Array<String>

    private lateinit var mDisplayDays: Array<String>

    init {
        // The default end day is getDaysInMonth(2100, 12), and set(2100, 12, 0) resolves to 31
        // December 2100, giving 31.
        mRangeStart = Calendar.getInstance().apply {
            setYear(1901)
            setMonth(DEFAULT_MIN_MONTH.toZeroBased())
            setDayOfMonth(1)
        }
        mRangeEnd = Calendar.getInstance().apply {
            setYear(2100)
            setMonth(DEFAULT_MAX_MONTH.toZeroBased())
            setDayOfMonth(getDaysInMonth(currentYear = 2100, month = DEFAULT_MAX_MONTH))
        }
        selectedDate = Calendar.getInstance()
        // initView ends in refresh, which reads the range and selectedDate, so all three must be
        // assigned first or the lateinit reads would throw.
        initView(context)
    }

    @MainThread
    fun setRange(start: Calendar, end: Calendar) {
        // Equal start and end is allowed; isAfter counts equal dates as after, so isBefore is used.
        if (!start.isBefore(end)) {
            // Reached only when start is strictly after end.
            throw IllegalArgumentException("Range [start] can not after [end]")
        }
        mRangeStart = start
        mRangeEnd = end
        // Re-clamps selectedDate into the new range and rebuilds the year labels before the
        // pickers are reset.
        refresh()
    }

    private fun getYearRangeStart(): Int {
        return mRangeStart.getYear()
    }

    private fun getYearRangeEnd(): Int {
        return mRangeEnd.getYear()
    }

    private fun setupPicker(
        picker: NumberPickerView,
        startPosition: Int,
        minValue: Int,
        maxValue: Int,
        displayContent: Array<String>
    ) {
        // When the span grows, the longer labels go in before the bounds widen. When it shrinks,
        // the bounds narrow before the shorter labels go in. This way the labels are never shorter
        // than the span at any step. Example: months 1..12 becoming 5..12 sets the bounds first,
        // then 8 names.
        if (maxValue - minValue + 1 > picker.maxValue - picker.minValue + 1) {
            picker.displayedValues = displayContent
            picker.minValue = minValue
            picker.maxValue = maxValue
        } else {
            picker.minValue = minValue
            picker.maxValue = maxValue
            picker.displayedValues = displayContent
        }
        // startPosition is on the same scale as minValue and maxValue, for example the year 2024,
        // not an index into displayContent.
        picker.setValue(startPosition)
    }

    override fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
        if (picker == null) return
        when (picker) {
            binding.pickerYear -> onYearChanged(newVal)
            binding.pickerMonth -> onMonthChanged(newVal)
            // No other picker's bounds depend on the day, so a day change is only reported.
            binding.pickerDay -> datePickerListener?.onDateChanged(getPickedData())
        }
    }

    private fun onMonthChanged(newVal: Int) {
        val newMonth: Int = newVal.requireValue()
        val year = binding.pickerYear.value
        val currentDay = binding.pickerDay.value
        val daysInMonth = getDaysInMonth(currentYear = year, month = newMonth)
        // getCalendar() starts from today, and a lenient Calendar rolls an overlong day forward.
        // Cutting the day first keeps 31 with February 2023 as the 28th instead of 3 March.
        val day = minOf(currentDay, daysInMonth)
        val newDate = getCalendar().apply {
            setYear(year)
            setMonth(newMonth.toZeroBased())
            setDayOfMonth(day)
        }
        if (!isInRange(newDate)) {
            newDate.clampDate()
        }
        // Month bounds depend only on the year, so only the day picker is rebuilt here.
        updateDayPicker(newDate)
        datePickerListener?.onDateChanged(newDate)
    }

    private fun onYearChanged(newVal: Int) {
        val month = binding.pickerMonth.value.requireValue()
        val currentDay = binding.pickerDay.value
        val daysInMonth = getDaysInMonth(currentYear = newVal, month = month)
        // Moving from 29 February 2024 to 2023 gives daysInMonth 28, so the day becomes 28.
        val day = minOf(currentDay, daysInMonth)
        val newDate = getCalendar().apply {
            setYear(newVal)
            setMonth(month.toZeroBased())
            setDayOfMonth(day)
        }
        if (!isInRange(newDate)) {
            newDate.clampDate()
        }
        // A year change can move the month bounds when landing on the first or last year of the
        // range, and the day bounds with them.
        updateMonthPicker(newDate)
        updateDayPicker(newDate)
        datePickerListener?.onDateChanged(newDate)
    }

    private fun Calendar.clampDate(): Calendar {
        // Either bound is copied field by field. Example: with the range 2020-03-10..2020-06-20,
        // the date 2020-07-01 becomes 2020-06-20.
        val truncatedDate = if (isInRange(this)) {
            this
        } else {
            when {
                isAfter(mRangeEnd) -> mRangeEnd
                isBefore(mRangeStart) -> mRangeStart
                else -> this
            }
        }
        this.setYear(truncatedDate.getYear())
        this.setMonth(truncatedDate.getMonth())
        this.setDayOfMonth(truncatedDate.getDayOfMonth())
        return this
    }

    /**
     * The test is inclusive, so equal dates count as before. Only year, month and day are
     * compared, so time-of-day never matters.
     */
    private fun Calendar.isBefore(other: Calendar): Boolean {
        val otherYear = other.getYear()
        val otherMonth = other.getMonth()
        val otherDayOfMonth = other.getDayOfMonth()
        val thisYear = this.getYear()
        val thisMonth = this.getMonth()
        val thisDayOfMonth = this.getDayOfMonth()
        return when {
            thisYear < otherYear -> true
            thisYear == otherYear -> when {
                thisMonth < otherMonth -> true
                thisMonth == otherMonth -> thisDayOfMonth <= otherDayOfMonth
                else -> false
            }
            else -> false
        }
    }

    /**
     * This mirrors isBefore, with equal dates counting as after.
     */
    private fun Calendar.isAfter(other: Calendar): Boolean {
        val otherYear = other.getYear()
        val otherMonth = other.getMonth()
        val otherDayOfMonth = other.getDayOfMonth()
        val thisYear = this.getYear()
        val thisMonth = this.getMonth()
        val thisDayOfMonth = this.getDayOfMonth()
        return when {
            thisYear > otherYear -> true
            thisYear == otherYear -> when {
                thisMonth > otherMonth -> true
                thisMonth == otherMonth -> thisDayOfMonth >= otherDayOfMonth
                else -> false
            }
            else -> false
        }
    }

    private fun getCalendar(): Calendar {
        // Each call gives a fresh GregorianCalendar at the current instant, so callers may change
        // it freely.
        return GregorianCalendar()
    }

    private fun initView(context: Context) {
        // attachToParent is true, so the inflated layout becomes this view's content.
        binding = ViewDatePickerBinding.inflate(LayoutInflater.from(context), this, true)

        binding.pickerYear.setOnValueChangedListener(this)
        binding.pickerMonth.setOnValueChangedListener(this)
        binding.pickerDay.setOnValueChangedListener(this)

        binding.pickerDay.setContentTextTypeface(FontUtils.getTypeface(context, Typeface.BOLD))
        binding.pickerMonth.setContentTextTypeface(FontUtils.getTypeface(context, Typeface.BOLD))
        binding.pickerYear.setContentTextTypeface(FontUtils.getTypeface(context, Typeface.BOLD))
        updateVisibility()
        // The handler reports the pickers' current values, not selectedDate.
        binding.btnConfirm.setThrottledClickHandler {
            datePickerListener?.onConfirm(getPickedData())
        }
        binding.btnReset.setThrottledClickHandler {
            // The pickers are rebuilt before onReset, so the listener can already read today's
            // date from them.
            resetToToday()
            datePickerListener?.onReset()
        }
        refresh()
    }

    private fun refresh() {
        // The clamp comes first so that the pickers start on a date in range. The arrays are built
        // before updatePickers because the slices read them.
        selectedDate.clampDate()
        buildDisplayArrays()
        updatePickers()
    }

    private fun getMinDay(targetMonthDate: Calendar): Int {
        val minDay: Int
        val monthOfDate = targetMonthDate.getMonth()
        val yearOfDate = targetMonthDate.getYear()
        val minMonth: Int = mRangeStart.getMonth()
        val minYear: Int = mRangeStart.getYear()
        // Example: with the range start 2024-02-10, February 2024 starts at day 10 and every other
        // month starts at day 1.
        minDay = if (yearOfDate == minYear && monthOfDate == minMonth) {
            return mRangeStart.getDayOfMonth()
        } else {
            1
        }
        return minDay
    }

    private fun getMaxDay(targetMonthDate: Calendar): Int {
        val maxDay: Int
        val month = targetMonthDate.getMonth()
        val year = targetMonthDate.getYear()
        val maxMonth: Int = mRangeEnd.getMonth()
        val maxYear: Int = mRangeEnd.getYear()
        // This is the end day only in the end's own month; elsewhere it is the month's length,
        // with the month converted to 1..12 for getDaysInMonth.
        maxDay = if (year == maxYear && month == maxMonth) {
            mRangeEnd.getDayOfMonth()
        } else {
            getDaysInMonth(currentYear = year, month = month.fromZeroBased())
        }
        return maxDay
    }

    private fun getMinMonth(currentDate: Calendar): Int {
        val minMonth: Int
        val year: Int = currentDate.getYear()
        val minYear: Int = mRangeStart.getYear()
        // Example: with a range starting in March 2020, the months for 2020 start at 3.
        minMonth = if (year == minYear) {
            mRangeStart.getMonth().fromZeroBased()
        } else {
            DEFAULT_MIN_MONTH
        }
        return minMonth
    }

    private fun getMaxMonth(currentDate: Calendar): Int {
        val maxMonth: Int
        val year: Int = currentDate.getYear()
        val maxYear: Int = mRangeEnd.getYear()
        maxMonth = if (year == maxYear) {
            mRangeEnd.getMonth().fromZeroBased()
        } else {
            DEFAULT_MAX_MONTH
        }
        return maxMonth
    }

    private fun sliceDays(startNum: Int, endNum: Int): Array<String> {
        val sliceSize = endNum - startNum + 1
        // Day numbers are 1-based and the labels are 0-based. sliceDays(10, 29) returns
        // mDisplayDays[9..28], which is "10".."29".
        return Array(sliceSize) { index -> mDisplayDays[index + startNum - 1] }
    }

    private fun sliceMonths(startNum: Int, endNum: Int): Array<String> {
        val sliceSize = endNum - startNum + 1
        // sliceMonths(3, 12) takes indices 2..11, the names for March through December.
        return Array(sliceSize) { index -> mDisplayMonths[index + startNum - 1] }
    }

    private fun updateDayPicker(currentDate: Calendar) {
        val minDay = getMinDay(currentDate)
        val maxDay = getMaxDay(currentDate)
        setupPicker(
            picker = binding.pickerDay,
            minValue = minDay,
            maxValue = maxDay,
            startPosition = currentDate.getDayOfMonth(),
            displayContent = sliceDays(minDay, maxDay)
        )
    }

    private fun updateMonthPicker(currentDate: Calendar) {
        val minMonth = getMinMonth(currentDate)
        val maxMonth = getMaxMonth(currentDate)
        setupPicker(
            picker = binding.pickerMonth,
            minValue = minMonth,
            maxValue = maxMonth,
            startPosition = currentDate.getMonth().fromZeroBased(),
            displayContent = sliceMonths(minMonth, maxMonth)
        )
    }

    private fun updatePickers() {
        updateYearPicker()
        // Each picker is built from selectedDate, not from the other pickers, so this order only
        // decides which picker is set first.
        updateMonthPicker(selectedDate)
        updateDayPicker(selectedDate)
    }

    private fun updateVisibility() {
        binding.pickerYear.visibility = if (showYear) View.VISIBLE else View.GONE
        binding.pickerMonth.visibility = if (showMonth) View.VISIBLE else View.GONE
        binding.pickerDay.visibility = if (showDay) View.VISIBLE else View.GONE
    }

    private fun updateYearPicker() {
        val currentYear: Int = selectedDate.getYear()
        setupPicker(
            picker = binding.pickerYear,
            minValue = getYearRangeStart(),
            maxValue = getYearRangeEnd(),
            startPosition = currentYear,
            displayContent = mDisplayYears
        )
    }

    private fun resetToToday() {
        // Today may lie outside the range, and refresh clamps it.
        selectedDate = Calendar.getInstance()
        refresh()
    }

    /** A date of this view's range or value: [month] as Calendar counts it. */
    fun createCalendar(year: Int, month: ZeroBasedIndex, day: Int): Calendar {
        // Time-of-day stays at the moment of the call, which the date comparisons here ignore.
        return getCalendar().apply {
            setYear(year)
            setMonth(month)
            setDayOfMonth(day)
        }
    }

    // Day 0 of the following zero-based month is the last day of the given month
    fun getDaysInMonth(currentYear: Int, month: Int): Int {
        // getDaysInMonth(2024, 2) sets (2024, 2, 0), which resolves to 29 February, giving 29.
        return getCalendar().apply {
            set(currentYear, month, 0)
        }.get(Calendar.DAY_OF_MONTH)
    }

    private fun buildDisplayArrays() {
        // With the default range this is 2100 - 1901 + 1 = 200 labels, "1901" to "2100".
        mDisplayYears = Array(getYearRangeEnd() - getYearRangeStart() + 1) { index ->
            (getYearRangeStart() + index).toString()
        }
        // Index i holds the name for Calendar month i, so the array has 12 entries, indices 0..11.
        mDisplayMonths = Array(DECEMBER + 1) { index -> sMonthDisplayName[index] ?: "" }
        // 31 labels cover the longest month. Months with fewer days use a shorter slice.
        mDisplayDays = Array(31) { index -> (index + 1).toString() }
    }

    private fun getPickedData(): Calendar {
        val year = binding.pickerYear.value
        val month = binding.pickerMonth.value.requireValue()
        // The day is read from the day picker even when that picker is hidden.
        val day = binding.pickerDay.value
        return getCalendar().apply {
            setYear(year)
            setMonth(month.toZeroBased())
            setDayOfMonth(day)
        }
    }

    @MainThread
    fun setDate(date: Calendar) {
        // The caller's Calendar is stored as given, so the clamp in refresh changes that same
        // object.
        selectedDate = date
        refresh()
    }

    fun getDatePickerListener(): DatePickerListener? {
        return datePickerListener
    }

    fun setDatePickerListener(datePickerListener: DatePickerListener?) {
        this.datePickerListener = datePickerListener
    }

    private fun isInRange(dateToCheck: Calendar): Boolean {
        // Both bounds are inclusive, since isBefore and isAfter count equal dates.
        return dateToCheck.isBefore(mRangeEnd) && dateToCheck.isAfter(mRangeStart)
    }

    private fun getStringId(@StringRes id: Int): String {
        return AppUtils.getContext().getString(id)
    }

    /**
     * onDateChanged fires on each picker change with the adjusted date, onConfirm fires on the
     * confirm click and onReset fires after a reset to today.
     */
    interface DatePickerListener {
        fun onDateChanged(date: Calendar)

        fun onConfirm(date: Calendar)

        fun onReset()
    }
}

// The calendar's fields in the call form this view uses; getMonth() is Calendar's zero-based month.
private fun Calendar.getYear(): Int = get(Calendar.YEAR)

private fun Calendar.getMonth(): Int = get(Calendar.MONTH)

private fun Calendar.getDayOfMonth(): Int = get(Calendar.DAY_OF_MONTH)

private fun Calendar.setYear(year: Int) = set(Calendar.YEAR, year)

/**
 * Used with months from toZeroBased(), the ones that come from the pickers.
 */
private fun Calendar.setMonth(month: ZeroBasedIndex) = set(Calendar.MONTH, month.value)

/**
 * Takes a raw zero-based month, as getMonth() returns, which is how clampDate copies a bound's
 * month.
 */
private fun Calendar.setMonth(month: Int) = set(Calendar.MONTH, month)

private fun Calendar.setDayOfMonth(day: Int) = set(Calendar.DAY_OF_MONTH, day)

/** A zero-based month as the shown month (1..12). */
private fun Int.fromZeroBased(): Int = this + 1
