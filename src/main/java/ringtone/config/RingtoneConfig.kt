/*
 * Describes how a ringtone plays: priority, audio attributes, optional icon and sound uri, output
 * route, silence and vibration.
 */
package ringtone.config

import android.media.AudioAttributes
import android.net.Uri
import com.dalveren.calneria.utils.ringtone.data.RingtoneRoute

interface RingtoneConfig {

    fun getPriority(): Int

    fun getAudioAttributes(): AudioAttributes

    fun getIconRes(): Int?

    fun getUri(): Uri?

    fun getRoute(): RingtoneRoute

    fun isSilent(): Boolean

    fun isVibrate(): Boolean

    fun getVibratePattern(): LongArray
}
