package app.camera.capture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Rational
import app.callback6.CompressConfig
import app.callback6.Size2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cropsALargePictureToTheTargetRatioBeforeLimitingIt() {
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(2560, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val file = File.createTempFile("crop", ".jpg")
        FileOutputStream(file).use { BitmapFactoryCompressor.writeImage(it, jpeg, CompressConfig(0, 0, 90, 0L, Rational(4, 3))) }

        val saved = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, saved)
        assertEquals(Size2(960, 720), Size2(saved.outWidth, saved.outHeight))
    }
}
