/*
 * Shows a driver's income summary with a day/week tab, a horizontal selector list and a weekly
 * chart that is built when its view stub inflates. onCreate inflates the layout and hands the
 * inner InputHandler and the IncomeSummaryViewModel to data binding. bindingUI then creates the
 * adapters, registers the LiveData observers and the stub listeners, and only after that does the
 * view model start fetching dates. Clicks go through InputHandler into the view model, which then
 * scrolls the selector through the shared AutoScrollLayoutManager; LiveData changes come back
 * through InputHandler's observers to swap or refresh the adapters. A guide over the export icon
 * appears only while a config flag allows it and a stored preference is still false.
 */
package com.dalveren.foody.driver.income.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import com.dalveren.foody.driver.income.ui.chart.ChartBox
import com.dalveren.foody.driver.my.R
import app.income.data.IncomeExtensions
import app.income.data.IncomeSummaryViewModel
import app.income.summary.DayAdapter
import app.income.summary.WeekAdapter
import app.databinding.ActivityIncomeSummaryBinding
import app.databinding.IncomeSummaryBinding4
import app.databinding.IncomeSummaryChartBinding
import app.base2.BaseActivity2
import app.compat.AopHelper
import app.config4.ConfigHolder
import app.log.LoggerFacade
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import coroutine.AppDispatchers
import income.summary.DriverIncomeDayExt
import income.summary.WeekDataExt
import decoration.SpacingItemDecoration
import pref.BooleanPreference
import com.binioter.guideview.Component
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/driver/income_summary")
class IncomeSummaryActivity : BaseActivity2() {

    /**
     * Set in onCreate to the same binding object as mBinding; both stay unset, and the activity
     * finishes, if the layout resource cannot be found.
     */
    private lateinit var binding: ActivityIncomeSummaryBinding
    private lateinit var mBinding: ActivityIncomeSummaryBinding
    /**
     * Built once at construction and shared by the selector list and every scroll request that
     * goes through the view model.
     */
    private val autoScrollLLM = AutoScrollLayoutManager(this, RecyclerView.HORIZONTAL, false)

    private val inputHandler: InputHandler = InputHandler()
    internal val viewModel: IncomeSummaryViewModel by viewModels()

    private var guideBuilder: Guide? = null
    /**
     * Stored under the "global" preference file with the key shown, false by default, and set to
     * true as soon as the guide becomes visible.
     */
    private var hasShownGuide by BooleanPreference(
        "global",
        "hasShownIncomeSummaryGuide",
        false
    )

