package app.camera.capture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Rational
import app.callback6.CompressConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapFactoryCompressorTest {

    private fun jpeg(width: Int, height: Int): ByteArray {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    private fun write(data: ByteArray, config: CompressConfig): Bitmap {
        val file = File.createTempFile("picture", ".jpg")
        FileOutputStream(file).use { BitmapFactoryCompressor.writeImage(it, data, config) }
        val bytes = file.readBytes()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Test
    fun cropsAPictureToTheTargetRatio() {
        val picture = write(jpeg(400, 300), CompressConfig(0, 0, 90, 1_000_000L, Rational(16, 9)))
        assertEquals(400, picture.width)
        assertEquals(225, picture.height)
    }

    @Test
    fun rotatesAndLimitsALargePictureTo720p() {
        val picture = write(jpeg(1600, 1200), CompressConfig(90, 0, 90, 1_000_000L))
        assertEquals(720, picture.width)
        assertEquals(960, picture.height)
    }
}
