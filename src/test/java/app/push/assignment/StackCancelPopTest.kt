package app.push.assignment

import action2.TestCoreLink.waitFor
import android.widget.TextView
import app.push.assignment.OrderPopScreen.awaitPop
import app.push.assignment.OrderPopScreen.texts
import app.push.assignment.OrderPopScreen.views
import backend.OrderRoutes
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One order of a stack cancelled (cancel push): its pop shows the remaining order (see SummaryPopsTest). */
@RunWith(RobolectricTestRunner::class)
class StackCancelPopTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val home = OrderPopScreen.AtHome()
    private val server = home.server
    private val packets get() = home.packets

    @Test
    fun anOrderCancelledFromAStackShowsTheRemainingOrder() {
        OrderRoutes.assign(server, 1, true, 60_000, "Store 4", "1 Nguyen Hue", "2 Dong Khoi")
        val cancelled = OrderRoutes.lastOrderId(server)
        val pickUp = OrderRoutes.orders(server).getValue(cancelled)["pick_up_seq"].asInt
        packets.push(OrderRoutes.CANCEL_CHANNEL, OrderRoutes.cancel(server, cancelled, "44"))

        val pop = awaitPop()
        val shown = texts(pop.window.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.cancel_order_title, " #$pickUp ")))
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.order_cancel_title_remaining_one)))

        views(pop.window.decorView).filterIsInstance<TextView>().single { it.text == app.getString(R.string.ok) }.performClick()
        waitFor { pop.isFinishing }
    }
}
