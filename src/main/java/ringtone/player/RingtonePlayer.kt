/*
 * Plays a ringtone with optional vibration as a process-wide singleton holding one MediaPlayer,
 * AudioManager, Vibrator and focus request at a time. play first stops any earlier session and
 * starts vibration. In silent or vibrate ringer mode it stops there; otherwise it routes audio,
 * takes focus and starts a prepared MediaPlayer. stop runs on completion, on any play failure, or
 * when called directly. It releases the player, cancels vibration and abandons focus.
 */
package ringtone.player

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import app.log.LoggerFacade

import com.dalveren.calneria.utils.ringtone.data.RingtoneRoute

import ringtone.config.RingtoneConfig

object RingtonePlayer : AudioManager.OnAudioFocusChangeListener,
    MediaPlayer.OnCompletionListener {

    /**
     * Assigned in play and reset to null by stop after release.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null
    private var vibrator: Vibrator? = null
    /**
     * Kept so the same request object can be abandoned on API 26 and above.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    private fun abandonFocus(audioManager: AudioManager) {
        // API 25 and below abandon by listener; API 26 and above need the stored request and do
        // nothing when none was built.
        when {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 -> {
                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(this)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                audioFocusRequest?.let { request ->
                    audioManager.abandonAudioFocusRequest(request)
                }
            }
        }
    }

    private fun requestFocus(audioManager: AudioManager, ringtone: RingtoneConfig) {
        // An earlier focus request is abandoned before a new one is built.
        if (audioFocusRequest != null) {
            this.audioManager?.let { abandonFocus(it) }
        }

        // Plain ringing, neither silent nor vibrate, asks for transient duckable focus; a silent
        // or vibrate config asks for full focus.
        val duration = if (!ringtone.isSilent() && !ringtone.isVibrate()) {
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        } else {
            AudioManager.AUDIOFOCUS_GAIN
        }
        when {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 -> {
                // Before API 26 the config's priority is passed as the stream type.
                @Suppress("DEPRECATION")
                audioManager.requestAudioFocus(this, ringtone.getPriority(), duration)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val builder = AudioFocusRequest.Builder(duration).apply {
                    setAudioAttributes(ringtone.getAudioAttributes())
                    // Delayed gain is refused, so the request is granted or denied immediately.
                    setAcceptsDelayedFocusGain(false)
                }
                // The request is stored before it is sent, so abandonFocus can release the same
                // object later.
                audioFocusRequest = builder.build()?.also {
                    audioManager.requestAudioFocus(it)
                }
            }
        }
    }

    private fun routeAudio(route: RingtoneRoute) {
        // Does nothing until play has set audioManager.
        audioManager?.also { audioManager ->
            when {
                // On API 31 and above, the device is chosen by type from the available
                // communication devices; if none matches, any earlier choice is cleared.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                    val deviceCategory = if (route == RingtoneRoute.SPEAKER) {
                        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                    } else {
                        AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                    }
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
                    val device = audioManager.availableCommunicationDevices.find {
                        it.type == deviceCategory
                    }
                    if (device != null) {
                        audioManager.setCommunicationDevice(device)
                    } else {
                        audioManager.clearCommunicationDevice()
                    }
                }

                else -> {
                    // Older levels switch to in-call mode and toggle the speakerphone flag; any
                    // route other than SPEAKER turns it off.
                    audioManager.setMode(AudioManager.MODE_IN_CALL)
                    if (route == RingtoneRoute.SPEAKER) {
                        @Suppress("DEPRECATION")
                        audioManager.isSpeakerphoneOn = true
                    } else {
                        @Suppress("DEPRECATION")
                        audioManager.isSpeakerphoneOn = false
                    }
                }
            }
        }
    }

    private fun setPlayerSource(context: Context, mp: MediaPlayer, ringtone: RingtoneConfig) {
        val uri = ringtone.getUri() ?: ringtone.getIconRes()?.let {
            Uri.parse("android.resource://${context.packageName}/$it")
        }
        // With neither source, no data source is set, and the later prepare failure is caught by
        // play.
        uri?.let {
            mp.setDataSource(context, it)
        }
    }

    fun play(context: Context, ringtone: RingtoneConfig) {
        try {
            // Ends any earlier ringtone so only one player and one vibration run at a time.
            stop()
            // A null cast result leaves play doing nothing beyond the earlier stop.
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.also { audioManager ->
                val ringMode = audioManager.ringerMode
                // Silent and vibrate ringer modes only vibrate, and only if the pattern is
                // non-empty; no audio is routed, focused or played.
                if (ringMode == AudioManager.RINGER_MODE_SILENT ||
                    ringMode == AudioManager.RINGER_MODE_VIBRATE
                ) {
                    vibrate(context, ringtone)
                    return
                }

                // Vibration starts before routing and focus; if a later step throws, the catch
                // calls stop, which cancels it.
                vibrate(context, ringtone)
                routeAudio(ringtone.getRoute())
                requestFocus(audioManager, ringtone)
                // play ringtone
                mediaPlayer = MediaPlayer().also { mp ->
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        @Suppress("DEPRECATION")
                        mp.setAudioStreamType(ringtone.getPriority())
                    } else {
                        mp.setAudioAttributes(ringtone.getAudioAttributes())
                    }

                    setPlayerSource(context, mp, ringtone)

                    mp.setOnCompletionListener(this)
                    // A vibrate config loops until stop; otherwise it plays once and onCompletion
                    // ends the session.
                    mp.isLooping = ringtone.isVibrate()
                    // prepare is synchronous; a failure here or in start lands in the catch below.
                    mp.prepare()
                    mp.start()
                }
            }
        } catch (t: Throwable) {
            // The failure is logged and whatever was set up so far is torn down.
            LoggerFacade.error("CalneRia[RingtoneManager]") { "startRinging() >>> failed, $t" }
            stop()
        }
    }

    fun stop() {
        try {
            mediaPlayer?.also {
                it.stop()
                it.release()
            }
            // Clearing the reference makes a repeated stop skip the player.
            mediaPlayer = null
            vibrator?.cancel()
            // Focus is abandoned even after a vibrate-only play, since audioManager is set on that
            // path too.
            audioManager?.also { abandonFocus(it) }
        } catch (t: Throwable) {
            // failures while releasing are ignored
        }
    }

    private fun vibrate(context: Context, ringtone: RingtoneConfig) {
        val vibratePattern = ringtone.getVibratePattern()
        // An empty pattern returns early, so this.vibrator keeps its previous value.
        if (vibratePattern.isEmpty()) {
            return
        }

        val vibrator = when {
            // API 31 and above get the default vibrator from VibratorManager; older levels use the
            // vibrator service directly.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                val vibratorManager =
                    context.applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.defaultVibrator
            }

            else -> {
                @Suppress("DEPRECATION")
                context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        }

        vibrator?.also {
            if (it.hasVibrator()) {
                // Repeat index 0 loops the pattern from its start until cancelled; -1 plays it
                // once.
                val repeatPattern = if (ringtone.isVibrate()) {
                    0
                } else {
                    -1
                }

                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        it.vibrate(VibrationEffect.createWaveform(vibratePattern, repeatPattern))
                    }

                    else -> {
                        @Suppress("DEPRECATION")
                        it.vibrate(vibratePattern, repeatPattern)
                    }
                }
            }
        }
        // Stored even when the device reports no vibrator, so stop always cancels whatever was
        // obtained.
        this.vibrator = vibrator
    }

    /**
     * Focus changes are received here but do not alter playback.
     */
    override fun onAudioFocusChange(focusChange: Int) {
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Reached only for non-looping playback; it ends the whole session, including vibration
        // and focus.
        stop()
    }
}
