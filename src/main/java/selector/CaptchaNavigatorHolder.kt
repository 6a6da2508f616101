package selector

import com.dalveren.foody.driver.my.R

/**
 * The gallery selector's bottom-bar texts (string resources).
 */
object CaptchaNavigatorHolder {
    val selectedFormat: Int get() = R.string.selector_selected_format
    val selectOne: Int get() = R.string.selector_select_one
    val selectedCount: Int get() = R.string.selector_selected_count
}
