package com.dalveren.foody.driver.benefit.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.AppContextHolder
import app.benefit.Benefit
import app.databinding.BenefitDetailBinding
import app.databinding.BenefitUseActivityBinding
import app.databinding.BenefitDetailBinding2
import app.databinding.ActivityBenefitOrdersBinding
import app.databinding.BenefitSavedBinding
import app.databinding.BenefitHomeBinding2
import app.config4.ConfigHolder
import app.config4.ConfigsResponse
import app.support2.GlobalConfig
import backend.BenefitRoutes
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import oblera.SavedBenefitAdapter

/** The benefit pages: a benefit's detail saved at the server, the saved list and its delete, the use page, the orders list. */
@RunWith(RobolectricTestRunner::class)
class BenefitScreensTest {
    // one server for the class: the app keeps the API client it first built for the base URL
    companion object {
        private val shared by lazy { BenefitRoutes.install(DriverServer().start()) }
    }

    private val server get() = shared

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        BenefitRoutes.saved(server).clear()
        GlobalConfig.mockUrl = server.url()
        val now = System.currentTimeMillis()
        BenefitRoutes.add(server, JsonObject().apply {
            addProperty("id", "b1")
            addProperty("benefit_name", "Free coffee")
            addProperty("merchant_name", "Kopi Corner")
            addProperty("benefit_type", 2)
            addProperty("merchant_usage_type", 1)
            addProperty("valid_start_time", (now - 86_400_000L).toString())
            addProperty("valid_end_time", (now + 86_400_000L).toString())
        })
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
    }

    private fun <T : ViewDataBinding> bindingOf(activity: android.app.Activity): T =
        DataBindingUtil.findBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theDetailPageShowsTheBenefitAndSavesItAtTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, BenefitDetailActivity::class.java).putExtra(BenefitDetailActivity.BENEFIT_ID, "b1")
        val activity = Robolectric.buildActivity(BenefitDetailActivity::class.java, intent).setup().get()
        val binding = bindingOf<BenefitDetailBinding>(activity)
        val button = (binding as BenefitDetailBinding2).titleText

        waitUntil { binding.tvName.text.toString() == "Free coffee" }
        assertEquals("Kopi Corner", binding.tvMerchantName.text.toString())
        assertEquals(View.VISIBLE, binding.llBottomButton.visibility)
        assertEquals(app.getString(R.string.benefit_save_benefit), button.text.toString())

        button.performClick()
        waitUntil { button.text.toString() == app.getString(R.string.benefit_use_benefit) }
        assertEquals(setOf("b1"), BenefitRoutes.saved(server).toSet())
        assertEquals(app.getString(R.string.benefit_use_benefit), button.text.toString())
    }

    @Test
    fun theSavedPageListsTheSavedBenefitAndDeletesIt() {
        val app = RuntimeEnvironment.getApplication()
        BenefitRoutes.saved(server).add("b1")
        val activity = Robolectric.buildActivity(BenefitSavedActivity::class.java).setup().get()
        val binding = bindingOf<BenefitSavedBinding>(activity)
        val list = binding.rvBenefitList
        waitUntil { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Free coffee", row.findViewById<TextView>(R.id.rtv_name).text.toString())

        // the row's delete asks to confirm; confirmed, the benefit is unsaved at the server
        row.findViewById<View>(R.id.rtv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.confirm_delete_saved_benefit), dialog.findViewById<TextView>(R.id.title_message_title).text.toString())
        dialog.findViewById<TextView>(R.id.positive).performClick()
        waitUntil { BenefitRoutes.saved(server).isEmpty() && binding.clEmpty.visibility == View.VISIBLE }
        assertTrue(server.requests.joinToString { it.method + " " + it.path }, BenefitRoutes.saved(server).isEmpty())
        assertEquals(View.VISIBLE, binding.clEmpty.visibility)
    }

    @Test
    fun aSavedRowReusedForABenefitWithoutDatesDoesNotDeleteTheEarlierBenefit() {
        BenefitRoutes.saved(server).add("b1")
        val activity = Robolectric.buildActivity(BenefitSavedActivity::class.java).setup().get()
        val list = bindingOf<BenefitSavedBinding>(activity).rvBenefitList
        waitUntil { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val holder = list.findViewHolderForAdapterPosition(0) as SavedBenefitAdapter.BenefitViewHolder

        // the row bound to b1, then reused for a benefit whose validity times are missing: its delete
        // must not ask to delete b1
        holder.bind(activity, Benefit(id = "b2", benefitName = "Free tea"), {}, {})
        val shown = ShadowDialog.getLatestDialog()
        holder.itemView.findViewById<View>(R.id.rtv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theUsePageShowsTheVoucherCodeFromTheServerAndCopiesIt() {
        val app = RuntimeEnvironment.getApplication()
        BenefitRoutes.add(server, JsonObject().apply {
            addProperty("id", "b2")
            addProperty("benefit_name", "Half-price lunch")
            addProperty("merchant_usage_type", 2)
            addProperty("voucher_code", "LUNCH50")
        })
        val intent = Intent(app, BenefitUseActivity::class.java).putExtra(BenefitUseActivity.BENEFIT_ID, "b2")
        val activity = Robolectric.buildActivity(BenefitUseActivity::class.java, intent).setup().get()
        val binding = bindingOf<BenefitUseActivityBinding>(activity)

        waitUntil { binding.labelOne.text.toString() == "LUNCH50" }
        assertEquals("LUNCH50", binding.labelOne.text.toString())
        assertEquals(app.getString(R.string.benefit_use_offline_store), binding.labelTen.text.toString())

        binding.labelOne.performClick()
        val clip = app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        assertEquals("LUNCH50", clip.getItemAt(0).text.toString())
    }

    @Test
    fun theUsePageOfAnExpiredBenefitDisablesItsCodeWithoutTheErrorMask() {
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        BenefitRoutes.add(server, JsonObject().apply {
            addProperty("id", "b3")
            addProperty("benefit_name", "Old coupon")
            addProperty("valid_start_time", (now - 2 * 86_400_000L).toString())
            addProperty("valid_end_time", (now - 86_400_000L).toString())
        })
        val intent = Intent(app, BenefitUseActivity::class.java).putExtra(BenefitUseActivity.BENEFIT_ID, "b3")
        val activity = Robolectric.buildActivity(BenefitUseActivity::class.java, intent).setup().get()
        val binding = bindingOf<BenefitUseActivityBinding>(activity)

        waitUntil { !binding.labelOne.isEnabled }
        assertEquals(false, binding.labelOne.isEnabled)
        assertEquals(View.GONE, binding.vMask.visibility)
    }

    @Test
    fun theOrdersPageListsTheCompletedOrdersAndFiltersThemByCategory() {
        val app = RuntimeEnvironment.getApplication()
        fun order(url: String, category: String, price: Long) = JsonObject().apply {
            addProperty("url", url)
            addProperty("category", category)
            addProperty("status", "COMPLETED")
            addProperty("price", price)
        }
        BenefitRoutes.addOrder(server, "33", "10102", order("/orders/1", "PHONE_CREDIT", 1_000_000L))
        BenefitRoutes.addOrder(server, "33", "10101", order("/orders/2", "DATA_PLAN", 2_000_000L))
        BenefitRoutes.addOrder(server, "22", "10102", order("/orders/3", "PHONE_CREDIT", 3_000_000L))
        val activity = Robolectric.buildActivity(BenefitOrdersActivity::class.java).setup().get()
        val binding = bindingOf<ActivityBenefitOrdersBinding>(activity)
        val list = binding.rvOrderList
        fun rows(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until (list.adapter?.itemCount ?: 0)).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.category).text.toString()
            }
        }
        val prepaid = app.getString(R.string.benefits_prepaid)
        waitUntil { rows().size == 2 }
        assertEquals(listOf(prepaid, app.getString(R.string.benefits_data_package)), rows())
        val total = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.total).text.toString()
        assertTrue(total, total.startsWith(app.getString(R.string.benefits_total_payment)) && total.contains("10"))

        // the prepaid chip (clicks closer than the limiter's interval are dropped) asks the server for its codes only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val categories = binding.rvCategoryFilter
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        categories.layout(0, 0, 1080, 400)
        // the server answers before the main thread runs anything posted: the new page replaces the old list
        val answered = CountDownLatch(1)
        server.route("GET", "/api/driver/driver-benefit/orders") { req, s -> BenefitRoutes.ordersPage(req, s).also { answered.countDown() } }
        categories.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(answered.await(5, TimeUnit.SECONDS))
        Thread.sleep(300)
        waitUntil { rows() == listOf(prepaid) }
        assertEquals(listOf(prepaid), rows())
        assertEquals("10102,10201", server.requests.last { it.path.endsWith("/orders") }.query["extra"])

        // the toolbar's back leaves the page
        val back = ArrayList<View>().also { binding.toolbar.findViewsWithText(it, app.getString(R.string.screens_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        back.single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHomePageListsTheBenefitsOfTheServersFirstCategory() {
        // the runtime config switches the home's benefit list on (it is off by default)
        ConfigHolder.configManager.handleResponse(ConfigsResponse(code = 0, data =
            """{"benefit":{"home_page_config":{"show_benefit_list":true,"show_benefit_recommend":false}}}"""))
        BenefitRoutes.addCategory(server, "c1", "Food")
        BenefitRoutes.addCategory(server, "c2", "Fuel")
        fun benefit(id: String, name: String, category: String) = JsonObject().apply {
            addProperty("id", id)
            addProperty("benefit_name", name)
            addProperty("category_id", category)
        }
        BenefitRoutes.add(server, benefit("h1", "Noodle deal", "c1"))
        BenefitRoutes.add(server, benefit("h2", "Rice deal", "c1"))
        BenefitRoutes.add(server, benefit("h3", "Fuel cashback", "c2"))
        val activity = Robolectric.buildActivity(BenefitHomeActivity::class.java).setup().get()
        val list = bindingOf<BenefitHomeBinding2>(activity).rcvBenefitHome
        fun names(): List<String> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            // position 0 is the category header
            return (1 until (list.adapter?.itemCount ?: 0)).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.rtv_name).text.toString()
            }
        }
        waitUntil { names().size == 2 }
        assertEquals(listOf("Noodle deal", "Rice deal"), names())
    }
}
