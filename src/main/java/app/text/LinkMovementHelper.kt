package app.text

import android.text.method.LinkMovementMethod

/** The movement method of a text view whose links are tapped (Android's [LinkMovementMethod]). */
open class LinkMovementHelper : LinkMovementMethod()
