/*
 * Screen side the presenter drives: player container, panel visibility, focus and teardown.
 */
package app.magic

import android.widget.FrameLayout

interface MagicEffectView {
    /**
     * The layout container.
     */
    val container: FrameLayout?

    fun showPanel()
    fun hidePanel()
    fun onWindowFocusChanged(hasFocus: Boolean)
    fun release()
}
