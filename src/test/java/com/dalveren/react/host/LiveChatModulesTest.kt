package com.dalveren.react.host

import action2.TestCoreLink.waitFor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.login.LoginRepository
import app.livechat2.ChatBotManager
import app.media.db.MediaSqlHelper
import backend.DriverServer
import backend.ProfileRoutes
import com.dalveren.foody.driver.gallery.PhotoPickerActivity
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.livechat.calretia.sql.MediaInfoEntity
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLooper
import router.init.RouterInitTask
import start.StartExample

/**
 * The live chat's RN modules (ReactPackageProvider): GAMediaSelect uploads a picked video and tells JS its progress
 * through RCTDeviceEventEmitter; GACSLiveChat gets the driver's chat token and opens the feedback page. The app
 * starts with the env switch's mock URL stored, as the live chat start takes its token URL then.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class LiveChatModulesTest {
    companion object {
        // The live chat start keeps the token URL of the first start (its services register once a process).
        val server: DriverServer by lazy { ProfileRoutes.install(DriverServer().start()) }
    }

    private fun startApp(): android.app.Application {
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toString())
        MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).edit().putString("url_mock", server.url()).commit()
        return RuntimeEnvironment.getApplication()
    }

    @Test
    fun gaMediaSelectUploadsThePickedVideoAndTellsJsWhereItIs() {
        val app = startApp()
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(3000) { (it % 7).toByte() }) }
        val cover = File(app.cacheDir, "clip.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The video as the media picker stores it.
        MediaSqlHelper.getInstance(app).insert(MediaInfoEntity(id = "m1", type = 2, width = 720, height = 1280,
            videoFilePath = video.path, videoCoverFilePath = cover.path, videoDuration = 9))
        val js = JsEvents(app)
        val host = ReactJsHost(app, checkNotNull(ReactSDK.forkReactRuntime("main")).reactPackages, js.context)
        host.resume(Robolectric.buildActivity(ReactScreen::class.java).setup().get())

        assertEquals(0, json(host.call("GAMediaSelect", "mediaStartListeningForUploadProgress", 11, "{}").resolved)["error"].asInt)
        host.call("GAMediaSelect", "mediaStartUploadWithId", 11,
            """{"id":"m1","bizIdForUpload":4502,"tokenForUpload":"{\"img_ids\":[],\"services\":[{\"token\":\"t1\"}],\"expire\":0}"}""")

        val done = awaitEvent(js) { it["status"].asInt == 5 }
        assertEquals("m1", done["id"].asString)
        assertArrayEquals(video.readBytes(), fetch(done["videoUrl"].asString))
        val status = json(host.call("GAMediaSelect", "mediaGetStatusWithId", 11, """{"id":"m1"}""").resolved)["data"].asJsonObject
        assertEquals(5, status["status"].asInt)
        assertEquals(done["videoCoverUrl"].asString, status["videoCoverUrl"].asString)
    }

    @Test
    fun gaMediaSelectPicksAPictureInThePhotoSelectorAndHandsJsItsMedia() {
        val app = startApp()
        waitFor { ChatBotManager.getInstance().started }
        // At a login live chat gets its media selector (LiveChatLauncher).
        StartExample().login(4242L)
        RouterInitTask().run()
        val js = JsEvents(app)
        val host = ReactJsHost(app, checkNotNull(ReactSDK.forkReactRuntime("main")).reactPackages, js.context)
        val screen = Robolectric.buildActivity(ReactScreen::class.java).setup().get()
        host.resume(screen)

        host.call("GAMediaSelect", "mediaSelect", 11, """{"mediaType":1,"maxSelectCount":1}""")
        var opened: ShadowActivity.IntentForResult? = null
        waitFor { opened = opened ?: shadowOf(screen).nextStartedActivityForResult; opened != null }
        val selector = checkNotNull(opened)
        assertEquals(PhotoPickerActivity::class.java.name, selector.intent.component?.className)
        // The driver picks a photo in the selector (the system picker under it, see PhotoPickerActivityTest).
        val photo = Uri.parse("content://com.example.gallery/photos/7")
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(byteArrayOf(4, 5, 6)) }
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, selector.intent).setup().get()
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        waitFor { picker.isFinishing }
        host.reactContext.onActivityResult(screen, selector.requestCode, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val answer = json(checkNotNull(host.awaitAnswer(60_000)).resolved)
        assertEquals(0, answer["error"].asInt)
        val media = answer["data"].asJsonArray.single().asJsonObject
        assertEquals(1, media["type"].asInt)
        assertArrayEquals(byteArrayOf(4, 5, 6), File(media["imageFilePath"].asString).readBytes())
        // Stored for mediaStartUploadWithId under its id.
        assertEquals(0, json(host.call("GAMediaSelect", "mediaGetStatusWithId", 11, """{"id":"${media["id"].asString}"}""").resolved)["error"].asInt)
    }

    @Test
    fun gaCsLiveChatGetsTheDriversTokenAndOpensTheFeedbackPage() {
        val app = startApp()
        LoginRepository.saveLoginToken("tok-42", 42L)
        (server.state[ProfileRoutes.PROFILE] as JsonObject).addProperty("id", "42")
        server.route("GET", "/api/driver/customer-service/chat/token") { _, _ -> DriverServer.ok(JsonObject().apply {
            addProperty("access_token", "chat-abc"); addProperty("max_ttl", 3600); addProperty("no_visit_ttl", 600)
            addProperty("chatbot_user_id", "bot-42") }) }
        val host = appReactHost()

        host.call("GACSLiveChat", "liveChatGetToken", "{}")
        val token = json(checkNotNull(host.awaitAnswer(10_000)).resolved)
        assertEquals(0, token["error"].asInt)
        assertEquals("chat-abc", token["response"].asJsonObject["data"].asJsonObject["access_token"].asString)

        host.call("GACSLiveChat", "liveChatFeedbackShow", """{"show":true,"url":"https://help.example.test/csat?id=7"}""")
        val page = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(DriverHybridActivity::class.java.name, page.component?.className)
        assertEquals("https://help.example.test/csat?id=7", page.getStringExtra("url"))
    }

    private fun json(answer: Any?): JsonObject = JsonParser.parseString(answer as String).asJsonObject

    private fun fetch(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    private fun awaitEvent(js: JsEvents, match: (JsonObject) -> Boolean): JsonObject {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            js.events.filter { it.first == "MEDIA_SELECT_UPLOAD_PROGRESS_EVENT" }
                .map { JsonParser.parseString(it.second as String).asJsonObject }.firstOrNull(match)?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        throw AssertionError("no such upload event: ${js.events}")
    }
}
