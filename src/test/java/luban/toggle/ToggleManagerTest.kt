package luban.toggle

import app.AppContextHolder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class ToggleManagerTest {

    @Test
    fun aNewToggleConfigTakesEffectAtOnceAndIsSavedOnTheIoPool() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)

        ToggleManager.saveToggleAsync(app) { ToggleConfig().apply { anrEnabled = true } }

        assertTrue(ToggleFlags.anrEnabled)
        val sp = app.getSharedPreferences("apm_sg", 0)
        val deadline = System.currentTimeMillis() + 60_000
        while (!sp.contains("anrEnabled") && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(sp.getBoolean("anrEnabled", false))
    }
}
