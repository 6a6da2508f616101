/*
 * Gson-mapped auto-accept status: an integer enable flag plus an optional ongoing schedule nested
 * under its own JSON key.
 */
package driver.dto

import com.google.gson.annotations.SerializedName

data class AutoAcceptStatusDTO(
    @SerializedName("auto_accept_enable")
    val autoAcceptEnable: Int = 0,
    @SerializedName("ongoing_auto_accept_schedule")
    val autoAcceptSchedule: AutoAcceptSchedule? = null
) {
    /**
     * Labels fields with Kotlin property names rather than JSON keys, and prints an absent
     * schedule as "null".
     */
    override fun toString(): String {
        return "AutoAcceptStatusDTO(autoAcceptEnable=$autoAcceptEnable, autoAcceptSchedule=$autoAcceptSchedule)"
    }
}
