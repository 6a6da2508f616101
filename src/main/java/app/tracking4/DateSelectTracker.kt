package app.tracking4

import app.json.getInt
import app.json.putNumber
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import java.util.Date

/**
 * 날짜 선택 추적 Tracker
 *
 * 사용자가 날짜를 선택했을 때 추적
 */
object DateSelectTracker {

  private const val CATEGORY = "foody_driver_delivery_history"
  private const val SCREEN = "date_select_popup"
  private const val ACTION = "click"

  /**
   * 날짜 선택 추적
   *
   * - fromYear: 연도
   * - fromMonth: 월 (1-12)
   * - fromDay: 일
   *
   * @param data 선택된 날짜 데이터
   */
  fun trackDateSelected(data: JsonObject): Unit {
      // Date(int, int, int) counts years from 1900 and months from zero. For example, 2024-03-15
      // becomes year 124, month 2, day 15.
      val year = data.getInt("fromYear") - 1900
      val month = data.getInt("fromMonth") - 1
      val day = data.getInt("fromDay")

      if (year < 0) return
      if (month < 0 || month >= 12) return
      if (day !in 1..31) return

      // The date is midnight in the device's local time zone.
      val timestamp = java.util.Date(year, month, day)

      TrackerUtils.track(
          pageType = CATEGORY,
          pageSection = SCREEN,
          operation = ACTION,
          data = JsonObject().putNumber("date_selected", timestamp.getTime())
      )
  }
}
