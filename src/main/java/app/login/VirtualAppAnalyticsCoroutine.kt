/*
 * Sets the Firebase user property is_on_virtualapp to VirtualAppDetector's verdict, stored as the
 * text true or false.
 */
package app.login

import app.AppContextHolder
import app.device5.VirtualAppDetector
import com.google.firebase.analytics.FirebaseAnalytics

private fun virtualAppAnalytics() {
    val ctx = AppContextHolder.context
    FirebaseAnalytics.getInstance(ctx).setUserProperty("is_on_virtualapp", VirtualAppDetector.isVirtualApp(ctx).toString())
}
