package app.init4

import app.AppContextHolder
import app.base2.BaseActivity2
import app.language.LanguageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageInitTaskTest {

    @Test
    fun afterTheTaskAnActivityOpensInTheChosenLanguage() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        LanguageManager.setLanguageCode(LanguageManager.MALAY)

        LanguageInitTask.run()
        val activity = Robolectric.buildActivity(BaseActivity2::class.java).setup().get()

        assertEquals(Locale("ms", "MY"), activity.resources.configuration.locales.get(0))
    }
}
