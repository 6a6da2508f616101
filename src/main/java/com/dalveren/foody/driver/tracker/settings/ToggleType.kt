package com.dalveren.foody.driver.tracker.settings

/**
 * The settings toggles a SettingsTrackInfo names; value is the toggle_type sent with the event.
 */
enum class ToggleType(val value: String) {
    PUSH_NOTIFICATIONS("push_notifications"),
    NOTIFICATION_SOUND("notification_sound"),
    NOTIFICATION_VIBRATION("notification_vibration"),
    DISPLAY_OVER_OTHER_APPS("display_over_other_apps"),
    ACCESS_CAMERA("access_camera"),
    ACCESS_ALBUM("access_album"),
}
