package upload2

import app.network6.RetrofitProvider as Retrofits
import retrofit2.Retrofit
import app.services.RetrofitProvider
import app.servicelocator.ServiceLoader
import backend.DriverServer
import backend.GfsRoutes
import com.dalveren.android.upload.service.IUploadService
import com.dalveren.android.upload.service.UploadStrategy
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import upload4.UploadConfig
import java.io.File
import kotlin.random.Random

/** The app's upload service (IUploadService): a file goes over the TCP channel or, as the strategy allows, over HTTP to the file server. */
@RunWith(RobolectricTestRunner::class)
class UploadServiceTest {

    // one server for the class: the service builds its HTTP client once per process, like on a phone
    companion object {
        private val server = DriverServer().start()
        private val retrofits = Retrofits(OkHttpClient())

        @JvmStatic
        @AfterClass
        fun stop() = server.close()
    }

    private fun service(strategy: UploadStrategy): IUploadService {
        val config = UploadConfig.Builder()
            .address(server.url())
            .serverAddress("127.0.0.1:${server.port()}")
            .fileUrlPrefix(server.url() + "file/")
            .retrofitProvider(object : RetrofitProvider {
                override fun getRetrofitClient(domain: String): Retrofit? = retrofits.getRetrofit(domain)
            })
            .strategy(strategy)
            .build()
        return ServiceLoader.getService(IUploadService::class.java)!!.apply { init(config, RuntimeEnvironment.getApplication()) }
    }

    private fun tempFile(): File =
        File.createTempFile("upload", ".bin").apply { deleteOnExit(); writeBytes(Random(3).nextBytes(20_000)) }

    @Test
    fun whenTheTcpChannelFailsTheFileGoesOverHttpAndCanBeFetchedFromItsUrl() {
        val file = tempFile()
        val result = runBlocking { service(UploadStrategy.TCP_THEN_HTTP_RETRY).upload("file://" + file.path) }

        assertEquals(0, result.code)
        assertEquals(file.path, result.path)
        assertArrayEquals(file.readBytes(), GfsRoutes.of(server).files[result.fileName])
        assertEquals(server.url() + "file/" + result.fileName, result.url)
        val fetched = OkHttpClient().newCall(Request.Builder().url(result.url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(file.readBytes(), fetched)
    }

    @Test
    fun tcpOnlyEndsWithTheChannelsErrorAndNoHttpRequest() {
        val seen = server.requests.size
        val result = runBlocking { service(UploadStrategy.TCP_ONLY).upload(tempFile().path) }

        assertEquals(20000 + database.Database2.ERROR_UNAVAILABLE, result.code)
        assertEquals(seen, server.requests.size)
    }

    @Test
    fun aFileThatCantBeReadIsRefusedBeforeAnyUpload() {
        val seen = server.requests.size
        val service = service(UploadStrategy.HTTP_ONLY)
        assertEquals(10001, runBlocking { service.upload("  ") }.code)
        assertEquals(10003, runBlocking { service.upload("/no/such/file") }.code)
        assertEquals(seen, server.requests.size)
    }

    @Test
    fun aFileTheFileServerWontTakeEndsWithItsError() {
        val seen = server.requests.size
        val big = File.createTempFile("upload", ".bin").apply { deleteOnExit(); writeBytes(ByteArray(2 * 1024 * 1024 + 1)) }
        val result = runBlocking { service(UploadStrategy.HTTP_ONLY).upload(big.path) }

        assertEquals(1009, result.code)
        assertEquals(1009, result.task!!.code)
        assertEquals(seen, server.requests.size)
    }
}
