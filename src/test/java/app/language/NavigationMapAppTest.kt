package app.language

import app.AppContextHolder
import app.support2.GlobalConfig
import com.dalveren.foody.driver.setting.NavigationSettingsActivity.NavigationOption
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationMapAppTest {

    @Test
    fun chosenMapAppIsSavedForTheNavigatorAndReadBack() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // The preferences are cached for the process, so another test's choice is cleared first.
        GlobalConfig.instance.selectedMaps = ""
        val model = MapAppViewModel()
        assertNull(model.selectedOption.value)

        model.onOptionSelected(NavigationOption.WAZE)
        model.saveMapApp()

        assertEquals("com.waze", GlobalConfig.instance.selectedMaps)
        assertEquals(NavigationOption.WAZE, MapAppViewModel().selectedOption.value)
    }
}
