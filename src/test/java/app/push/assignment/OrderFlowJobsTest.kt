package app.push.assignment

import action2.TestCoreLink.waitFor
import app.push.assignment.OrderPopScreen.awaitPop
import app.push.assignment.OrderPopScreen.texts
import app.push.assignment.OrderPopScreen.views
import backend.OrderRoutes
import com.dalveren.foody.driver.widgets.CommonButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * An order's day through the app's own flows against the driver server stand-in: the server assigns
 * it (assignment push), the app shows its pop, the driver accepts it (the take request), and the
 * server cancels it (cancel push), which the app shows in its cancel pop. An accepted order the server
 * holds as unresponsive at its pickup point reminds the driver, whose "continue" reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class OrderFlowJobsTest {

    @get:Rule
    val home = OrderPopScreen.AtHome()
    private val server = home.server
    private val packets get() = home.packets

    @Test
    fun anAssignedOrderIsShownAcceptedAndCancelled() {
        packets.push(OrderRoutes.ASSIGN_CHANNEL, OrderRoutes.assign(server, 1, false, 60_000, "Store 7", "12 Le Loi"))
        val order = OrderRoutes.lastOrderId(server)

        // The assignment's pop shows the order's store and the countdown on its accept button.
        val assignPop = awaitPop()
        val root = assignPop.window.decorView
        assertTrue(texts(root).any { it.contains("Store 7") })
        val accept = views(root).filterIsInstance<CommonButton>().single()

        accept.performClick()
        waitFor { OrderRoutes.orders(server).getValue(order)["status"].asString == "accepted" }
        waitFor { assignPop.isFinishing }

        // The server cancels the accepted order; the cancel pop names the order's pick-up number.
        packets.push(OrderRoutes.CANCEL_CHANNEL, OrderRoutes.cancel(server, order, "77"))
        val cancelPop = awaitPop()
        val shown = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: cancelPop.window.decorView
        assertTrue(texts(shown).any { it.contains("#1") })
        assertEquals("cancelled", OrderRoutes.orders(server).getValue(order)["status"].asString)
    }

    @Test
    fun anUnresponsivePickupRemindsTheDriverAndContinueReachesTheServer() {
        OrderRoutes.assign(server, 1, true, 60_000, "Store 8", "4 Ly Thuong Kiet")
        val order = OrderRoutes.lastOrderId(server)

        // The server's slow-reminder push: the app fetches the unresponsive pickups and names their points.
        packets.push(OrderRoutes.SLOW_REMINDER_CHANNEL, OrderRoutes.markUnresponsive(server, order))
        val reminder = awaitPop()
        val root = reminder.window.decorView
        assertTrue(texts(root).toString(), texts(root).any { it.contains("Store 8") })

        views(root).filterIsInstance<android.widget.Button>().single().performClick()
        waitFor { !OrderRoutes.orders(server).getValue(order)["unresponsive"].asBoolean }
        waitFor { reminder.isFinishing }
    }
}
