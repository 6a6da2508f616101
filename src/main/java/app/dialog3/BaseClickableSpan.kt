package app.dialog3

import android.text.style.ClickableSpan
import android.view.View

/**
 * The app's clickable span: subclasses handle the click; a subclass that calls super first gets
 * nothing extra done here.
 */
open class BaseClickableSpan : ClickableSpan() {
    override fun onClick(widget: View) {
    }
}
