/*
 * Routes a back action to the held NotificationSettingsActivity's onBackPressed.
 */
package notification.settings

import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity

class NotificationBackHandler(val activity: NotificationSettingsActivity) {

    fun goBack() {
        activity.onBackPressed()
    }
}
