package app.log

import android.util.Log
import app.data.DateRange
import app.data.SdkConfig
import app.services.RetrofitProvider
import backend.ApmRoutes
import backend.DriverServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
class LoganServiceTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun logLinesAreWrittenAndUploadedForTheirDate() {
        val server = ApmRoutes.install(DriverServer().start())
        try {
            val config = SdkConfig.Builder()
                .withCachePath(tmp.newFolder("cache").path)
                .withFilePath(tmp.newFolder("logs").path)
                .withLogLevel(Log.INFO)
                .withUploadUrl(server.url())
                .withRetrofitProvider(object : RetrofitProvider {
                    override fun getRetrofitClient(domain: String) = Retrofit.Builder().baseUrl(domain)
                        .addConverterFactory(GsonConverterFactory.create()).build()
                })
                .build()
            val logan = LoganService()
            LoggerFacade.setDelegate(logan)
            LoggerFacade.init(config)

            LoggerFacade.info("OrderFlow") { "order 42 accepted" }
            LoggerFacade.debug("OrderFlow") { "below the log level" }
            logan.flush()
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            LoggerFacade.sendLog(DateRange().apply { startDate = today; endDate = today })

            val uploads = ApmRoutes.logUploads(server)
            val deadline = System.currentTimeMillis() + 60_000
            while (uploads.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals(1, uploads.size)
            assertEquals(today, uploads[0].headers["filedate"])
            assertTrue(uploads[0].body.contains("|LoganService|OrderFlow| order 42 accepted"))
            assertFalse(uploads[0].body.contains("below the log level"))
        } finally {
            server.close()
        }
    }
}
