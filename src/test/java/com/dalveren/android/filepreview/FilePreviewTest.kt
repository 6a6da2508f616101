package com.dalveren.android.filepreview

import android.os.Bundle
import android.os.Looper
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.AppContextHolder
import app.filepreview.FilePreviewLauncher
import app.preview.UnsupportedPreviewView
import backend.DriverServer
import com.dalveren.foody.driver.R
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.utils.DownloadUtils
import java.io.File
import java.io.IOException
import java.io.InputStream

/** The file preview job: a file handed to the launcher (GAFilePreview, a web page's previewFile) is downloaded and previewed. */
@RunWith(RobolectricTestRunner::class)
class FilePreviewTest {

    @Test
    fun aDownloadedFileOfAnUnsupportedTypeShowsItsNameAndSize() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val data = "an opendocument text".toByteArray()
        val server = DriverServer().start()
        try {
            server.route("GET", "/files/terms.odt") { _, _ -> DriverServer.Response.bytes(data, "application/vnd.oasis.opendocument.text") }
            val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            FilePreviewLauncher(caller) { OkHttpClient.Builder() }.open(server.url() + "files/terms.odt", "Terms", null)
            val intent = shadowOf(caller).nextStartedActivity
            val page = Robolectric.buildActivity(FoodyFilePreviewActivity::class.java, intent).setup().get()

            val content = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            val deadline = System.currentTimeMillis() + 60_000
            while (content.getChildAt(0) !is UnsupportedPreviewView && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }

            val preview = content.getChildAt(0) as UnsupportedPreviewView
            assertEquals("Terms", page.title)
            assertEquals("terms.odt", preview.findViewById<TextView>(R.id.file_name).text.toString())
            assertEquals(Formatter.formatFileSize(page, data.size.toLong()), preview.findViewById<TextView>(R.id.file_size).text.toString())
        } finally {
            server.close()
        }
    }

    @Test
    fun aDownloadThatCannotConnectShowsTheLinkInstead() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The file's server is down: its port takes no connection.
        val server = DriverServer().start()
        val url = server.url() + "files/terms.odt"
        server.close()
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FilePreviewLauncher(caller) { OkHttpClient.Builder() }.open(url, "Terms", null)
        val page = Robolectric.buildActivity(FoodyFilePreviewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        val content = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val deadline = System.currentTimeMillis() + 60_000
        while (content.getChildAt(0) !is UnsupportedPreviewView && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val preview = content.getChildAt(0) as UnsupportedPreviewView
        assertEquals(url, preview.findViewById<TextView>(R.id.file_name).text.toString())
    }

    @Test
    fun aPageRestoredWithoutItsViewModelDownloadsTheFileAgain() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val server = DriverServer().start()
        try {
            server.route("GET", "/files/terms.odt") { _, _ -> DriverServer.Response.bytes("text".toByteArray(), "application/vnd.oasis.opendocument.text") }
            val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            FilePreviewLauncher(caller) { OkHttpClient.Builder() }.open(server.url() + "files/terms.odt", "Terms", null)
            // Restored from saved state after the process was killed, so its view model is new.
            val page = Robolectric.buildActivity(FoodyFilePreviewActivity::class.java, shadowOf(caller).nextStartedActivity).setup(Bundle()).get()

            val content = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            val deadline = System.currentTimeMillis() + 60_000
            while (content.getChildAt(0) !is UnsupportedPreviewView && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }

            assertTrue(content.getChildAt(0) is UnsupportedPreviewView)
        } finally {
            server.close()
        }
    }

    @Test
    fun aDownloadCutOffHalfwayLeavesNoFileBehind() {
        val target = File(RuntimeEnvironment.getApplication().cacheDir, "terms.odt")
        // The connection drops after 10 of the file's 100 bytes.
        val cut = object : InputStream() {
            var sent = 0
            override fun read(): Int = if (sent++ < 10) 'x'.code else throw IOException("connection reset")
        }

        assertNull(DownloadUtils.saveToFile(cut.source().buffer().asResponseBody(null, 100), target.path))
        assertFalse(target.exists())
    }
}
