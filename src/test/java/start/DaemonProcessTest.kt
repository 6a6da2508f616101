package start

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Started as the push daemon's process, the app runs MainInitTaskProvider's list (InitManagerProxy's "daemon") and not the main one. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartExample.DaemonProcess::class])
class DaemonProcessTest {

    /**
     * Robolectric ends with the app's onTerminate (never called on a device), which destroys the router in
     * every process, and RouterService.destory() does not set the router up first: here it is set up as a
     * first route from this process would.
     */
    @After
    fun routerForOnTerminate() {
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theDaemonProcessRunsItsOwnInitTasks() {
        val ran = StartExample().initTasks().map { it.name }

        // Attach stage, then the application stage, as MainInitTaskProvider lists them (AppInitTask is "CrashlyticsInitTask").
        assertEquals(
            listOf("LoggerInitTask", "LanguageInitTask", "CrashlyticsInitTask", "SubProcessTraceIdInitTask",
                "NetworkInitTask", "HttpDnsInitTask", "PushDaemonInitTask"),
            ran,
        )
    }
}
