package video.combine

import android.app.Activity
import com.googlecode.mp4parser.MemoryDataSourceImpl
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class VideoCombinerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** A clip whose sound track holds `frames` AAC frames (ADTS: LC, 44.1 kHz, stereo), written as mp4. */
    private fun clip(name: String, frames: Int): String {
        val adts = ByteArrayOutputStream()
        val length = 7 + 16
        repeat(frames) {
            adts.write(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, (0x80 or (length shr 11)).toByte(),
                ((length shr 3) and 0xFF).toByte(), (((length and 7) shl 5) or 0x1F).toByte(), 0xFC.toByte()))
            adts.write(ByteArray(16))
        }
        val movie = Movie().apply { addTrack(AACTrackImpl(MemoryDataSourceImpl(adts.toByteArray()))) }
        val file = File(tmp.root, name)
        FileOutputStream(file).channel.use { DefaultMp4Builder().build(movie).writeContainer(it) }
        return file.path
    }

    private fun combine(paths: List<String>): List<String> {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val heard = mutableListOf<String>()
        VideoCombiner.combineVideos(activity, tmp.root.path + File.separator, ArrayList(paths), object : VideoCombiner.CombineCallback {
            override fun onSuccess(videoPath: String) { heard += videoPath }
            override fun onComplete() { heard += "complete" }
            override fun onFailure() { heard += "failure" }
        })
        return heard
    }

    @Test
    fun clipsAreJoinedIntoOneMp4() {
        val heard = combine(listOf(clip("a.mp4", 10), clip("b.mp4", 5)))

        assertEquals("complete", heard[1])
        val joined = MovieCreator.build(heard[0])
        assertEquals(15, joined.tracks.single().samples.size)
    }

    @Test
    fun clipsThatCannotBeReadFail() {
        assertEquals(listOf("failure", "complete"), combine(listOf(File(tmp.root, "gone.mp4").path)))
    }
}
