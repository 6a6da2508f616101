package com.dalveren.react.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import app.login.LoginScope
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StartExample
import java.io.File

/** JS asks for a photo (GAImagePicker) or a video (GAVideoCapture): the app's capture page opens and its result comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class CaptureModulesTest {
    private val host = appReactHost()
    private val screen = Robolectric.buildActivity(ReactAppCompatScreen::class.java).setup().get().also { host.resume(it) }

    @Test
    fun gaImagePickerTakesAPhotoWithTheAppsCameraAndAnswersItsSize() {
        // The photo's result is read in the signed-in driver's scope.
        StartExample().login(4242L)
        LoginScope.ensureActive()
        host.call("GAImagePicker", "takePhoto", screen.reactTag, """{"needUpload":false,"maxCount":1}""")
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(true, camera.intent.hasExtra("K_CUSTOMIZED_PHOTO_CONFIG"))

        // The camera page hands back the photo it took.
        val photo = File(screen.cacheDir, "shot.jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        host.reactContext.onActivityResult(screen, camera.requestCode, Activity.RESULT_OK,
            Intent().putExtra("K_PICTURE_RESULT", """{"result":[{"originPhoto":"${photo.path}"}]}"""))

        val answer = JsonParser.parseString(host.awaitAnswer(10_000)!!.resolved as String).asJsonObject
        assertEquals(answer.toString(), 1, answer["status"].asInt)
        val image = answer.getAsJsonArray("images").single().asJsonObject
        assertEquals(listOf(40, 30), listOf(image["width"].asInt, image["height"].asInt))
    }

    @Test
    fun gaVideoCaptureAnswersTheVideoTheCapturePageRecorded() {
        host.call("GAVideoCapture", "takeVideo", """{"deliveryOrderId":"A42","minDuration":3,"maxDuration":15}""")
        val capture = shadowOf(screen).nextStartedActivityForResult

        host.reactContext.onActivityResult(screen, capture.requestCode, Activity.RESULT_OK,
            Intent().putExtra("K_VIDEO_RESULT", """{"queryId":"q1","videoFilePath":"/data/v.mp4","durationMills":9000}"""))

        val answer = JsonParser.parseString(host.awaitAnswer()!!.resolved as String).asJsonObject
        assertEquals(answer.toString(), 0, answer["error"].asInt)
        assertEquals("/data/v.mp4", answer.getAsJsonObject("data")["videoFilePath"].asString)
    }
}
