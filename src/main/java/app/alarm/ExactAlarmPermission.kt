/*
 * Reports whether the app may schedule exact alarms and supplies the settings intent that asks the
 * user for that access, both exposed through the special-permission provider contract.
 */
package app.alarm

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import ui.SpecialPermissionProvider

class ExactAlarmPermission(
  private val context: Context,
) : SpecialPermissionProvider {

  override fun getName() = "schedule_exact_alarm"

  /**
   * Below Android 12 (API 31) there is no such permission, so it counts as granted; from API 31
   * on, the alarm manager decides.
   */
  override fun isGranted(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    am.canScheduleExactAlarms()
  } else {
    true
  }

  @RequiresApi(Build.VERSION_CODES.S)
  override fun getIntent(): Intent = Intent().apply {
      action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
    }
}
