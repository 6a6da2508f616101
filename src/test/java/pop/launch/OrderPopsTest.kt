package pop.launch

import action2.TestCoreLink.waitFor
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.support2.GlobalConfig
import app.wheeldate.DateInfo
import app.wheeldate.DatePickerData
import backend.DriverServer
import backend.OrderRoutes
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker.DatePickerDialog
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import order.HovOrderSlcData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pop.Pop
import popup.PopupConfig
import java.time.Duration

/**
 * Pops shown by the providers the app start registers, with the data their callers give: the date
 * picker (as the RN date picker module shows it) and the HOV order's face-check pop, whose submit
 * drops the order at the driver server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPopsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = OrderRoutes.install(DriverServer().start())

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun datePickerOpensOnTheGivenDayAndReturnsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Pair<Int, JsonObject?>>()
        val data = DatePickerData(minDate = DateInfo(2026, 1, 1), maxDate = DateInfo(2026, 12, 31), initialDate = DateInfo(2026, 11, 5))
        DialogPopLauncher().show(PopupConfig("DatePickerDialog", data, cancelable = false, activity = activity,
            callback = { _: Pop, which: Int, json: JsonObject? -> results += which to json }))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DatePickerDialog && dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<TextView>(R.id.tv_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        val day = checkNotNull(results[0].second)
        assertEquals(listOf(2026, 11, 5), listOf(day["fromYear"].asInt, day["fromMonth"].asInt, day["fromDay"].asInt))
    }

    @Test
    fun hovOrderFaceCheckPopCountsDownAndItsSubmitDropsTheOrder() {
        GlobalConfig.mockUrl = server.url()
        OrderRoutes.assign(server, 1, true, 60_000, "Store 2", "3 Vo Van Tan")
        val order = OrderRoutes.orders(server).getValue(OrderRoutes.lastOrderId(server))
        val task = HovOrderSlcData(taskType = 3, faceVerificationTaskId = "face-1",
            expireTime = System.currentTimeMillis() + 90_000, driverDeliveryOrderId = order["driver_delivery_order_id"].asString)

        ActivityPopLauncher().show(PopupConfig("HovOrderSlc", task, cancelable = false))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PopActivity::class.java.name, started.component?.className)
        val pop = Robolectric.buildActivity(PopActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(pop.findViewById<TextView>(R.id.tv_countdown).text.matches(Regex("01:[23]\\d")))

        pop.findViewById<TextView>(R.id.btn_submit).performClick()
        waitFor { order["status"].asString == "dropped" }
        assertEquals("face-1", order["face_verification_task_id"].asString)
    }
}
