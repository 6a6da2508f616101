/*
 * Classifies the current audio output as "headset" or "loudspeaker" and wraps that label, together
 * with a scene given by the caller, into an OrderAudioNotice. detectOutputRoute reads AudioManager
 * through the app context, and createNotice calls it once for each notice it builds.
 */
package audio.route

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import app.AppContextHolder

/**
 * Tells whether sound goes to a headset or the loudspeaker, for the tracking of push and chat notices.
 */
object AudioRouteDetector {

fun createNotice(scene: String): OrderAudioNotice {
    val type = detectOutputRoute()
    return OrderAudioNotice(
        scene = scene,
        audioType = type
    )
}

fun detectOutputRoute(): String {
    // Any exception, such as the system service cast failing, makes the route an empty string
    // instead of either label.
    return try {
        val audioManager = AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when {
            // From API 23 the output device list is checked: wired headphones, wired headsets and
            // Bluetooth A2DP or SCO devices count as a headset, and anything else means
            // loudspeaker.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                val hasHeadset = devices.any {
                    it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || 
                    it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || 
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || 
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                }
                if (hasHeadset) "headset" else "loudspeaker"
            }
            else -> {
                // Below API 23 the AudioManager flags are used instead, and wired, SCO or A2DP
                // being on means headset.
                val wiredHeadsetOn = audioManager.isWiredHeadsetOn
                val bluetoothOn = audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
                if (wiredHeadsetOn || bluetoothOn) {
                    "headset"
                } else {
                    "loudspeaker"
                }
            }
        }
    } catch (e: Exception) {
        ""
    }
}
}