    /**
     * Adapters must exist before the observers are registered, because the list observers call
     * notifyDataSetChanged on them.
     */
    private fun bindingUI() {
        mBinding.titleBar.ivExport.setImageResource(R.drawable.ic_income_export)
        dayAdapter = DayAdapter(viewModel, inputHandler)
        weekAdapter = WeekAdapter(viewModel, inputHandler)

        viewModel.tab.observe(this, inputHandler.tabObserver)
        viewModel.fetchState.observe(this, inputHandler.fetchStateObserver)
        viewModel.days.observe(this, inputHandler.dayListObserver)
        viewModel.weeks.observe(this, inputHandler.weekListObserver)

        binding.emptyStub.setOnInflateListener { _, inflated ->
            val w5 = DataBindingUtil.bind<IncomeSummaryBinding4>(inflated) ?: return@setOnInflateListener
            w5.setViewModel(viewModel)
            w5.setClickHandler(inputHandler)
            w5.lifecycleOwner = this
        }
        // Inflating this stub binds the chart layout, attaches both chart listeners and starts
        // observing selectedWeek, so the chart only updates after inflation.
        binding.errorStub.setOnInflateListener { _, inflated ->
            LoggerFacade.debug(TAG) { "layout_weekly_detail Inflated" }
            val binding6 =
                DataBindingUtil.bind<IncomeSummaryChartBinding>(inflated) ?: return@setOnInflateListener
            binding6.detail = viewModel
            binding6.summary = inputHandler
            binding6.lifecycleOwner = this
            val selectedWeek = viewModel.selectedWeek
            binding6.chartBox?.onClickListener = (
                object : ChartBox.OnBarClickListener {
                    override fun onDateClick(date: Date) {
                        // Looks up the day in the selected week whose parsed date matches the
                        // tapped bar; with no match nothing happens and no tracking event is sent.
                        val dayExt =
                            viewModel.selectedWeek.value?.dayExts?.firstOrNull { date == it.parsedDate }
                                ?: return
                        // This switches to the DAY tab, selects the day and scrolls to it before
                        // the click is tracked.
                        inputHandler.onDayClick(dayExt)
                        val json = JsonObject()
                        json.addProperty("week_before", viewModel.weekBefore)
                        // Sends the day as epoch milliseconds, or null when the day has no parsed
                        // date.
                        json.addProperty("day_selected", dayExt.parsedDate?.time)
                        TrackerUtils.track(
                            "foody_driver_income_summary",
                            "week",
                            "income_trend_tooltip",
                            "click",
                            json
                        )
                    }
                }
            )
            binding6.chartBox?.onTrendClickListener = (
                object : ChartBox.OnTrendClickListener {
                    override fun onToggle(expanded: Boolean) {
                        // Tracks only the expanding toggle, and only while weekBefore is zero or
                        // more.
                        if (expanded && viewModel.weekBefore >= 0) {
                            val json = JsonObject()
                            json.addProperty("week_before", viewModel.weekBefore)
                            TrackerUtils.track(
                                "foody_driver_income_summary",
                                "week",
                                "income_trend",
                                "click",
                                json
                            )
                        }
                    }
                }
            )
            selectedWeek.observe(
                this,
                Observer { weekDataExt ->
                    LoggerFacade.debug(TAG) { "selectedWeekData changed" }
                    // toChartData runs in IncomeExtensions scope; a null result leaves the chart
                    // as it was.
                    val chartData =
                        with(IncomeExtensions) { weekDataExt.toChartData(this@IncomeSummaryActivity) } ?: return@Observer
                    // Each chart item is flagged by whether any day of the selected week has the
                    // same date. For example, a week with data only for Monday and Wednesday flags
                    // just those two items as true.
                    for (chartItemData in chartData.items) {
                        var hasData = false
                        selectedWeek.value?.dayExts?.forEach { dayExt ->
                            if (dayExt.parsedDate == chartItemData.date) {
                                hasData = true
                            }
                        }

                        LoggerFacade.debug(TAG) { "hasData $hasData" }
                        chartItemData.hasData = hasData
                    }
                    binding6.chartBox?.setChartData(chartData)
                }
            )
        }
        // The same layout manager is assigned again when the WEEK tab is chosen.
        binding.selector.layoutManager = autoScrollLLM // 绑定LayoutManager
        binding.selector.addItemDecoration(SpacingItemDecoration(this))
    }

    private lateinit var dayAdapter: DayAdapter
    private lateinit var weekAdapter: WeekAdapter

