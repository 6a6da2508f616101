package app.language

import android.app.Activity
import android.widget.RadioGroup
import androidx.lifecycle.ViewModel
import com.dalveren.foody.driver.my.R

/**
 * The language screen's state: which radio button is checked (the saved language at first), and
 * saving the checked one when the driver applies it.
 */
class LanguageViewModel : ViewModel() {

    private val codeByRadioId = mapOf(
        R.id.rb_en to LanguageManager.ENGLISH,
        R.id.rb_my to LanguageManager.MALAY,
        R.id.rb_zh_cn to LanguageManager.SIMPLIFIED_CHINESE
    )

    var selectedRadioId: Int = codeByRadioId.entries.first { it.value == LanguageManager.getLanguageCode() }.key
        private set

    fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId in codeByRadioId) {
            selectedRadioId = checkedId
        }
    }

    /**
     * Saves the checked language, puts it into the app's and the activity's resources and closes
     * the screen; a language that is already in use changes nothing.
     */
    fun applyLanguage(activity: Activity) {
        val code = codeByRadioId.getValue(selectedRadioId)
        if (code != LanguageManager.getLanguageCode()) {
            LanguageManager.setLanguageCode(code)
            LanguageManager.refreshLocale(activity.applicationContext)
            LanguageManager.refreshLocale(activity)
        }
        activity.finish()
    }
}
