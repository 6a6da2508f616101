package app.language

import android.app.Activity
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageSwitchTest {

    @Test
    fun checkedLanguageIsSavedAndPutIntoTheResources() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val model = LanguageViewModel()
        assertEquals(R.id.rb_en, model.selectedRadioId)

        model.onCheckedChanged(null, R.id.rb_my)
        model.applyLanguage(activity)

        assertEquals(LanguageManager.MALAY, LanguageManager.instance.getLanguageCode())
        assertEquals(Locale("ms", "MY"), activity.resources.configuration.locales.get(0))
        assertEquals(R.id.rb_my, LanguageViewModel().selectedRadioId)
        assertTrue(activity.isFinishing)
    }
}
