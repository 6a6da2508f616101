package com.dalveren.foody.driver.filecache

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.AppContextHolder
import app.filecache2.FileCacheService2
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.test.DriverTestActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug file cache page: opened from the test entrance, its trigger writes a file into the real file cache. */
@RunWith(RobolectricTestRunner::class)
class FileCacheTestActivityTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @Test
    fun opensFromTheTestEntranceAndTriggerAWritesANewFileIntoCacheA() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // The start's Luban init does this in the app; a repeat call is ignored.
        FileCacheService2.init(app, Dispatchers.IO)
        Robolectric.buildActivity(DriverTestActivity::class.java).setup().get()
            .findViewById<View>(R.id.btn_file_cache).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(FileCacheTestActivity::class.java.name, next.component?.className)
        val page = Robolectric.buildActivity(FileCacheTestActivity::class.java, next).setup().get()
        val preview = page.findViewById<TextView>(R.id.file_text_preview)
        // The five caches are fetched and dumped first.
        waitFor { preview.text.contains("e -> ") }

        page.findViewById<View>(R.id.trigger_a).performClick()
        val line = Regex("""\[A\.txt] \((\d{4}-\d{2}-\d{2}_[\d-]+)\)""")
        waitFor { line.containsMatchIn(preview.text) }
        val written = line.find(preview.text)!!.groupValues[1]
        assertEquals(written, File(FileCacheService.fetch("a").toFile(), "A.txt").readText())
    }
}
