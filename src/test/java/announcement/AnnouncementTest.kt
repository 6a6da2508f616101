package announcement

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.push.assignment.OrderPopScreen
import app.push.assignment.OrderPopScreen.texts
import backend.PopupRoutes
import backend.ProfileRoutes
import checkin.UserRepository
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home shows the server's announcement once dialogs are allowed (AnnouncementManager, as MainActivity registers it). */
@RunWith(RobolectricTestRunner::class)
class AnnouncementTest {

    @get:Rule
    val home = OrderPopScreen.AtHome()
    private val server = ProfileRoutes.install(PopupRoutes.install(home.server))

    @Test
    fun theServersAnnouncementIsShownOnTheHome() {
        (server.state[ProfileRoutes.PROFILE] as JsonObject).addProperty("id", "4242")
        PopupRoutes.add(server, 7L, "Rain today", "Ride slowly near the river", null)
        UserRepository.fetchProfile()
        // The home's drawer refreshes the driver's info as the home opens: the profile shown is cleared until the fetch ends.
        UserRepository.clearUserInfo()
        shadowOf(Looper.getMainLooper()).idle()

        // The home registers in onCreate, as MainActivity does (MainActivity itself finishes here: its React Native
        // bundle is not in this repo); its resume allows dialogs.
        val page = Robolectric.buildActivity(FragmentActivity::class.java).create()
        AnnouncementManager.registerActivity(page.get())
        page.start().resume().visible()

        val shown = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }.orEmpty() }
        val deadline = System.currentTimeMillis() + 60_000
        while (!shown().contains("Rain today") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(shown().toString(), shown().containsAll(listOf("Rain today", "Ride slowly near the river")))
    }
}
