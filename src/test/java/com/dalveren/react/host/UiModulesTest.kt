package com.dalveren.react.host

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ForegroundTracker
import app.dialog3.ProgressDialog
import app.login.LoginScope
import com.dalveren.foody.driver.widgets.ReactViewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Dialog modules of the app's package list: JS opens the app's own dialogs on the screen in front and gets the driver's choice. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class UiModulesTest {
    private val host = appReactHost()
    private val activity = Robolectric.buildActivity(ReactScreen::class.java).setup().get().also { host.resume(it) }

    private fun awaitDialog(): Dialog {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                // The app's dialog buttons drop taps that come within 600 ms of the clock's start.
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
                return it
            }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        throw AssertionError("no dialog shown")
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun tap(dialog: Dialog, text: String) {
        // The row or button around the text takes the tap.
        var target: View = checkNotNull(dialog.window!!.decorView.withText(text)) { "no \"$text\" on the dialog" }
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun gaDialogAsksAndAnswersTheDriversChoice() {
        host.call("GADialog", "showPopup", 1, """{"title":"Leave the queue?","content":"You lose your place","okText":"Leave","cancelText":"Stay"}""")
        val dialog = awaitDialog()
        assertTrue(dialog.window!!.decorView.withText("Leave the queue?") != null)

        tap(dialog, "Leave")

        assertTrue(host.awaitAnswer()!!.resolved as String, (host.awaitAnswer()!!.resolved as String).startsWith("""{"action":1"""))
    }

    @Test
    fun actionSheetDialogAnswersThePickedItem() {
        host.call("ActionSheetDialog", "show", 7, """{"items":[{"title":"Call the customer"},{"title":"Chat"}],"negativeTxt":"Cancel"}""", null)
        val dialog = awaitDialog()

        tap(dialog, "Chat")

        assertTrue(host.awaitAnswer()!!.resolved as String, (host.awaitAnswer()!!.resolved as String).startsWith("""{"action":1"""))
    }

    @Test
    fun gaProgressShowsAndHidesTheLoadingDialogOfTheCallingScreen() {
        host.call("GAProgress", "showLoading", activity.reactTag, """{"text":"Uploading"}""")
        val loading = awaitDialog()
        assertTrue(loading is ProgressDialog)

        host.call("GAProgress", "hideLoading", activity.reactTag)

        assertFalse(loading.isShowing)
    }

    @Test
    fun gaGlobalPopupViewShowsAReactPopupOverTheScreenInFrontUntilJsDismissesIt() {
        // Popups belong to the driver's session; the tracker knows the screen in front.
        LoginScope.ensureActive()
        ForegroundTracker.register(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(ReactScreen::class.java).setup()

        host.call("GAGlobalPopupView", "show", """{"popupName":"rating","moduleName":"RatingPopup","pageData":"{\"orderId\":7}"}""")
        val popup = awaitDialog()
        assertTrue(popup is ReactViewDialog)

        host.call("GAGlobalPopupView", "dismiss", "rating")

        assertFalse(popup.isShowing)
    }
}
