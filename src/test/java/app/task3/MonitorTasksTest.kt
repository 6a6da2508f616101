package app.task3

import app.config4.ConfigHolder
import app.config4.ConfigsResponse
import app.support2.GlobalConfig
import backend.ApmRoutes
import backend.DriverServer
import com.dalveren.protocol.action.Errcode
import com.dalveren.hamster.base.apm.base.BaseTask
import java.util.concurrent.atomic.AtomicReference
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import apm.report.ApmReporter
import com.dalveren.foody.driver.apm.ui.ApmMenuActivity
import com.dalveren.hamster.core.R
import com.dalveren.hamster.core.preview.ApmProblemsActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The booted app's monitor (hamster) tasks, started as LuBanInit starts them on the devices the
 * app config samples: a blocked main thread reaches the APM receiver as a lag report.
 */
@RunWith(RobolectricTestRunner::class)
class MonitorTasksTest {

    private val configRef = ConfigHolder.configManager.javaClass.getDeclaredField("cachedConfig")
        .apply { isAccessible = true }.get(ConfigHolder.configManager) as AtomicReference<Any?>
    private val configBefore = configRef.get()

    /** The registry and the config outlive a test: the tasks stop and the config is restored. */
    @After
    fun stopTasks() {
        @Suppress("UNCHECKED_CAST")
        val tasks = TaskRegistry::class.java.getDeclaredField("tasks").apply { isAccessible = true }
            .get(null) as MutableMap<String, BaseTask>
        tasks.values.forEach { it.stop() }
        tasks.clear()
        configRef.set(configBefore)
    }

    private fun startWithSampling(perMille: Int) {
        ConfigHolder.configManager.handleResponse(
            ConfigsResponse(code = Errcode.OK.value, data = "{\"hamsterSampling\":$perMille}")
        )
        TaskRegistry.startSampled(RuntimeEnvironment.getApplication())
    }

    @Test
    fun noTaskRunsOnADeviceTheConfigDoesNotSample() {
        // The app's default config (hamsterSampling 0), as at the start.
        TaskRegistry.startSampled(RuntimeEnvironment.getApplication())
        assertNull(TaskRegistry.getTask("fps"))

        startWithSampling(1000)
        assertTrue(TaskRegistry.checkRunning("fps"))
    }

    @Test
    fun aBlockedMainThreadReachesTheApmReceiverAsALagReport() {
        val server = ApmRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
        try {
            startWithSampling(1000)
            // The test runs on the main thread: while it waits, the main looper runs nothing.
            val lag = { ApmRoutes.crashReports(server).firstOrNull { "aBlockedMainThreadReachesTheApmReceiverAsALagReport" in it && "\"lag\"" in it } }
            val deadline = System.currentTimeMillis() + 60_000
            while (lag() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)

            assertTrue(ApmRoutes.crashReports(server).toString(), lag() != null)
        } finally {
            GlobalConfig.mockUrl = null
            server.close()
        }
    }

    /** Idles the main looper in small steps until [done] holds (each step advances its clock by [step]). */
    private fun idleUntil(step: Duration, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(10)
        }
    }

    @Test
    fun aLowFrameRateIsShownOnTheApmProblemsScreen() {
        // Robolectric's free-running Choreographer draws the next frame at once and moves the clock
        // on: FpsTask's frame callback posts itself again from each frame, so the main looper never
        // goes idle. Paused, a frame comes each 100 ms of the looper's clock: 10 frames a second.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
        startWithSampling(1000)
        val fpsStored = { File(ApmReporter.cachedDir ?: "", "fps").walk().any { it.isFile && it.readText().endsWith("}") } }
        idleUntil(Duration.ofMillis(100)) { ApmReporter.cachedDir != null && fpsStored() }

        // The APM menu's button opens the problems screen.
        val menu = Robolectric.buildActivity(ApmMenuActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.show_apm_problems).performClick()
        val opened = shadowOf(menu).nextStartedActivity
        val problems = Robolectric.buildActivity(ApmProblemsActivity::class.java, opened).setup().get()
        val list = problems.findViewById<RecyclerView>(R.id.rv_problems)
        idleUntil(Duration.ZERO) { list.adapter!!.itemCount > 0 }
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20_000)

        val row = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_problem_type).text.toString() == "fps" }
        assertTrue("no fps problem on the screen", row != null)
        // Its detail page gets the stored sample: a rate of 30 or less.
        row!!.performClick()
        val detail = shadowOf(problems).nextStartedActivity.getStringExtra("DETAIL_INFO")!!
        val fps = Regex("\"fps\":\\s*(\\d+)").find(detail)!!.groupValues[1].toInt()
        assertTrue(detail, fps in 1..30)
    }
}
