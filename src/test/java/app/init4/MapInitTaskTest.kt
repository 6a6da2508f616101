package app.init4

import android.content.pm.PackageInfo
import app.AppContextHolder
import app.support2.GlobalConfig
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapInitTaskTest {

    @Test
    fun aPickedNavigationAppThatIsGoneIsClearedAndAnInstalledOneKept() {
        val app = RuntimeEnvironment.getApplication()
        // As DriverApplication does on attach: MMKV first, GlobalConfig's store lives in it.
        MMKV.initialize(app)
        AppContextHolder.init(app)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.waze" })

        GlobalConfig.setSelectedMaps("com.waze")
        MapInitTask.run()
        assertEquals("com.waze", GlobalConfig.getSelectedMaps())

        GlobalConfig.setSelectedMaps("com.google.android.apps.maps")
        MapInitTask.run()
        assertEquals("", GlobalConfig.getSelectedMaps())
    }
}
