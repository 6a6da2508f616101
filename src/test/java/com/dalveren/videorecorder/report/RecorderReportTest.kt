package com.dalveren.videorecorder.report

import app.tracking3.NetworkModule2
import app.tracking3.TrackingRegistry
import com.dalveren.sz.sztrackingkit.entity.Event
import com.dalveren.videorecorder.report.proto.VideoRecorderEvent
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
import trackingsdk.TrackingSdk
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The recorder's report: an error the recorder wrote into the shared report map goes out as one
 * tracking event (header + recorder body) through the report dispatcher and the tracking client.
 */
@RunWith(RobolectricTestRunner::class)
class RecorderReportTest {

    private val posted = LinkedBlockingQueue<Request>()

    /** The tracking server's side: the client's posts are taken here and answered 200. */
    private val server = Interceptor { chain ->
        posted.add(chain.request())
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ByteArray(0).toResponseBody()).build()
    }

    @Test
    fun recorderErrorIsPostedAsOneTrackingEvent() {
        val client = OkHttpClient.Builder().addInterceptor(server).build()
        TrackingSdk.init(TrackingRegistry.Builder().setNetwork(NetworkModule2 { client }).build())
        val report = SSZVideoRecorderReport.getInstance(RuntimeEnvironment.getApplication())
        report.reportMap.putInteger(14, 2013)
        report.reportMap.putString(13, "makeFaststart failed")
        report.reportMap.putString(13, "moov not found")

        report.reportInteractVideoRecorederEvent()

        val request = posted.poll(10, TimeUnit.SECONDS)
        assertNotNull("no event posted", request)
        assertTrue(request!!.url.encodedPath.endsWith("/dataapi/dataweb/event/reportPB"))
        assertEquals("ssz_tracking", request.header("X-App-Id"))
        val bytes = Buffer().also { request.body!!.writeTo(it) }.readByteArray()
        val event = Wire().parseFrom(bytes, Event::class.java)
        assertEquals(10000, event.header.id)
        val body = Wire().parseFrom(event.body.toByteArray(), VideoRecorderEvent::class.java)
        assertEquals(2013, body.error_code)
        // Messages under key 13 are collected, "|"-separated.
        assertEquals("makeFaststart failed|moov not found", body.error_msg)
    }
}
