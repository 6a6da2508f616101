package app.audio.mixer

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RetryPolicyTest {
    private val config = object : RetryPolicy.RetryConfig {
        override fun getRetryDelaySeconds() = 2
        override fun getRetryLimit() = 3
    }

    private fun info(error: IOException, count: Int) = LoadErrorHandlingPolicy.LoadErrorInfo(
        LoadEventInfo(0, DataSpec(Uri.parse("http://127.0.0.1/a.mp4")), 0),
        MediaLoadData(C.DATA_TYPE_MEDIA), error, count)

    @Test
    fun retriesUntilTheLimitThenGivesUp() {
        val policy = RetryPolicy(config)
        assertEquals(2000L, policy.getRetryDelayMsFor(info(IOException("reset"), 1)))
        assertEquals(C.TIME_UNSET, policy.getRetryDelayMsFor(info(IOException("reset"), 4)))
        assertEquals(C.TIME_UNSET, policy.getRetryDelayMsFor(info(FileNotFoundException("gone"), 1)))
        assertEquals(4, policy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA))
        assertEquals(6, RetryPolicy(null).getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE))
    }
}
