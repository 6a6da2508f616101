/*
 * Holds the notification toggles as Boolean properties delegated to BooleanPreference, all in the
 * one preferences file named by SP_NAME and told apart by key.
 */
package notification.settings

import app.prefs.BooleanPreference

private const val SP_NAME = "notification_settings_sp"
class NotificationSettings {
    var notifySwitchSp by BooleanPreference(SP_NAME, "key_notification_switch", true)

    var soundSwitchSp by BooleanPreference(SP_NAME, "key_notification_sound_switch", true)

    var vibrateSwitchSp by BooleanPreference(SP_NAME, "key_notification_vibrate_switch", true)

    var appShortcutNewNeedShow by BooleanPreference(SP_NAME, "key_notification_app_short_cut_new_show", true)
    /**
     * Unlike the other flags, this one is created with false.
     */
    var appShortcut by BooleanPreference(SP_NAME, "key_notification_app_short_cut", false)

    companion object
}
