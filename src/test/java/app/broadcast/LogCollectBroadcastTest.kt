package app.broadcast

import android.os.Looper
import app.data.DateRange
import app.log.LoggerFacade
import backend.ApmRoutes
import backend.DriverServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The booted app's log job: LoggerInitTask (the start's attach stage) set up the Logan logger and
 * registered LogBroadcastReceiver; a log-collect request (as the log push or the About page sends
 * it) uploads the day's log file to the server the upload URL names.
 */
@RunWith(RobolectricTestRunner::class)
class LogCollectBroadcastTest {

    @Test
    fun aLogCollectRequestUploadsTheDaysLogWrittenSinceTheStart() {
        val server = ApmRoutes.install(DriverServer().start())
        try {
            LogBroadcaster.sendLogUpdateUrl(server.url())
            shadowOf(Looper.getMainLooper()).idle()
            LoggerFacade.info("OrderFlow") { "order 42 picked up" }

            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            LogBroadcaster.sendLogCollect(DateRange().apply { startDate = today; endDate = today })
            shadowOf(Looper.getMainLooper()).idle()

            val uploads = ApmRoutes.logUploads(server)
            val deadline = System.currentTimeMillis() + 60_000
            while (uploads.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals(1, uploads.size)
            assertEquals(today, uploads[0].headers["filedate"])
            assertTrue(uploads[0].body.contains("|LoganService|OrderFlow| order 42 picked up"))
        } finally {
            server.close()
        }
    }
}
