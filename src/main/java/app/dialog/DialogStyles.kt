package app.dialog

import com.dalveren.foody.driver.my.R

/**
 * The texts of the microphone permission dialog (string resources).
 */
object DialogStyles {
    val titleText: Int get() = R.string.mic_permission_title
    val messageText: Int get() = R.string.mic_permission_message
    val negativeText: Int get() = R.string.mic_permission_not_now
    val settingsText: Int get() = R.string.mic_permission_settings
    val allowText: Int get() = R.string.mic_permission_allow
}
