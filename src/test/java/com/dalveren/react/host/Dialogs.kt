package com.dalveren.react.host

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app's dialog showing now, once it shows. */
internal fun awaitDialog(): Dialog {
    val deadline = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < deadline) {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            // The app's dialog buttons drop taps that come within 600 ms of the clock's start.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            return it
        }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
    throw AssertionError("no dialog shown")
}

/** The view under this one that shows [text]. */
internal fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** The driver taps [text] on [dialog]. */
internal fun tap(dialog: Dialog, text: String) {
    // The row or button around the text takes the tap.
    var target: View = checkNotNull(dialog.window!!.decorView.withText(text)) { "no \"$text\" on the dialog" }
    while (!target.hasOnClickListeners()) target = target.parent as View
    target.performClick()
    ShadowLooper.idleMainLooper()
}
