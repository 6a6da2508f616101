package com.dalveren.react.host

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Vibrator
import android.widget.TextView
import app.AppContextHolder
import app.cronet.queue.HttpConfig
import app.servicelocator.ServiceLoader
import backend.DriverServer
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.GAVibration
import com.dalveren.foody.driver.react.module.HttpModule
import com.dalveren.foody.driver.react.module.TimePickerModule
import com.dalveren.foody.driver.react.module.ToastModule
import com.dalveren.foody.driver.react.module.ZenbeDexModule
import com.dalveren.react.sdk.activity.BaseReactActivity
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Http, GAToast, TimePicker, Zenbedex and GAVibration, named as DriverRNModuleMap names them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class DriverUtilityModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = ReactJsHost(app, listOf(object : ReactPackage {
        override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(
            HttpModule(context).apply { setName("Http") },
            ToastModule(context).apply { setName("GAToast") },
            TimePickerModule(context).apply { setName("TimePicker") },
            ZenbeDexModule(context).apply { setName("Zenbedex") },
            GAVibration(context).apply { setName("GAVibration") },
        )

        override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }))
    private val server = DriverServer().start()

    init {
        AppContextHolder.init(app)
        MMKV.initialize(app)
    }

    @After
    fun stop() = server.close()

    @Test
    fun httpPostsTheFormWithItsFileAndResolvesTheServersAnswer() {
        ServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        server.route("POST", "/upload") { req, _ ->
            val body = req.bodyText()
            DriverServer.Response.json(200, """{"file":${body.contains("JPEG-BYTES")},"order":${body.contains("A42")}}""")
        }
        val photo = File(app.cacheDir, "proof.jpg").apply { writeText("JPEG-BYTES") }

        host.call("Http", "doPostWithMultiPart", """{"url":"${server.url()}upload","parameters":{"order_id":"A42"},
            "files":[{"name":"photo","file_path":"${android.net.Uri.fromFile(photo)}","media_type":"image/jpeg"}]}""")

        assertEquals("""{"file":true,"order":true}""", host.awaitAnswer()!!.resolved)
    }

    @Test
    fun gaToastShowsTheMessage() {
        assertEquals(1, host.call("GAToast", "showToast", """{"message":"Order accepted","iconType":"success"}""").resolved)

        assertEquals("Order accepted", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text)
    }

    @Test
    fun timePickerShowsTheDialogAndResolvesThePickedTime() {
        val activity = Robolectric.buildActivity(BaseReactActivity::class.java).setup().get()
        host.resume(activity)

        host.call("TimePicker", "show", 1, """{"hourOfDay":9,"minute":30,"is24Hour":true}""")
        host.awaitAnswer(300)
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(18, 45)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals("""{"hourOfDay":18,"minute":45,"isCancelled":false}""", host.awaitAnswer()!!.resolved)
    }

    @Test
    fun zenbedexAnswersAnEmptyBlackbox() {
        assertEquals("""{"error":0,"data":"","errorMessage":""}""", host.call("Zenbedex", "getBlackbox").resolved)
    }

    @Test
    fun gaVibrationVibratesForTheGivenSeconds() {
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        host.call("GAVibration", "vibrate", 3)

        assertTrue(shadowOf(vibrator).isVibrating)
        assertEquals(3000L, shadowOf(vibrator).milliseconds)
    }
}
