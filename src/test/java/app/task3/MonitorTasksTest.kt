package app.task3

import app.config4.ConfigHolder
import app.config4.ConfigsResponse
import app.support2.GlobalConfig
import backend.ApmRoutes
import backend.DriverServer
import com.dalveren.protocol.action.Errcode
import com.dalveren.hamster.base.apm.base.BaseTask
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
            val deadline = System.currentTimeMillis() + 15_000
            while (lag() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)

            assertTrue(ApmRoutes.crashReports(server).toString(), lag() != null)
        } finally {
            GlobalConfig.mockUrl = null
            server.close()
        }
    }
}
