package app.push.assignment

import action2.TestCoreLink.waitFor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.databinding.ActivityIncomeSummaryBinding
import app.income.data.IncomeExtensions
import app.login.LoginRepository
import app.price.CurrencyUtils
import app.push.assignment.OrderPopScreen.awaitPop
import app.push.assignment.OrderPopScreen.views
import app.support2.GlobalConfig
import backend.DriverServer
import backend.IncomeRoutes
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The income page's fee detail pop (IncomeSummaryFeeDetailPopProvider), from the logged-in driver's
 * day income on the server stand-in. A class of its own: it ranks below the order pops, which an
 * earlier test in the same process would leave in place.
 */
@RunWith(RobolectricTestRunner::class)
class IncomeFeeDetailPopTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = IncomeRoutes.install(DriverServer().start())

    @Before
    fun loggedIn() {
        OrderPopScreen.loggedInAtHome(server)
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun visibleTexts(root: View) = views(root).filterIsInstance<TextView>()
        .filter { view -> generateSequence(view as View) { it.parent as? View }.all { it.visibility == View.VISIBLE } }
        .map { it.text.toString() }

    @Test
    fun theIncomePagesOtherFeeDetailShowsTheDaysFees() {
        val driverId = LoginRepository.getDataStore().getDriverId()
        IncomeRoutes.login(server, "start-session-$driverId", driverId)
        IncomeRoutes.addDay(server, driverId, JsonObject().apply {
            addProperty("dt", IncomeExtensions.msToDateString(System.currentTimeMillis())!!)
            addProperty("total_income", "2500000")
            addProperty("holiday_income", "2000000")
            addProperty("late_night_income", "0")
            addProperty("bad_weather_income", "500000")
        })
        val page = Robolectric.buildActivity(IncomeSummaryActivity::class.java).setup().get()
        val binding = DataBindingUtil.findBinding<ActivityIncomeSummaryBinding>(
            page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            binding.summary!!.selectedDay.value?.totalIncome == "2500000"
        }

        // the day's "other fee" info button
        binding.handler!!.onNextWeekClick()
        val pop = awaitPop()
        val shown = visibleTexts(pop.window.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.other_fee)))
        assertTrue(shown.toString(), shown.containsAll(listOf(app.getString(R.string.holiday_fee), CurrencyUtils.format2("2000000", true),
            app.getString(R.string.bad_weather_fee), CurrencyUtils.format2("500000", true))))
        assertFalse(shown.toString(), shown.contains(app.getString(R.string.late_night_fee)))
    }
}
