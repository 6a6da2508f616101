/*
 * Clickable text span tied to a ToggleableTextView, drawn in the view's toggle color with no
 * underline or background, whose click calls toggle2 on that view.
 */
package widget.toggle

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView

class ToggleSpan(val toggleView: ToggleableTextView) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link styling first, and the lines after it replace that color
        // and underline.
        super.updateDrawState(ds)
        ds.color = toggleView.toggleTextColor
        ds.bgColor = Color.TRANSPARENT
        ds.isUnderlineText = false
    }


    override fun onClick(widget: View) {
        toggleView.toggle2()
    }
}
