package start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import backend.CheckInRoutes
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The home's drawer opened from the start, for a driver whose status shows the whole menu (the server gives a role):
 * its entrances and switches read their words and do their jobs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, StartExample.SavedSettings::class])
class DrawerTest {
    private val start = StartExample()
    private val server = StartExample.standIns

    private fun openDrawer(): MainActivity {
        CheckInRoutes.status(server).addProperty("role", 1)
        CheckInRoutes.status(server).addProperty("check_in_status", 1)
        start.phoneClock = true
        start.homeHost()
        start.logIn(server, 5252L)
        start.follow(start.launch(start.launcher()))
        val home = start.launched.last { it is MainActivity } as MainActivity
        // as a driver's swipe leaves it: open, with no animation left to run
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(home.findViewById<View>(R.id.drawer), false)
        waitFor { home.findViewById<View>(R.id.wallet_entrance).isShown }
        return home
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /** The word a row shows: its first view. */
    private fun word(row: View): String = ((row as ViewGroup).getChildAt(0) as TextView).takeIf { it.isShown }?.text.toString()

    @Test
    fun eachEntranceOfTheDriversMenuShowsItsWordAndATapOpensItsPage() {
        val home = openDrawer()
        val entrances = listOf(
            Triple(R.id.wallet_entrance, R.string.drawer_wallet, "BusinessReactActivity @shopee-rn/main/WALLET"),
            Triple(R.id.order_history_entrance, R.string.drawer_order_history, "BusinessReactActivity @shopee-rn/main/ORDER_HISTORY"),
            Triple(R.id.incentives_entrance, R.string.drawer_incentives, "BusinessReactActivity @shopee-rn/main/INCENTIVES"),
            Triple(R.id.benefit_entrance, R.string.benefit, "BenefitHomeActivity"),
            Triple(R.id.notification_entrance, R.string.notification, "NotificationActivity"),
            Triple(R.id.help_entrance, R.string.help, "DriverHybridActivity"),
            Triple(R.id.setting_entrance, R.string.setting, "SettingActivity"),
        )
        for ((id, word, page) in entrances) {
            val entrance = home.findViewById<View>(id)
            assertEquals(home.getString(word), word(entrance))

            entrance.performClick()
            val opened = start.follow(home)
            assertEquals(page, "${opened.javaClass.simpleName} ${opened.intent.getStringExtra("moduleName").orEmpty()}".trim())
        }
    }

    @Test
    fun theSwitchesReadTheirWordsAndATapOnCheckInChecksTheDriverInAtTheServer() {
        val home = openDrawer()
        assertEquals(home.getString(R.string.drawer_check_in), word(home.findViewById(R.id.fl_check_in)))

        home.findViewById<View>(R.id.fl_check_in).performClick()
        waitFor { home.findViewById<View>(R.id.fl_auto_accept).isShown }
        assertEquals(2, CheckInRoutes.status(server)["check_in_status"].asInt)
        assertEquals(home.getString(R.string.setting_auto_accept_title), word(home.findViewById(R.id.fl_auto_accept)))
    }
}
