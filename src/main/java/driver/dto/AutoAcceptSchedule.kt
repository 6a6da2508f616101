/*
 * Gson-mapped schedule state. Both fields are integers that default to 0 when the JSON leaves them
 * out.
 */
package driver.dto

import com.google.gson.annotations.SerializedName

data class AutoAcceptSchedule(
    @SerializedName("schedule_status")
    val scheduleStatus: Int = 0,
    @SerializedName("auto_accept_enable")
    val autoAcceptEnable: Int = 0,
)
