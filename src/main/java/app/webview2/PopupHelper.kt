package app.webview2

import renreren.launcher.ResIdsI
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow

/**
 * Generic Popup Window Helper Class
 *
 * @param contentView content view of the PopupWindow
 * @param width the popup's width
 * @param height the popup's height
 * @param isCancellable describes whether the popup is cancellable
 */

class PopupHelper(
    private val contentView: View,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    isCancellable: Boolean = false,
) {

    private var animationStyle: Int = ResIdsI.secondResId

    lateinit var popup: PopupWindow

    init {
        popup = PopupWindow(contentView, width, height, isCancellable)
    }

    fun showAtAnchor(anchor: View?, withAnimation: Boolean = true) {
        // A null anchor, or one without a context, shows nothing and reports nothing.
        if (anchor == null || anchor.context == null) return

        // Posted so the check and the show run after pending layout, once the anchor may be
        // attached.
        anchor.post {
            // Showing against a view with no window token would throw, so a detached anchor is
            // skipped.
            if (anchor.windowToken != null) {
                if (withAnimation) {
                    popup.animationStyle = animationStyle
                }
                popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
                hideKeyboard()
            }
        }
    }

    private fun hideKeyboard() {
        val imm = contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(contentView.windowToken, 0)
    }
}
