package com.dalveren.react.host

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

/** Dialog modules of the app's package list: JS opens the app's own dialogs on the screen in front and gets the driver's choice. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class UiModulesTest {
    private val host = appReactHost()
    private val activity = Robolectric.buildActivity(ReactScreen::class.java).setup().get().also { host.resume(it) }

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
