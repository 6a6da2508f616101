package com.dalveren.react.host

import android.app.Activity
import android.graphics.Bitmap
import android.util.Base64
import app.login.LoginRepository
import app.support2.GlobalConfig
import backend.CheckInRoutes
import backend.DriverServer
import backend.GfsRoutes
import com.dalveren.react.sdk.activity.BaseReactActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File

/** Order-work modules of the app's package list: receipt and photo uploads reach the server stand-in; a page JS pushed for a result returns it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class OrderModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = CheckInRoutes.install(DriverServer().start())
    private val host: ReactJsHost

    init {
        GlobalConfig.mockUrl = server.url()
        LoginRepository.saveLoginToken("tob-3", 77L)
        host = appReactHost()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    @Test
    fun uploaderSendsTheReceiptPhotoToTheMediaServer() {
        val receipt = File(app.cacheDir, "receipt.jpg").apply { writeBytes(jpeg()) }

        host.call("Uploader", "upload", """{"path":"${receipt.path}"}""")

        val answer = host.awaitAnswer(20_000)!!.resolved as String
        assertTrue(answer, GfsRoutes.of(server).files.values.any { it.contentEquals(receipt.readBytes()) })
        assertEquals(answer, 0, JsonParser.parseString(answer).asJsonObject["code"].asInt)
    }

    @Test
    fun foodyMmcUploadSendsABase64ImageAndAnswersItsId() {
        val image = jpeg()

        host.call("FoodyMMCUploadSDKModule", "uploadBase64ImageToMMS",
            """{"base64String":"${Base64.encodeToString(image, Base64.NO_WRAP)}","mmsBizId":4502}""")

        val answer = JsonParser.parseString(host.awaitAnswer(20_000)!!.resolved as String).asJsonObject
        assertTrue(answer.toString(), answer.has("imageId"))
        assertTrue(GfsRoutes.of(server).files.values.any { it.contentEquals(image) })
    }

    @Test
    fun foodyMmcUploadAnswersWithoutAnIdWhenTheStringIsNotBase64() {
        host.call("FoodyMMCUploadSDKModule", "uploadBase64ImageToMMS", """{"base64String":"not base64!","mmsBizId":4502}""")

        val answer = JsonParser.parseString(host.awaitAnswer(20_000)!!.resolved as String).asJsonObject
        assertFalse(answer.toString(), answer.has("imageId"))
    }

    @Test
    fun gaNavigatorPopWithResultClosesThePageWithJsData() {
        val page = Robolectric.buildActivity(BaseReactActivity::class.java).setup().get()
        host.resume(page)

        host.call("GANavigator", "popWithResult", page.reactTag, Activity.RESULT_OK, """{"orderId":"A42"}""", false)

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("""{"orderId":"A42"}""", shadowOf(page).resultIntent.getStringExtra("PushForResultPlugin_Response"))
    }

    @Test
    fun checkInChecksTheDriverOutOnTheServer() {
        CheckInRoutes.status(server).addProperty("check_in_status", 2)

        host.call("CheckIn", "checkOut")

        assertEquals(true, host.awaitAnswer(10_000)!!.resolved)
        assertEquals(1, CheckInRoutes.status(server)["check_in_status"].asInt)
    }
}
