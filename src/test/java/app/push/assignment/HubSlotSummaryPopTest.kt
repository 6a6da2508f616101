package app.push.assignment

import action2.TestCoreLink.waitFor
import android.view.View
import android.widget.TextView
import app.price.CurrencyUtils
import app.push.assignment.OrderPopScreen.awaitPop
import app.push.assignment.OrderPopScreen.views
import app.push.processor.PushPackets.Companion.json
import backend.OrderRoutes
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A hub slot's summary (hub slot summary push) shows the slot's incomes (see SummaryPopsTest). */
@RunWith(RobolectricTestRunner::class)
class HubSlotSummaryPopTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val home = OrderPopScreen.AtHome()
    private val server = home.server
    private val packets get() = home.packets

    private fun money(amount: String) = CurrencyUtils.formatPreferAlternate(amount, true)

    private fun visibleTexts(root: View) = views(root).filterIsInstance<TextView>()
        .filter { view -> generateSequence(view as View) { it.parent as? View }.all { it.visibility == View.VISIBLE } }
        .map { it.text.toString() }

    @Test
    fun aHubSlotSummaryShowsTheSlotsIncomeWhileTheAppIsOpen() {
        packets.push(19, json("hub_name" to "Hub 2", "slot_id" to "s9", "interval_start" to 8 * 3600, "interval_end" to 12 * 3600,
            "total_income" to "2100000", "hub_shipping_fee_income" to "1800000", "additional_income" to "300000", "hub_bonus_income" to "0"))

        val pop = awaitPop()
        val shown = visibleTexts(pop.window.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.hub_slot_popup_title, "08:00", "12:00")))
        assertTrue(shown.toString(), shown.containsAll(listOf(money("2100000"), money("1800000"), money("300000"))))
        // no bonus in this slot: its row stays hidden
        assertFalse(shown.toString(), shown.contains(app.getString(R.string.hub_bonus_fee)))

        views(pop.window.decorView).filterIsInstance<TextView>().single { it.text == app.getString(R.string.ok) }.performClick()
        waitFor { pop.isFinishing }
    }
}
