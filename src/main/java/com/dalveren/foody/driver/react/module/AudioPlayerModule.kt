/*
 * Plays bundled asset sounds or a user-chosen ringtone through an audio service that is looked up
 * lazily, and stops playback either at once or after a delay. play turns a name into a URI, then
 * launches a coroutine on the main dispatcher that hands the URI to the service. delayStop keeps
 * one pending timer in job, replacing any earlier timer, and the timer calls stop when it runs
 * out. stop halts playback and clears the timer. Every call runs in a GlobalScope coroutine, and a
 * null service makes playing and stopping do nothing.
 */
package com.dalveren.foody.driver.react.module

import app.log.LoggerFacade
import android.net.Uri
import app.servicelocator.ServiceLoader
import audioplayer.AudioPlayerConfig
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import delegate.createLazy
import dispatcher.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.settings.RingtoneSettings

@XReactModule("AudioPlayer")
class AudioPlayerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Holds the one pending delayStop timer. delayStop sets it and stop clears it, and both do so
     * on the main dispatcher.
     */
    private var job: Job? = null

    /**
     * Resolved on first use. If it is null, the safe calls below skip playing and stopping.
     */
    private val audioService by createLazy {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    companion object {
        private const val TAG = "AudioPlayerModule"
    }

    /**
     * A name from JavaScript is matched against the constant's name and mapped to a file under
     * android_asset.
     */
    enum class AudioSelection(val fileName: String) {
        ChatSound("sound_chat.mp3"),
        AssignedOrderSound("sound_detected_new_order.mp3"),
        OrderInchargeSound("sound_incharge_order.mp3"),
        OrderPreparedSound("sound_order_is_prepared.mp3"),
        OrderAutoAcceptSound("sound_auto_accept.mp3"),
        ShipperStyleFullSound("sound_shipper_style_full.mp3"),

        /**
         * Has no file of its own, so play handles it separately and uses the ringtone setting.
         */
        SelectedSystemSound(""),
    }

    @ReactMethod
    fun play(
        name: String,
        volume: Int = 75,
        playTimes: Int = 1,
        enableInterrupted: Boolean = true,
    ) {
        // For example, "SelectedSystemSound" with a blank ringtone URI falls back to
        // sound_chat.mp3.
        val uri = if(name == AudioSelection.SelectedSystemSound.name){
            if(RingtoneSettings.ringtoneUri.isBlank()) {
                Uri.parse("file:///android_asset/${AudioSelection.ChatSound.fileName}")
            }else{
                Uri.parse(RingtoneSettings.ringtoneUri)
            }
        }else{
            // valueOf throws for an unknown name such as "Beep", so the call logs the error and
            // plays nothing.
            try {
                Uri.parse("file:///android_asset/${AudioSelection.valueOf(name).fileName}")
            } catch (e: Exception) {
                LoggerFacade.error(TAG) { e.message.toString() }
                return
            }
        }

        GlobalScope.launch(AppDispatchers.Main.immediate) {
            LoggerFacade.info(TAG) { "method play() invoke >>> name = $name; volume = $volume; playTimes = $playTimes; enableInterrupted = $enableInterrupted; uri = $uri" }
            // the player is always given a fixed volume, the requested one is only logged
            audioService?.play(
                uri,
                AudioPlayerConfig(volume = 75, playTimes = playTimes, enableInterrupted = enableInterrupted)
            )
        }
    }

    @ReactMethod
    fun delayStop(delayTime: Int) {
        // Cancelling first keeps only one timer alive. Calling delayStop(5) and then delayStop(10)
        // stops playback 10 s after the second call.
        job?.cancel()
        job = GlobalScope.launch(AppDispatchers.Main.immediate) {
            LoggerFacade.info(TAG) { "audio delayStop timer start, delayTime: ${delayTime} s" }
            withContext(AppDispatchers.Io) {
                // delayTime is in seconds, so a value of 3 waits 3000 ms.
                delay(delayTime * 1000L)
            }
            stop()
        }
    }

    @ReactMethod
    fun stop() {
        GlobalScope.launch(AppDispatchers.Main.immediate) {
            LoggerFacade.info(TAG) { "stop()" }
            audioService?.stop()
            // Cancelling a pending timer stops it from later cutting off a sound that started
            // after this stop.
            job?.apply {
                cancel()
                LoggerFacade.info(TAG) { "audio player delayStop job canceled" }
            }
            job = null
        }
    }
}
