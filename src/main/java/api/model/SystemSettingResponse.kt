/*
 * Notification switches read from JSON under snake_case keys; each one defaults to true when it is
 * not passed in Kotlin.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class SystemSettingResponse(
    @SerializedName("notification_push_enable")
    val notificationPushEnable: Boolean = true,
    @SerializedName("notification_sound_enable")
    val notificationSoundEnable: Boolean = true,
    @SerializedName("notification_vibration_enable")
    val notificationVibrationEnable: Boolean = true
) {
    /**
     * In the output, the label notificationEnable stands for notificationPushEnable.
     */
    override fun toString(): String {
        return "SystemSettingResponse(notificationEnable=$notificationPushEnable, " +
            "notificationSoundEnable=$notificationSoundEnable, notificationVibrationEnable=$notificationVibrationEnable)"
    }
}
