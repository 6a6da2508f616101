package com.dalveren.react.host

import app.tracking3.NetworkModule2
import app.tracking3.TrackingRegistry
import app.tracking5.SZTracker
import com.dalveren.sz.sztrackingkit.entity.Event
import com.squareup.wire.Wire
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import trackingsdk.TrackingSdk
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The performance events JS hands the app's tracker (GAShopeeBITrackerV2): an event is taken and answered with
 * code 0; one the tracker can't read is answered with code 1, never rejected. The media SDK's tracking events
 * (SSZRNTrackingEventModule) go to the SZ tracking server as one event each.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class TrackingModulesTest {
    @Test
    fun gaShopeeBiTrackerTakesAPerformanceEventAndAnswersAnUnreadableOne() {
        val host = appReactHost()

        assertEquals("""{"code":0}""", host.call("GAShopeeBITrackerV2", "trackPerformanceEvent",
            """{"subtype":3,"payload":{"page":"order_detail","cost":420},"sampleRate":100}""").resolved)

        val answer = host.call("GAShopeeBITrackerV2", "trackPerformanceEvent", """{"payload":{"page":"order_detail"}}""").resolved as String
        assertTrue(answer, answer.startsWith("""{"code":1,"message":"Unable to parse request"""))
    }

    @Test
    fun sszTrackingEventReachesTheTrackingServer() {
        // The SZ tracking server's side: the tracking client's posts are taken here and answered 200.
        val posted = LinkedBlockingQueue<Request>()
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            posted.add(chain.request())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ByteArray(0).toResponseBody()).build()
        }).build()
        TrackingSdk.init(TrackingRegistry.Builder().setNetwork(NetworkModule2 { client }).build())
        SZTracker.init(RuntimeEnvironment.getApplication())
        val host = appReactHost()

        host.call("SSZRNTrackingEventModule", "addTrackingEvent",
            """{"count":7,"index":1203,"timestamp":1765900000000,"label":"video_upload_done"}""")

        val request = posted.poll(60, TimeUnit.SECONDS)
        assertNotNull("no event posted", request)
        assertTrue(request!!.url.encodedPath.endsWith("/dataapi/dataweb/event/reportPB"))
        val event = Wire().parseFrom(Buffer().also { request.body!!.writeTo(it) }.readByteArray(), Event::class.java)
        assertEquals(1203 to 7, event.header.id to event.header.scene_id)
        assertEquals(1765900000000L, event.header.timestamp)
        assertEquals("video_upload_done", event.body.utf8())
    }
}
