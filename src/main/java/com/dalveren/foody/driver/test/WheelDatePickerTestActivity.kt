/*
 * Lets a tester pick a date from a wheel date picker dialog and shows the result as yyyy-MM-dd
 * text. onCreate binds the layout, shows today's date in resultText and sets up three throttled
 * click handlers. Tapping resultText opens the dialog at the shown date, within the current
 * minDate and maxDate. The confirm button resets the text to today. The cancel button rebuilds
 * both range bounds from the two range text fields. The dialog callback writes the picked year,
 * month and day back into resultText, and PickerColumnOptions decides which columns the dialog
 * shows.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import common.setThrottledClickHandler
import app.compat.AopHelper
import app.databinding.WheelDatePickerTestBinding
import json.getInt
import pop.launch.DialogPopLauncher
import pop.Pop
import popup.PopupConfig
import app.device5.ZeroBasedIndex as CalendarMonth
import app.device5.DateFormatUtils
import app.wheeldate.WheelDatePickerInfo as DatePickerInfo
import java.util.Calendar

class WheelDatePickerTestActivity : BaseActivity2() {
    private lateinit var binding: WheelDatePickerTestBinding
    /**
     * By default the range runs ten years either side of the moment the activity is created. The
     * cancel button handler replaces both bounds.
     */
    private var minDate: Calendar =
        Calendar.getInstance().also { it.add(Calendar.YEAR, -10) }
    private var maxDate: Calendar =
        Calendar.getInstance().also { it.add(Calendar.YEAR, 10) }

    private val dialogOptions by lazy {
        PickerColumnOptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding: WheelDatePickerTestBinding? = try {
            DataBindingUtil.setContentView<WheelDatePickerTestBinding>(this, R.layout.activity_test_wheel_date_picker)
        } catch (ex: Resources.NotFoundException) {
            AopHelper.logException(ex)
            AopHelper.finishActivity(this)
            return
        }

        dataBinding?.let {
            binding = it
            // The same options instance is given to the layout and later read each time the dialog
            // opens.
            it.setPickerHandler(dialogOptions)
        }

        binding.resultText?.text = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")

        binding.resultText?.setThrottledClickHandler {
            // The dialog opens at the date shown in resultText. If the text is null, it opens at
            // the current time.
            val calendar = binding.resultText?.text?.toString()?.parseDate() ?: Calendar.getInstance()

            val callback =
                object : Pop.ClickCallback {
                    override fun onClick(pop: Pop, which: Int, json: JsonObject?) {
                        // Only which == -1 with a non-null JSON updates the text; any other index
                        // leaves it unchanged. With %02d, month 3 and day 7 are written as 03 and
                        // 07.
                        if (which == -1 && json != null) {
                            val year = json.getInt("year")
                            val month = json.getInt("month")
                            val day = json.getInt("day")
                            binding.resultText?.text = String.format("%d-%02d-%02d", year, month, day)
                        }
                    }
                }
            DialogPopLauncher().show(
                PopupConfig(
                    popName = "WheelDatePickerDialog",
                    data =
                    DatePickerInfo(
                        calendar, minDate, maxDate,
                        showYear = dialogOptions.yearEnable,
                        showMonth = dialogOptions.monthEnable,
                        showDay = dialogOptions.dayEnable
                    ),
                    cancelable = false,
                    callback = callback,
                    activity = this
                )
            )
        }

        binding.confirmButton?.setThrottledClickHandler {
            binding.resultText?.text = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
        }

        binding.cancelButton?.setThrottledClickHandler {
            minDate =
                Calendar.getInstance().also {
                    // The text is split on "-". The parts are applied only when there are exactly
                    // three and all are integers; otherwise the bound stays at the current moment.
                    // The month text is 1-based, so "05" becomes index 4.
                    val date = binding.rangeTextStart.text.split("-")
                    if (date.size == 3 && date.all { part -> part.toIntOrNull() != null }) {
                        with(DateFormatUtils) {
                            it.year = date[0].toInt()
                            // Calendar months are zero-based
                            it.month = CalendarMonth(date[1].toInt() - 1)
                            it.dayOfMonth = date[2].toInt()
                        }
                    }
                }
            maxDate =
                Calendar.getInstance().also {
                    // The end bound follows the same rule as the start bound.
                    val date = binding.rangeTextEnd.text.split("-")
                    if (date.size == 3 && date.all { part -> part.toIntOrNull() != null }) {
                        with(DateFormatUtils) {
                            it.year = date[0].toInt()
                            it.month = CalendarMonth(date[1].toInt() - 1)
                            it.dayOfMonth = date[2].toInt()
                        }
                    }
                }
        }
    }

    /**
     * Reads yyyy-MM-dd text through DateFormatUtils into milliseconds and puts that value in a
     * fresh Calendar.
     */
    private fun String.parseDate(): Calendar = Calendar.getInstance().also {
        it.timeInMillis = DateFormatUtils.parseDate(this, "yyyy-MM-dd")
    }

    /**
     * Each column defaults to shown. Because this is an inner class, each instance holds a
     * reference to the activity.
     */
    inner class PickerColumnOptions(
        var yearEnable: Boolean = true,
        var monthEnable: Boolean = true,
        var dayEnable: Boolean = true
    )
}
