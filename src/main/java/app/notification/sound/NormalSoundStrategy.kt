/*
 * Plays a bundled audio asset and a vibration pattern chosen by the notification type, while
 * keeping the system notification itself silent. refresh reads the user's sound and vibration
 * switches from NotificationSettings. When sound is on, it stops any notification sound already
 * playing and asks the audio player service to play this type's asset. customize clears the
 * builder sound and createChannel registers a channel with no sound, so all sound output comes
 * from refresh. The settings and the service are both resolved lazily on first use.
 */
package app.notification.sound

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.common.LazyFactory
import app.coroutines.dispatchers
import app.log.LoggerFacade
import app.notification3.NotifySoundUtils
import app.servicelocator.ServiceLoader
import audioplayer.AudioPlayerConfig
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification.settings.NotificationSettings

class NormalSoundStrategy(val type: String) : NotificationStyler {
    private val settingsLazy = LazyFactory.create { NotificationSettings() }
    private val serviceLazy = LazyFactory.create {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    private val settings by settingsLazy
    private val audioService by serviceLazy

    companion object {}

    override fun refresh() {
        LoggerFacade.info("NormalNotificationSound") { "playNotifySound" }

        if (settings.soundSwitchSp) {
            GlobalScope.launch(dispatchers.immediate) {
                NotifySoundUtils.stopNotifySound()

                // For "new_order" this plays new_order_noti.mp3 three times at volume 75 with the
                // tag notify_sound, and the two vn accept types turn enableInterrupted off. If the
                // service lookup yields null, nothing plays.
                audioService?.playAssets(
                        SoundTypeResolver.getFileName(type),
                        AudioPlayerConfig(
                                volume = 75,
                                playTimes = SoundTypeResolver.getImportance(type),
                                tag = SoundTypeResolver.getSoundResourceName(type),
                                enableInterrupted = (type != "vn_auto_accept" && type != "vn_manual_accept")
                        )
                )
            }
        }

        // Vibration is checked separately from sound, so it still runs when sound is switched off.
        if (settings.vibrateSwitchSp) {
            SoundTypeResolver
                    .getSoundType(type)
                    .execute()
        }
    }

    override fun customize(builder: NotificationCompat.Builder) = builder.apply {
        setSound(null)
    }

    override fun createChannel(
            notificationMgr: NotificationManager,
            channelId: String,
            channelName: String
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                .apply { setSound(null, null) }
                .also { notificationMgr.createNotificationChannel(it) }
    }
}
