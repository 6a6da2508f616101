/*
 * Supplies the level scroll view's text size in pixels, looked up from resources again on every
 * call.
 */
package app.levelui

import app.AppContextHolder
import com.dalveren.foody.driver.my.R

object LevelTextSizeProvider : () -> Int {
    override fun invoke(): Int {
        return AppContextHolder.getAppContext().resources.getDimensionPixelSize(R.dimen.level_scroll_view_level_text_size)
    }
}
