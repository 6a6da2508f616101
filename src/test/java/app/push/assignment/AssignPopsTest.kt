package app.push.assignment

import app.push.assignment.OrderPopScreen.awaitPop
import app.push.assignment.OrderPopScreen.texts
import backend.OrderRoutes
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The assignment pops as the assignment push shows them: the push's deliveries pick the pop's data
 * (one SPX delivery, several deliveries, a warehouse pickup, auto-taken orders) and the provider registered for that
 * data and pop name shows it: the order's pickup point and title, or for an auto-taken one the
 * auto-accept title with its order count.
 */
@RunWith(RobolectricTestRunner::class)
class AssignPopsTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val home = OrderPopScreen.AtHome()
    private val server = home.server
    private val packets get() = home.packets

    /** Sends the assignment push and returns the texts of the pop it shows. */
    private fun assign(serviceType: Int, autoTake: Boolean, from: String, vararg drops: String): List<String> {
        packets.push(OrderRoutes.ASSIGN_CHANNEL, OrderRoutes.assign(server, serviceType, autoTake, 60_000, from, *drops))
        return texts(awaitPop().window.decorView)
    }

    @Test
    fun oneSpxDeliveryShowsInTheSpxAssignPop() {
        val shown = assign(2, false, "Hub 3", "8 Hai Ba Trung")
        assertTrue(shown.toString(), shown.any { it.contains("Hub 3") })
        assertTrue(shown.contains(app.getString(R.string.assign_order_title)))
    }

    @Test
    fun severalDeliveriesShowInTheMultiAssignPop() {
        val shown = assign(1, false, "Store 9", "1 Ly Tu Trong", "2 Pasteur")
        assertTrue(shown.toString(), shown.any { it.contains("Store 9") })
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.assign_grouped_order_title, 2)))
    }

    @Test
    fun anAutoTakenFoodOrderShowsInTheAutoAcceptPop() {
        val shown = assign(1, true, "Store 4", "5 Nguyen Hue")
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.auto_accept_order_title)))
    }

    @Test
    fun anAutoTakenSpxOrderShowsInTheSpxAutoAcceptPop() {
        val shown = assign(2, true, "Hub 5", "6 Le Duan")
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.auto_accept_order_title)))
    }

    @Test
    fun severalAutoTakenDeliveriesShowInTheMultiAutoAcceptPop() {
        val shown = assign(1, true, "Store 6", "7 Dong Khoi", "9 Ham Nghi")
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.auto_accept_n_order_title, "2")))
    }

    @Test
    fun aWarehousePickupShowsInTheWarehouseAssignPop() {
        packets.push(OrderRoutes.ASSIGN_CHANNEL, OrderRoutes.assignPickup(server, false, 60_000, "Warehouse 2", "Zone D7"))
        val shown = texts(awaitPop().window.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("Warehouse 2") })
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.spx_warehouse_new_order)))
    }

    @Test
    fun anAutoTakenWarehousePickupShowsInTheWarehouseAutoAcceptPop() {
        packets.push(OrderRoutes.ASSIGN_CHANNEL, OrderRoutes.assignPickup(server, true, 60_000, "Warehouse 3", "Zone B2"))
        val shown = texts(awaitPop().window.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.auto_accept_warehouse_order_title)))
    }
}
