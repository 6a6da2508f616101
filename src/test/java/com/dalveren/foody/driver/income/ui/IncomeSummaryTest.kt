package com.dalveren.foody.driver.income.ui

import android.os.Looper
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.AppContextHolder
import app.databinding.ActivityIncomeSummaryBinding
import app.databinding.IncomeSummaryBinding
import app.databinding.LayoutDayItemBinding
import app.databinding.LayoutIncomeDailyDetailBinding
import app.price.CurrencyUtils
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.my.R
import app.income.data.IncomeExtensions
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import backend.DriverServer
import backend.IncomeRoutes
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The income summary page (/driver/income_summary): the logged-in driver's daily income from the server, the day tab's and the week tab's detail with its chart. */
@RunWith(RobolectricTestRunner::class)
class IncomeSummaryTest {
    private lateinit var server: DriverServer

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        server = IncomeRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private val yesterday = IncomeExtensions.msToDateString(System.currentTimeMillis(), -1)!!
    private val today = IncomeExtensions.msToDateString(System.currentTimeMillis())!!

    /** Logs the driver in with yesterday's and today's income at the server and opens the page once it has loaded them. */
    private fun openWithIncome(): Pair<IncomeSummaryActivity, ActivityIncomeSummaryBinding> {
        LoginRepository.saveLoginToken("income-session", 4242L)
        LoginScope.ensureActive()
        IncomeRoutes.login(server, "income-session", 4242L)
        IncomeRoutes.addDay(server, 4242L, JsonObject().apply {
            addProperty("dt", yesterday)
            addProperty("total_income", "1500000")
            addProperty("completed_order_num", 3)
        })
        IncomeRoutes.addDay(server, 4242L, JsonObject().apply {
            addProperty("dt", today)
            addProperty("total_income", "2500000")
            addProperty("completed_order_num", 5)
        })

        val activity = Robolectric.buildActivity(IncomeSummaryActivity::class.java).setup().get()
        val binding = DataBindingUtil.findBinding<ActivityIncomeSummaryBinding>(
            activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        waitUntil { !binding.summary!!.days.value.isNullOrEmpty() && binding.summary!!.selectedWeek.value != null }
        return activity to binding
    }

    @Test
    fun thePageShowsTheDriversIncomeFromTheServer() {
        val (activity, binding) = openWithIncome()
        val viewModel = binding.summary!!

        val days = viewModel.days.value!!
        // the four weeks asked for, the days without income filled in; today, the last, is selected
        assertEquals(days.size, binding.selector.adapter!!.itemCount)
        assertEquals("1500000", days.first { it.date == yesterday }.totalIncome)
        assertEquals(today, viewModel.selectedDay.value!!.date)
        assertEquals("2500000", viewModel.selectedDay.value!!.totalIncome)
        assertEquals(5, viewModel.selectedDay.value!!.completedOrderNum)

        // the title bar shows the export icon at its end, and its back leaves the page
        assertTrue(binding.titleBar.ivExport.isShown && binding.titleBar.ivExport.drawable != null)
        val back = ArrayList<View>().also {
            binding.titleBar.toolbar.findViewsWithText(it, activity.getString(R.string.screens_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        }.single { it.isShown }
        back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSelectorShowsTheDriversDaysAndMarksTheSelectedOne() {
        val (_, binding) = openWithIncome()
        val days = binding.summary!!.days.value!!
        val selector = binding.selector
        // the page scrolls its selector to the selected day, today, the last
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            selector.findViewHolderForAdapterPosition(days.lastIndex) != null
        }
        assertTrue(selector.height > 0 && selector.childCount > 1)
        for (i in 0 until selector.childCount) {
            val chip = selector.getChildAt(i)
            val day = days[selector.getChildAdapterPosition(chip)]
            val item = DataBindingUtil.getBinding<LayoutDayItemBinding>(chip)!!
            assertEquals(day.dayOfMonth, item.primaryText.text.toString())
            assertEquals(day.shortMonth, item.secondaryText.text.toString())
            assertEquals(day.date == today, chip.isSelected)
        }
        assertTrue(selector.findViewHolderForAdapterPosition(days.lastIndex)!!.itemView.isSelected)
    }

    @Test
    fun theWeekTabShowsTheWeeksOrdersAndABarForEachDayOfTheWeek() {
        val (activity, binding) = openWithIncome()
        binding.handler!!.onTabSelected(EnumIncomeSummaryTab.WEEK)
        val weekly = binding.errorStub.binding as IncomeSummaryBinding
        waitUntil { weekly.scrollView.visibility == View.VISIBLE && weekly.textCount.text.isNotEmpty() }

        // this week holds today's five orders, and yesterday's three unless today is its first day
        val orders = binding.summary!!.selectedWeek.value!!.totalCompletedOrders
        assertTrue(orders == 5 || orders == 8)
        assertEquals(String.format(activity.getString(R.string.order_completed_format_plural), orders), weekly.textCount.text.toString())
        fun labels(view: View): Int = if (view.id == R.id.tv_x_axis_info) 1 else
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { labels(group.getChildAt(it)) } } ?: 0
        assertEquals(7, labels(weekly.chartBox))
    }

    @Test
    fun theDayTabShowsTheSelectedDaysIncome() {
        val (_, binding) = openWithIncome()
        binding.handler!!.onTabSelected(EnumIncomeSummaryTab.DAY)
        val daily = binding.emptyStub.binding as LayoutIncomeDailyDetailBinding
        // today, the selected day, earned 2500000 at the server
        val todays = CurrencyUtils.format2("2500000", true)
        waitUntil { daily.root.visibility == View.VISIBLE && daily.amountText.text.toString() == todays }
        assertEquals(View.VISIBLE, daily.root.visibility)
        assertEquals(todays, daily.amountText.text.toString())
    }
}
