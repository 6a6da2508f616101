package file.upload

import retrofit2.Retrofit
import app.services.RetrofitProvider
import backend.DriverServer
import backend.GfsRoutes
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import upload3.UploadException
import java.io.File
import kotlin.random.Random

/** File upload to the file server: obtain an upload for the file's md5, send its chunk, get its name. */
@RunWith(RobolectricTestRunner::class)
class GfsUploaderTest {

    private val server = DriverServer().start()
    private val retrofits = app.network6.RetrofitProvider(OkHttpClient())
    private val provider = object : RetrofitProvider {
        override fun getRetrofitClient(domain: String): Retrofit? = retrofits.getRetrofit(domain)
    }

    @After
    fun stop() = server.close()

    private fun tempFile(size: Int): File =
        File.createTempFile("upload", ".bin").apply { deleteOnExit(); writeBytes(Random(7).nextBytes(size)) }

    @Test
    fun aFileIsStoredUnderItsMd5AndASecondUploadFindsItThere() {
        val file = tempFile(50_000)
        val uploader = GfsUploader(provider, server.url())

        val first = uploader.upload(UploadInfo(file, userID = 5, token = "t"))
        val stored = GfsRoutes.of(server).files[first.fileName]
        assertArrayEquals(file.readBytes(), stored)

        val again = uploader.upload(UploadInfo(file, userID = 5, token = "t"))
        assertEquals(first.fileName, again.fileName)
        assertEquals(1, GfsRoutes.of(server).files.size)
    }

    @Test
    fun aFileOverTheLimitIsRefusedBeforeAnyRequest() {
        val uploader = GfsUploader(provider, server.url(), maxFileSize = 1_000)
        val e = runCatching { uploader.upload(UploadInfo(tempFile(2_000))) }.exceptionOrNull() as UploadException
        assertEquals(1009, e.code)
        assertTrue(server.requests.isEmpty())
    }
}
