package com.dalveren.hamster.core.preview

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apm.report.ApmReporter
import com.dalveren.hamster.core.R
import monitor.core.MonitorHub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApmProblemsActivityTest {

    @Test
    fun listsTheCollectedProblemsNewestFirst() {
        val app = RuntimeEnvironment.getApplication()
        MonitorHub.appContext = app
        val root = File(app.cacheDir, "HamsterApm-test")
        File(root, "block/issue7").mkdirs()
        File(root, "block/issue7/100_block.txt").apply {
            writeText("block 1200ms\nStack:\n  at MainActivity.onResume")
            setLastModified(1_000_000)
        }
        File(root, "crash/issue9").mkdirs()
        File(root, "crash/issue9/200_crash.txt").apply {
            writeText("java.lang.IllegalStateException\ncontent\n  at OrderRepo.load")
            setLastModified(2_000_000)
        }
        ApmReporter.cachedDir = root.path

        val activity = Robolectric.buildActivity(ApmProblemsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_problems)
        val deadline = System.currentTimeMillis() + 60_000
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("--- issue9|crash ---", first.findViewById<TextView>(R.id.tv_problem_title).text.toString())
        assertEquals("crash", first.findViewById<TextView>(R.id.tv_problem_type).text.toString())
        assertEquals("  at OrderRepo.load\n", first.findViewById<TextView>(R.id.tv_problem_preview).text.toString())
    }
}
