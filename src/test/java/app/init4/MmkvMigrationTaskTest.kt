package app.init4

import app.AppContextHolder
import com.tencent.mmkv.MMKV
import kv.cache.PreferencesCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class MmkvMigrationTaskTest {

    @Test
    fun anOldPreferencesFileMovesIntoMmkvAndIsDeleted() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContextHolder.init(app)
        app.getSharedPreferences("Login", 0).edit().putString("phone", "60123456789").commit()
        val xml = File(app.cacheDir.parent, "shared_prefs/Login.xml")
        check(xml.exists()) { "no preferences file at $xml" }

        MmkvMigrationTask().run()

        assertEquals("60123456789", PreferencesCache.getPreferences("Login").getString("phone", null))
        assertFalse(xml.exists())
    }
}