    private fun showGuide() {
        // The remote config check comes first, so a disabled flag suppresses the guide even if it
        // was never shown.
        if (!ConfigHolder.getConfigManager().getDriverConfig().isIncomeGuideEnabled()) {
            return
        }
        if (hasShownGuide) return
        val imageView = mBinding.titleBar.ivExport
        // Posting defers the work until the icon has been laid out; a guide already built for this
        // activity is reused instead of being rebuilt.
        imageView.post {
            var guideController = guideBuilder
            if (guideController == null) {
                guideController = GuideBuilder()
                    .setTargetView(imageView)
                    ?.setAlpha(150)
                    ?.setHighTargetCorner(20)
                    ?.setHighTargetPadding(10)
                    ?.setOverlayTarget(false)
                    ?.addComponent(GuideViewProvider())
                    ?.setOnVisibilityChangedListener(
                        object : GuideBuilder.OnVisibilityChangedListener {
                            override fun onShown() {
                                // The flag is set on show, not on dismiss, so the guide is not
                                // shown again even if the OK button is never pressed.
                                hasShownGuide = true
                            }

                            override fun onDismiss() {}
                        }
                    )
                    ?.createGuide()
            }
            guideBuilder = guideController
            guideController?.show(this@IncomeSummaryActivity)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A missing layout resource is logged and the activity finishes before any field that uses
        // the binding is touched.
        try {
            mBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_income_summary)
        } catch (resourceNotFoundException: Resources.NotFoundException) {
            AopHelper.logException(resourceNotFoundException)
            AopHelper.finishActivity(this)
            return
        }

        binding = mBinding
        // Handler and view model are set before bindingUI so that layout expressions can reach
        // them.
        mBinding.handler = inputHandler
        mBinding.summary = viewModel
        mBinding.lifecycleOwner = this
        val toolbar = mBinding.root.findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.income_summary))
        bindingUI()
        showGuide()
        // Date fetching starts last, after every observer that reacts to its results is
        // registered.
        viewModel.observeHubIncomeVisibility(this)
        viewModel.fetchStatDates()
    }

    private fun hideGuide() {
        // Does nothing if the guide was never built.
        guideBuilder?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // A view event is sent on every resume; the week impression is added only when the current
        // tab is WEEK.
        TrackerUtils.track(
            "foody_driver_income_summary",
            operation = "view"
        )

        // when WeekView is displayed, send ga
        if (viewModel.tab.value == EnumIncomeSummaryTab.WEEK) {
            TrackerUtils.track(
                "foody_driver_income_summary",
                "week",
                operation = "impression"
            )
        }
    }

    /**
     * Acts both as the click handler used by the layouts and as the holder of the LiveData
     * observers; as an inner class it reaches the activity's binding, adapters and view model.
     */
    inner class InputHandler {

        val tabObserver: Observer<EnumIncomeSummaryTab> = Observer<EnumIncomeSummaryTab> {
            mTabObserver(it)
        }

        val fetchStateObserver: Observer<EnumIncomeSummaryFetchState> =
            Observer<EnumIncomeSummaryFetchState> {
                mFetchStateObserver(it)
            }

        /**
         * The emitted list is ignored; the adapters were given the view model and read their data
         * from it.
         */
        val dayListObserver: Observer<List<DriverIncomeDayData>> = Observer<List<DriverIncomeDayData>> {
            dayAdapter.notifyDataSetChanged()
        }


        val weekListObserver: Observer<List<WeekDataExt>> = Observer<List<WeekDataExt>> {
            weekAdapter.notifyDataSetChanged()
        }

        /**
         * DAY only swaps the adapter; WEEK also reassigns the shared layout manager; any other tab
         * leaves the list unchanged.
         */
        private fun mTabObserver(tab: EnumIncomeSummaryTab) {
            when (tab) {
                EnumIncomeSummaryTab.DAY -> {
                    binding.selector.adapter = dayAdapter
                }
                EnumIncomeSummaryTab.WEEK -> {
                    binding.selector.adapter = weekAdapter
                    binding.selector.layoutManager = autoScrollLLM
                    LoggerFacade.debug(TAG) { "mTabObserver WEEK" }
                }
                else -> {}
            }
        }

        fun onDaySelected(day: DriverIncomeDayExt) {
            viewModel.onDaySelected(day)
            scrollToSelectedDay()
        }

        /**
         * Differs from onDaySelected by switching to the DAY tab before selecting the day.
         */
        fun onDayClick(day: DriverIncomeDayExt) {
            viewModel.onTabSelected(EnumIncomeSummaryTab.DAY)
            viewModel.onDaySelected(day)
            scrollToSelectedDay()
        }

        /**
         * Forwards each state to the view model. On UN_FETCH it scrolls to the current tab's
         * selection after 300 ms, in lifecycleScope, so the pending scroll is cancelled if the
         * activity is destroyed during the delay.
         */
        private fun mFetchStateObserver(state: EnumIncomeSummaryFetchState) {
            val viewModel = viewModel
            viewModel.onFetchStateChanged(state)
            if (EnumIncomeSummaryFetchState.UN_FETCH === state) {
                lifecycleScope.launch(AppDispatchers.main()) {
                    delay(300)
                    scrollSelectorToTab(viewModel.tab.value)
                }
            }
        }

        @MainThread
        fun onHubIncomeClick() {
            // Tags the event with the logged-in driver's id.
            val json = JsonObject().append("driver_id", LoginRepository.getInstance().driverId)
            TrackerUtils.track("foody_driver_hub_schedule", targetType = "hub_income", operation = "click", data = json)
            viewModel.showHubIncomeDetail();
        }

        fun onMonthlyIncomeClick() {
            TrackerUtils.track(
                "foody_driver_income_summary",
                targetType = "monthly_income",
                operation = "click"
            )
            // If no IReactService is registered, the call is skipped and no page opens.
            ServiceLoader.getService(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/MONTHLY_INCOME", null, null, null
            )
        }

        fun onTabSelected(tab: EnumIncomeSummaryTab) {
            viewModel.onTabSelected(tab)
            scrollSelectorToTab(tab)
        }

        fun onWeekSelected(week: WeekDataExt) {
            viewModel.onWeekSelected(week)
            scrollToSelectedWeek()
        }

        fun scrollSelectorToTab(tab: EnumIncomeSummaryTab?) {
            // Returns early until a layout manager is attached; a null tab or any other tab does
            // nothing.
            if (binding.selector.layoutManager == null) return
            when (tab) {
                EnumIncomeSummaryTab.DAY -> viewModel.scrollToSelectedDay(
                    autoScrollLLM,
                    binding.selector
                )
                EnumIncomeSummaryTab.WEEK -> viewModel.scrollToSelectedWeek(
                    autoScrollLLM,
                    binding.selector
                )
                else -> {}
            }
        }

        private fun scrollToSelectedDay() {
            viewModel.scrollToSelectedDay(autoScrollLLM, binding.selector)
        }

        private fun scrollToSelectedWeek() {
            viewModel.scrollToSelectedWeek(autoScrollLLM, binding.selector)
        }

        fun onBackClick() {
            onBackPressed()
        }

        fun onPreviousWeekClick() {
            // Delegates to the view model's orders-completed handler.
            viewModel.onOrdersCompletedClick()
        }

        fun onNextWeekClick() {
            // Delegates to the view model's other-fee detail.
            viewModel.showOtherFeeDetail()
        }

        fun replayChartAnimation() {
            val window = binding.root
            // Looks up the chart by id from the root view and clears its selection.
            val chartBox = window.findViewById<ChartBox>(R.id.chart_box)
            chartBox.resetSelection()
        }

    }

    /**
     * Supplies the view the guide library shows next to the export icon. Its OK button dismisses
     * the guide.
     */
    private inner class GuideViewProvider : Component {
        override fun getView(inflater: LayoutInflater): View {
            // listContainer only provides layout parameters; the view is not attached to it.
            val inflate =
                inflater.inflate(
                    R.layout.view_income_statement,
                    mBinding.listContainer,
                    false
                )
            val tv = inflate.findViewById<RobotoButton>(R.id.btn_ok)
            tv.setOnClickListener { hideGuide() }
            return inflate
        }

        /**
         * These fixed placement values are handed to the guide library as they stand.
         */
        override fun getAnchor() = 4
        override fun getFitPosition() = 48
        override fun getXOffset() = -4
        override fun getYOffset() = 4
    }

    companion object {
        /**
         * Log tag used by every LoggerFacade.debug call in this activity.
         */
        private const val TAG = "IncomeSummaryActivity"
    }
}
