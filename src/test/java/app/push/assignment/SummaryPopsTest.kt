package app.push.assignment

import action2.TestCoreLink.waitFor
import android.widget.TextView
import app.price.CurrencyUtils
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

/**
 * The pops that sum an order or a shift up, each from the provider the app start registers, with the
 * server stand-in's data: a completed order (order-complete push); one order of a stack cancelled:
 * StackCancelPopTest; a hub slot's summary: HubSlotSummaryPopTest; the income page's fee detail pop:
 * IncomeFeeDetailPopTest.
 * Each summary pop has a test class of its own, so each runs in a process of its own: the pop manager and the
 * dialog checker are process-wide, and in one process they would carry a test's pop into the next (on a device a
 * finished pop's activity is destroyed and the pop let go; under Robolectric it stays).
 */
@RunWith(RobolectricTestRunner::class)
class SummaryPopsTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val home = OrderPopScreen.AtHome()
    private val server = home.server
    private val packets get() = home.packets

    private fun money(amount: String) = CurrencyUtils.formatPreferAlternate(amount, true)

    @Test
    fun aCompletedOrderShowsItsEarningsAndOkClosesThePop() {
        OrderRoutes.assign(server, 1, true, 60_000, "Store 3", "5 Hai Ba Trung")
        val order = OrderRoutes.lastOrderId(server)
        packets.push(OrderRoutes.COMPLETE_CHANNEL, OrderRoutes.complete(server, order, "1500000"))

        val pop = awaitPop()
        val shown = texts(pop.window.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.complete_spx_order_title)))
        assertTrue(shown.toString(), shown.contains(money("1500000")))

        views(pop.window.decorView).filterIsInstance<TextView>().single { it.text == app.getString(R.string.ok) }.performClick()
        waitFor { pop.isFinishing }
    }
}
