package app.camera.capture

import android.graphics.Rect
import android.util.Rational
import app.callback6.Size2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapFactoryCompressorTest {

    @Test
    fun cropsThePictureToTheTargetRatioAroundItsCentre() {
        var crop: Rect? = null
        with(BitmapFactoryCompressor) { Size2(4000, 3000).cropToAspectRatio(Rational(16, 9)) { crop = it } }
        assertEquals(Rect(0, 375, 4000, 2625), crop)

        var none: Rect? = null
        with(BitmapFactoryCompressor) { Size2(4000, 3000).cropToAspectRatio(Rational(4, 3)) { none = it } }
        assertNull(none)
    }

    @Test
    fun limitsTheShortSideTo720() {
        var limited: Size2? = null
        with(BitmapFactoryCompressor) { Size2(2560, 1440).limitTo720p { limited = it } }
        assertEquals(Size2(1280, 720), limited)

        var small: Size2? = null
        with(BitmapFactoryCompressor) { Size2(1280, 720).limitTo720p { small = it } }
        assertNull(small)
    }
}
