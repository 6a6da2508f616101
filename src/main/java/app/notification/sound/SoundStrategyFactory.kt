/*
 * Chooses a sound strategy for a notification type: the asset-based strategy when the type's audio
 * file exists, otherwise the shared default-sound channel on Android O and above, otherwise
 * builder defaults.
 */
package app.notification.sound

import android.os.Build
import app.support2.AssetChecker

object SoundStrategyFactory {
    fun create(type: String): NotificationStyler {
        return when {
            AssetChecker().isAssetExists(SoundTypeResolver.getFileName(type)) ->
                NormalSoundStrategy(type)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                ChannelSoundStrategy()
            else ->
                DefaultSoundStrategy()
        }
    }
}
