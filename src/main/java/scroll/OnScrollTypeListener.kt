package scroll

import com.dalveren.foody.driver.im.helper.ScrollType

/** Told when a list's scrolling reaches one of its edges. */
interface OnScrollTypeListener {
    fun onScrollTypeChange(type: ScrollType)
}
