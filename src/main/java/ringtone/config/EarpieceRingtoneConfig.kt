/*
 * Supplies fixed ringtone settings for playback through the earpiece: speech content with
 * voice-communication usage, priority 2, no sound uri, vibration on with an empty pattern, and
 * never silent. Every getter returns a value fixed when the instance is built.
 */
package ringtone.config

import android.media.AudioAttributes
import android.net.Uri
import com.dalveren.calneria.utils.ringtone.data.RingtoneRoute
import config.ConsentConfig

internal class EarpieceRingtoneConfig : RingtoneConfig {

    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
        .build()

    private val priority: Int = 2

    /**
     * The icon resource is read from ConsentConfig.Instance once, at construction.
     */
    private val iconRes: Int = ConsentConfig.Instance

    private val uri: Uri? = null

    private val route: RingtoneRoute = RingtoneRoute.EARPIECE

    private val vibrate: Boolean = true

    /**
     * A zero-length array, although vibrate is still reported as true.
     */
    private val vibratePattern: LongArray = LongArray(0)

    override fun getPriority(): Int {
        return priority
    }

    override fun getAudioAttributes(): AudioAttributes {
        return audioAttributes
    }

    override fun getIconRes(): Int {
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

    override fun isVibrate(): Boolean = vibrate

    override fun getVibratePattern(): LongArray = vibratePattern
}
