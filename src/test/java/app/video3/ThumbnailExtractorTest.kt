package app.video3

import android.graphics.Bitmap
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.ConcurrentHashMap

/** The trim page's thumbnail strip: frames of a clip's range are grabbed on RxJava's io scheduler and handed to the page. */
@RunWith(RobolectricTestRunner::class)
class ThumbnailExtractorTest {

    @Test
    fun framesOfTheRangeReachTheCallbackAndTheMissingOneIsKeptForARetry() {
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("file:///sdcard/DCIM/clip.mp4")
        val source = DataSource.toDataSource(context, uri)
        val frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // The clip has frames at 0 s and 1 s; the grab at 2 s finds none.
        ShadowMediaMetadataRetriever.addScaledFrame(source, 0L, 40, 30, frame)
        ShadowMediaMetadataRetriever.addScaledFrame(source, 1_000_000L, 40, 30, frame)

        val delivered = ConcurrentHashMap<Int, Bitmap>()
        val missing = LinkedHashMap<Int, Long>()
        val extractor = ThumbnailExtractor()
        extractor.extractFramesStart(context, 40, 30, uri, 3, 0L, 3000L, missing) { bitmap, index -> delivered[index] = bitmap }

        val deadline = System.currentTimeMillis() + 10_000
        // The last grab (2 s) is counted as failed after its index went into the retry map.
        while (extractor.successCount + extractor.failCount < 3 && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals(setOf(0, 1), delivered.keys)
        assertEquals(mapOf(2 to 2000L), synchronized(missing) { HashMap(missing) })
        assertEquals(2, extractor.successCount)
        assertEquals(1, extractor.failCount)
    }
}
