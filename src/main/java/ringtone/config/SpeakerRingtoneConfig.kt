/*
 * Supplies fixed ringtone settings for playback through the speaker: music content with
 * notification-ringtone usage, priority 2, the system default ringtone uri, no icon, vibration on
 * with a repeating pattern, and never silent. All values are set when the instance is built.
 */
package ringtone.config

import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import com.dalveren.calneria.utils.ringtone.data.RingtoneRoute

internal class SpeakerRingtoneConfig : RingtoneConfig {

    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        .build()

    private val priority: Int = 2

    private val iconRes: Int? = null

    /**
     * Resolved once per instance, so every getUri call returns that same uri.
     */
    private val uri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

    private val route: RingtoneRoute = RingtoneRoute.SPEAKER

    private val vibrate: Boolean = true

    /**
     * Read as an Android vibration timing array, this is no initial delay, then alternating
     * one-second vibrate and pause steps.
     */
    private val vibratePattern: LongArray = longArrayOf(0, 1000, 1000, 1000, 1000, 1000)

    override fun getPriority(): Int {
        return priority
    }

    override fun getAudioAttributes(): AudioAttributes {
        return audioAttributes
    }

    override fun getIconRes(): Int? {
        return iconRes
    }

    override fun getUri(): Uri? {
        return uri
    }

    override fun getRoute(): RingtoneRoute {
        return route
    }

    override fun isSilent(): Boolean {
        return false
    }

    override fun isVibrate(): Boolean {
        return vibrate
    }

    override fun getVibratePattern(): LongArray {
        return vibratePattern
    }
}
