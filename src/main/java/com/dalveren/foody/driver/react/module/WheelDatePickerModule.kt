/*
 * Exposes a React Native method that parses JSON options, shows a wheel date-picker dialog on the
 * current activity and resolves the promise with the picked fields. show parses the options and
 * hands the work to runOnFastMainThread, which launches it in the activity's lifecycle scope.
 * showWheelDatePicker then builds a DatePickerInfo from the mask and the dates and launches the
 * popup. The promise is rejected only for unparsable options or an unsuitable activity, while a
 * dismissal resolves with isCancelled set instead.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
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
import dispatch.AppDispatchers
import json.fromJsonStringType
import json.getInt
import kotlinx.coroutines.launch
import pop.launch.DialogPopLauncher
import app.log.LoggerFacade
import pop.Pop
import popup.PopupConfig
import app.wheeldate.WheelDatePickerInfo as DatePickerInfo
import java.util.Calendar

@XReactModule("WheelDatePickerDialog")
class WheelDatePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

  @ReactMethod
  fun show(tag: Int, options: String?, promise: Promise?) {
    LoggerFacade.debug(TAG) { "show(), tag: $tag, options: $options, promise: $promise" }
    // Without a promise the call ends here; missing options are rejected below as unparsable.
    if (promise == null) return
    val option = fromJsonStringType<WheelDatePickerOption>(
      Gsons.default,
      options,
      object : TypeToken<WheelDatePickerOption>() {}.type
    )

    if (option != null) {
      // shown only says that the coroutine was launched; the dialog itself appears later, so false
      // is the only synchronous failure.
      val shown = runOnFastMainThread { activity ->
        showWheelDatePicker(activity, option, PromiseResolver<WheelDatePickerResult>(promise))
      }
      if (!shown) promise.reject("E_NO_ACTIVITY", "no suitable activity to show the picker")
    } else {
      LoggerFacade.info(TAG) { "parse option fail $options" }
      promise.reject("E_PARSE_OPTION", "parse option fail")
    }
  }

  /**
   * function runs only when the current activity is both a LifecycleOwner and an IReactHost.
   * Launching in its lifecycleScope ties the work to that activity's lifetime. Returns whether it ran.
   */
  private fun runOnFastMainThread(function: (Activity) -> Unit): Boolean {
    val activity = currentActivity
    if (activity is LifecycleOwner && activity is IReactHost) {
      activity.lifecycleScope.launch(
        context = AppDispatchers.main()
      ) {
        function(activity)
      }
      return true
    }
    return false
  }

  private fun showWheelDatePicker(activity: Activity, option: WheelDatePickerOption, resolver: PromiseResolver<WheelDatePickerResult>?) {
    // selectOption is a bit mask: bit 0 = day, bit 1 = month, bit 2 = year
    val bsMask = option.selectOption
    // For example, selectOption 3 (binary 011) shows day and month and hides year, while the
    // default 4 shows only the year.
    val showDate = (1 shl 0 and bsMask) == (1 shl 0)
    val showMonth = (1 shl 1 and bsMask) == (1 shl 1)
    val showYear = (1 shl 2 and bsMask) == (1 shl 2)

    // Each date string is read with the pattern yyyy-MM-dd into its own Calendar.
    val currentDate = getCalendar(option.date)
    val maxDate = getCalendar(option.maxDate)
    val minDate = getCalendar(option.minDate)

    val pickerInfo = DatePickerInfo(selectedDate = currentDate, minDate = minDate, maxDate = maxDate)
    pickerInfo.showDay = showDate
    pickerInfo.showMonth = showMonth
    pickerInfo.showYear = showYear

    val clickCallback = object : Pop.ClickCallback {
      override fun onClick(pop: Pop, which: Int, result: JsonObject?) {
        // On the positive button each hidden field is reported as -1, as is any visible field
        // missing from result, and nothing is resolved if result is null.
        if (which == DialogInterface.BUTTON_POSITIVE) {
          LoggerFacade.debug(TAG) { "Selected result: $result" }
          if (result != null) {
            resolver?.resolve(
              WheelDatePickerResult(
                year = if (showYear) getInt(result, "year", -1) else -1,
                month = if (showMonth) getInt(result, "month", -1) else -1,
                day = if (showDate) getInt(result, "day", -1) else -1,
                isCancelled = false,
              )
            )
          }
        } else {
          // Any other button resolves rather than rejects, so JS checks isCancelled to tell a
          // dismissal from a pick.
          resolver?.resolve(
            WheelDatePickerResult(
              year = -1,
              month = -1,
              day = -1,
              isCancelled = true,
            )
          )
        }
      }
    }

    val config = PopupConfig(
      popName = "WheelDatePickerDialog",
      data = pickerInfo,
      callback = clickCallback,
      cancelable = false,
      activity = activity,
    )

    DialogPopLauncher().show(config)
  }

  /**
   * A new Calendar is created on every call, so the current, min and max dates never share an
   * instance.
   */
  private fun getCalendar(time: String): Calendar {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = DateFormatUtils.parseDate(time, "yyyy-MM-dd")
    return calendar
  }

  /**
   * Defaults apply to keys absent from the JSON, so without selectOption only the year wheel is
   * shown.
   */
  data class WheelDatePickerOption(
    @SerializedName("selectOption") val selectOption: Int = 4,
    @SerializedName("date") val date: String = "",
    @SerializedName("minDate") val minDate: String = "",
    @SerializedName("maxDate") val maxDate: String = "",
  )

  /**
   * -1 marks a field that was not picked, whether it was hidden or the dialog was cancelled.
   */
  data class WheelDatePickerResult(
    @SerializedName("year") val year: Int = -1,
    @SerializedName("month") val month: Int = -1,
    @SerializedName("day") val day: Int = -1,
    @SerializedName("isCancelled") val isCancelled: Boolean = false
  )

  companion object {
    private const val TAG = "WheelDatePickerViewManager"
  }
}
