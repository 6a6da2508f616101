package audio.route

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import app.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class AudioRouteDetectorTest {
    @Test
    fun noticeTellsHeadsetFromLoudspeaker() {
        val context = RuntimeEnvironment.getApplication()
        AppContextHolder.init(context)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        assertEquals(OrderAudioNotice("receive chat message", "loudspeaker"), AudioRouteDetector.createNotice("receive chat message"))

        shadowOf(audioManager).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()))
        assertEquals("headset", AudioRouteDetector.createNotice("receive in app call PN").audioType)
    }
}
