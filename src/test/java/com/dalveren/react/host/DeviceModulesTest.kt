package com.dalveren.react.host

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.util.Base64
import app.device5.BarCodeUtils
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Device modules of the app's package list: the GPS fix, the barcode maker and a photo as Base64. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class DeviceModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = appReactHost()

    @Test
    fun gaLocationAnswersTheCurrentGpsFix() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        host.call("GALocation", "getLocation", 0, """{"allowCache":false}""")
        val deadline = System.currentTimeMillis() + 10_000
        var answer: ReactJsHost.Answer? = null
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 3.1390
                longitude = 101.6869
                accuracy = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            answer = host.awaitAnswer(200)
        }

        val location = JsonParser.parseString(checkNotNull(answer).resolved as String).asJsonObject
        assertEquals(location.toString(), 3.1390, location["latitude"].asDouble, 1e-4)
        assertEquals(101.6869, location["longitude"].asDouble, 1e-4)
    }

    @Test
    fun gaScanningDrawsTheBarcodeJsAsksFor() {
        val image = host.call("GAScanning", "generateBarcode", """{"content":"ORDER-42","width":300,"height":80}""").resolved as String

        val bytes = Base64.decode(image, Base64.NO_WRAP)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The width is the largest whole multiple of the code's module count within the width asked for.
        assertEquals(BarCodeUtils.getBarcodeWidth("ORDER-42", 300), bitmap.width)
        assertEquals(80, bitmap.height)
    }

    @Test
    fun signUpReadsAPhotoAsBase64() {
        val photo = File(app.cacheDir, "id-card.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        // Under the size limit the file itself is sent.
        host.call("SignUp", "getImageBase64FromFile", "file://" + photo.path, 100_000)
        val answer = host.awaitAnswer(10_000)!!.resolved as String

        assertEquals(photo.readBytes().toList(), Base64.decode(answer, Base64.DEFAULT).toList())
    }
}
