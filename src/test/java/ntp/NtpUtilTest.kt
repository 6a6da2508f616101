package ntp

import android.os.SystemClock
import backend.DriverServer
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.math.abs

/** Time sync: the app's clock follows the server's timestamp once a sync has finished. */
@RunWith(RobolectricTestRunner::class)
class NtpUtilTest {

    private val server = DriverServer().start()

    @Before
    fun init() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() = server.close()

    private fun serverTimestamp(): Long {
        val body = OkHttpClient().newCall(Request.Builder().url(server.url() + "api/driver/timestamp").build())
            .execute().body!!.string()
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["timestamp"].asString.toLong()
    }

    @Test
    fun afterASyncTheRealTimestampIsTheServerTime() {
        server.clockOffsetMs = 3_600_000L
        assertTrue(NtpUtil.startSync())
        SystemClock.sleep(40)
        NtpUtil.finishSync(serverTimestamp())

        assertTrue(NtpUtil.hasBeenSynced())
        assertTrue(abs(NtpUtil.realTimestamp - (System.currentTimeMillis() + 3_600_000L)) < 2_000L)
    }

    @Test
    fun aRoundTripOfASecondOrMoreIsRejected() {
        NtpUtil.resetSyncRecord()
        NtpUtil.startSync()
        SystemClock.sleep(1_500)
        NtpUtil.finishSync(serverTimestamp())
        assertFalse(NtpUtil.hasBeenSynced())
    }
}
