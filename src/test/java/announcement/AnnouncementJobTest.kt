package announcement

import action2.TestCoreLink.waitFor
import android.app.Dialog
import android.widget.TextView
import app.push.assignment.OrderPopScreen.texts
import app.push.assignment.OrderPopScreen.views
import app.support2.GlobalConfig
import backend.DriverServer
import backend.PopupRoutes
import backend.ProfileRoutes
import checkin.UserRepository
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import database.UserDbProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import start.StartExample

/** The home screen's announcement: fetched from the server stand-in once the home may show dialogs, shown, and kept as read once confirmed. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementJobTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = PopupRoutes.install(ProfileRoutes.install(DriverServer().start()))

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun theHomeShowsTheServersAnnouncementAndGotItKeepsItAsShown() {
        GlobalConfig.mockUrl = server.url()
        server.state[ProfileRoutes.PROFILE] = JsonObject().apply { addProperty("id", "4242") }
        PopupRoutes.add(server, 31, "Heavy rain tonight", "Ride slowly and keep your phone dry.", null)
        val start = StartExample()
        start.login(4242L)
        // The driver's profile, as the app holds it once logged in (no profile, no announcements).
        UserRepository.fetchProfile()

        start.follow(start.launch(checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))))
        assertTrue(start.launched.any { it is MainActivity })

        // Shown over the home (which may put other pops over it).
        var dialog: Dialog? = null
        waitFor {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Heavy rain tonight" in texts(it.window!!.decorView) }
            dialog != null
        }
        val shown = views(dialog!!.window!!.decorView).filterIsInstance<TextView>()
        assertTrue(shown.map { it.text.toString() }.contains("Ride slowly and keep your phone dry."))

        shown.single { it.text == app.getString(R.string.i_got_it) }.performClick()
        // Room keeps its queries off the main thread.
        waitFor { runBlocking(Dispatchers.IO) { UserDbProvider.getCurrentUserDb()?.announcementDao()?.findExistingIds(listOf(31L)) } == listOf(31L) }
        assertEquals(false, dialog!!.isShowing)
    }
}
