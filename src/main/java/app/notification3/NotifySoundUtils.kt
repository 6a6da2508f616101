/*
 * Stops the notification sound only when the audio service is currently playing a config tagged
 * notify_sound, and cancels vibration with it; the audio service is fetched lazily from the
 * service locator on first use.
 */
package app.notification3

import androidx.annotation.MainThread
import app.common.LazyFactory
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.audioplayer.service.IAudioPlayerService

object NotifySoundUtils {

    val audioService by LazyFactory.lazy {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    @MainThread
    fun stopNotifySound() {
        val audioConfig = audioService?.getPlayingAudioConfig()
        val tag = audioConfig?.tag
        LoggerFacade.info("NotifySoundUtils") {
            "current audioConfig tag: $tag"
        }

        // Other audio, or no playing config (null tag), is left untouched.
        if (tag == "notify_sound") {
            audioService?.stop()
            VibrateUtils.cancelVibrate()
        }
    }
}
