/*
 * Backs the notification settings screen: three LiveData are seeded from NotificationSettings, and
 * a permanent observer on each writes every new value back to its preference. User switch changes
 * arrive through onCheckedChanged, which updates the matching LiveData and then sends a tracking
 * event with the toggle type and new state.
 */
package notification.settings

import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.settings.SettingsTrackInfo
import com.dalveren.foody.driver.tracker.settings.ToggleType
import app.json.toJsonObject
import app.tracking8.TrackerUtils

class NotificationSettingsViewModel : ViewModel(), CompoundButton.OnCheckedChangeListener {

    private val settings = NotificationSettings()
    /**
     * observeForever dispatches the current value at once, so the seeded value is immediately
     * written back unchanged.
     */
    val pushNotificationLive = MutableLiveData<Boolean>(settings.notifySwitchSp).apply {
        observeForever { isEnable -> settings.notifySwitchSp = isEnable }
    }
    val soundLive = MutableLiveData<Boolean>(settings.soundSwitchSp).apply {
        observeForever { isEnable -> settings.soundSwitchSp = isEnable }
    }
    val vibrateLive = MutableLiveData<Boolean>(settings.vibrateSwitchSp).apply {
        observeForever { isEnable -> settings.vibrateSwitchSp = isEnable }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Ignores changes not made by a press, such as the checked state being set from code, so
        // those are neither stored nor tracked.
        if (buttonView?.isPressed != true) return
        // Example: turning off the sound switch sets soundLive to false, which stores
        // soundSwitchSp = false, and yields the sound toggle type; an unknown id yields an empty
        // string and stops before tracking.
        val toggleType = when (buttonView.id) {
            R.id.switch_push_notification -> {
                pushNotificationLive.value = isChecked
                ToggleType.PUSH_NOTIFICATIONS.value
            }
            R.id.switch_notification_sound -> {
                soundLive.value = isChecked
                ToggleType.NOTIFICATION_SOUND.value
            }
            R.id.switch_notification_vibration -> {
                vibrateLive.value = isChecked
                ToggleType.NOTIFICATION_VIBRATION.value
            }
            else -> ""
        }
        if (toggleType.isEmpty()) return

        trackToggle(
            "notification_toggle",
            "click",
            SettingsTrackInfo(
                toggleType,
                isChecked
            )
        )
    }

    fun trackToggle(
        module: String? = null,
        operation: String,
        info: SettingsTrackInfo? = null
    ) {
        // info is sent in its JSON object form, or as null data when absent.
        TrackerUtils.instance.track(
            "foody_driver_notification_settings",
            pageSection = module,
            operation = operation,
            data = info?.toJsonObject()
        )
    }
}
