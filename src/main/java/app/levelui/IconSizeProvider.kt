/*
 * Supplies the level scroll view's icon size in pixels, read from a dimension resource on each
 * call.
 */
package app.levelui

import app.AppContextHolder
import com.dalveren.foody.driver.my.R

object IconSizeProvider : () -> Int {
    override fun invoke(): Int {
        return AppContextHolder.getAppContext().resources.getDimensionPixelSize(R.dimen.level_scroll_view_icon_size)
    }
}
