/*
 * Plays the alert for an order notification type, gated by two switches read from
 * NotificationSettings. With sound on, any current notify sound is stopped and the asset file for
 * the type is looked up. If the file exists, it is played through the audio player service at
 * volume 75, repeated by the type's importance, and a tracking event is sent. Vibration then
 * follows when its switch is on, but a missing asset returns early and skips it.
 */
package order.sound

import app.common.LazyFactory
import app.event.createNotice
import app.json.toJsonObject
import app.log.LoggerFacade
import app.notification3.NotifySoundUtils
import app.notification.sound.SoundTypeResolver
import app.servicelocator.ServiceLoader
import app.support2.AssetChecker
import app.tracking8.TrackerUtils
import audioplayer.AudioPlayerConfig
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification.settings.NotificationSettings

object OrderSoundPlayer {

    val config by LazyFactory.create { NotificationSettings() }

    /**
     * May be null when no audio player service is registered, in which case playback is skipped.
     */
    private val audioService by lazy {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    val eventTypes by LazyFactory.create {
        arrayOf("new_order", "cancel_order")
    }

    fun playNotifySound(notifyType: String) {
        if (config.soundSwitchSp) {
            // Main.immediate runs this inline when already on the main thread; otherwise it is
            // dispatched before the play coroutine below, so the stop still comes first.
            GlobalScope.launch(AppDispatchers.Main.immediate) {
                NotifySoundUtils.stopNotifySound()
            }
            val audioFilePath = SoundTypeResolver.getFileName(notifyType)
            val isFileExisted = AssetChecker().isAssetExists(audioFilePath)
            if (!isFileExisted) {
                LoggerFacade.info("OrderSoundPlayer") { "assetsFile=$audioFilePath not available" }
                // This early return also skips the vibration step at the end.
                return
            } else {
                val importance = SoundTypeResolver.getImportance(notifyType)
                // This local shadows the settings field; the vibrate check below is outside this
                // block and reads the field again.
                val config = AudioPlayerConfig(
                    volume = 75,
                    playTimes = importance,
                    tag = "notify_sound",
                )

                GlobalScope.launch(AppDispatchers.Main.immediate) {
                    audioService?.playAssets(audioFilePath, config)
                }

                TrackerUtils.track(
                    pageType = "foody_driver_dynamic_page_type",
                    operation = "action_audio_notice",
                    data = createNotice("new order assignment").toJsonObject()
                )
            }
        }

        if (config.vibrateSwitchSp) {
            val soundType = SoundTypeResolver.getSoundType(notifyType)
            soundType.execute()
        }
    }
}
