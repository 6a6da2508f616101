package app.push.assignment

import action2.TestCoreLink.waitFor
import android.widget.TextView
import app.push.assignment.OrderPopScreen.awaitPop
import app.push.assignment.OrderPopScreen.texts
import app.push.assignment.OrderPopScreen.views
import app.push.processor.PushPackets
import app.support2.GlobalConfig
import backend.DriverServer
import backend.OrderRoutes
import com.dalveren.foody.driver.my.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One order of a stack cancelled (cancel push): its pop shows the remaining order (see SummaryPopsTest). */
@RunWith(RobolectricTestRunner::class)
class StackCancelPopTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OrderRoutes.install(DriverServer().start())
    private lateinit var packets: PushPackets

    @Before
    fun loggedInAtHome() {
        packets = OrderPopScreen.loggedInAtHome(server)
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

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
