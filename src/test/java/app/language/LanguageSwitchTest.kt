package app.language

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.AppContextHolder
import app.databinding.LanguageSettingBinding
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.setting.LanguageActivity
import com.tencent.mmkv.MMKV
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
    fun languageScreenSavesTheCheckedLanguageAndPutsItIntoTheResources() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        // The screen's binding comes through DataBindingUtil from its layout.
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val binding = DataBindingUtil.getBinding<LanguageSettingBinding>(content)!!
        binding.executePendingBindings()

        // Apply sits at the title bar's end, apart from the page's title at its start.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val apply = binding.baseTitleBar!!.tvTitle
        assertEquals(activity.getString(R.string.screens_apply), apply.text.toString())
        assertTrue(apply.isShown && apply.left > binding.baseTitleBar!!.toolbar.width / 2)

        binding.malayButton.performClick()
        apply.performClick()

        assertEquals(LanguageManager.MALAY, LanguageManager.instance.getLanguageCode())
        assertEquals(Locale("ms", "MY"), activity.resources.configuration.locales.get(0))
        assertEquals(R.id.rb_my, LanguageViewModel().selectedRadioId)
        assertTrue(activity.isFinishing)
    }
}
