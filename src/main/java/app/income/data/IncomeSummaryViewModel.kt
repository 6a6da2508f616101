/*
 * Loads a driver's income statistics for a date range and exposes them to the income summary
 * screen as day and week lists, the current selections, the tab and loading flags, all as
 * LiveData. fetchStatDates starts one request on an IO dispatcher, and handleFetchResult sends it
 * to onFetchSuccess or onFetchFailure. Each of those writes its results back through a
 * main-dispatcher launch and returns fetchState to UN_FETCH. The selection handlers, scroll
 * helpers and dialog builders only read the loaded lists and the current selections. They also
 * send tracking events for the income summary page.
 */
package app.income.data

import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.launch
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import app.config4.ConfigHolder
import app.device.parseLongOrNull
import app.income.data.IncomeExtensions.fillMissingDays
import app.income.data.IncomeExtensions.groupByWeek
import app.income.data.IncomeExtensions.hasCode
import app.income.data.IncomeExtensions.hasReferralBonus
import app.income.data.IncomeExtensions.msToDateString
import app.income.data.IncomeExtensions.sortByDate
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginScope
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.income.business.DriverIncomeFetcher
import com.dalveren.foody.driver.income.business.DriverIncomeResponse
import com.dalveren.foody.driver.income.business.DriverIncomeResponseData
import com.dalveren.foody.driver.income.ui.AutoScrollLayoutManager
import com.dalveren.foody.driver.income.ui.EnumIncomeSummaryFetchState
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import coroutine.AppDispatchers
import income.summary.DriverIncomeDayExt
import income.summary.IncomeSummaryFeeDetailInfo
import income.summary.WeekDataExt
import ntp.NtpClock
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import resource.StringResolver

class IncomeSummaryViewModel : ViewModel() {

    /**
     * Per-instance flag, so the week impression is tracked at most once for the life of this
     * ViewModel.
     */
    private var firstWeekImpression = true
    /**
     * Readable from outside but written only by onWeekSelected, and only when the chosen week is
     * found in the current list; otherwise it keeps its last value, starting at 0.
     */
    var weekBefore = 0
        private set

    /**
     * Written only by onFetchSuccess. Whether it is non-empty decides both whether fetchStatDates
     * skips fetching and whether the loading flag is raised.
     */
    private val mutableDays = MutableLiveData<List<DriverIncomeDayExt>>()
    val days: LiveData<List<DriverIncomeDayExt>> = mutableDays

    private val mutableWeeks = MutableLiveData<List<WeekDataExt>>()
    val weeks: LiveData<List<WeekDataExt>> = mutableWeeks

    private val mutableSelectedDay = MutableLiveData<DriverIncomeDayExt>()
    val selectedDay: LiveData<DriverIncomeDayExt> = mutableSelectedDay

    val feeDetailEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val amountText: MutableLiveData<String> = MutableLiveData<String>("0")

    private val mutableSelectedWeek = MutableLiveData<WeekDataExt>()
    val selectedWeek: LiveData<WeekDataExt> = mutableSelectedWeek

    /**
     * Only fetchStatDates sets FETCHING, and each outcome of a fetch that handleFetchResult
     * receives sets it back to UN_FETCH on the main thread, so this value also works as a re-entry
     * guard.
     */
    private val mutableFetchState = MutableLiveData<EnumIncomeSummaryFetchState>(
        EnumIncomeSummaryFetchState.UN_FETCH
    )
    val fetchState: LiveData<EnumIncomeSummaryFetchState> = mutableFetchState

    private val mutableTab = MutableLiveData<EnumIncomeSummaryTab>()
    val tab: LiveData<EnumIncomeSummaryTab> = mutableTab

    val hubFlag = MutableLiveData<Boolean>(false)

    private val mutableLoading = MutableLiveData<Boolean>(false)
    val loadingState: LiveData<Boolean> = mutableLoading

    /**
     * Read once from the config when the ViewModel is built; this class never updates it
     * afterwards.
     */
    val hubEnabled = MutableLiveData<Boolean>(ConfigHolder.configManager.config.isHubEnabled)

    /**
     * Changed only by onFetchStateChanged, alongside mutableLoading.
     */
    private val mutableFetching = MutableLiveData<Boolean>(false)
    val fetchingFlag = mutableFetching


    @WorkerThread
    private fun handleFetchResult(result: Result<DriverIncomeResponse?>, dateStart: String?, dateEnd: String?) {
        if (result.isFailure) {
            onFetchFailure(
                message = result.exceptionOrNull()?.message,
                dateStart = dateStart,
                dateEnd = dateEnd
            )
            return
        }

        val rsp = result.getOrNull()
        if (rsp == null) {
            onFetchFailure(
                message = "empty DriverIncomeResponse",
                dateStart = dateStart,
                dateEnd = dateEnd
            )
            return
        }

        LoggerFacade.debug(Tag) { "onFetchResult() >>> rsp:$rsp" }

        val rspCode = rsp.code
        if (rspCode == null || rspCode != 0) {
            onFetchFailure(rsp.msg, dateStart, dateEnd)
        } else {
            onFetchSuccess(rsp.data)
        }
    }

    @WorkerThread
    private fun onFetchSuccess(data: DriverIncomeResponseData?) {
        if (data == null) {
            LoggerFacade.warn(Tag) { "onFetchSuccess() >>> DriverIncomeResponseData is null" }
            combinedScope.combined(LoginScope).launch(AppDispatchers.main()) {
                mutableFetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
            }
            return
        }

        // Throws away a response whose driverId is blank or differs from the current login's id,
        // compared as strings. For example, "123" matches a stored id of 123, but a response that
        // arrives after a switch to another account does not.
        if (data.driverId.isNullOrBlank() || data.driverId != LoginRepository.dataStore.getDriverId().toString() ) {
            LoggerFacade.warn(Tag) {
                "onFetchSuccess() >>> driverId[${data.driverId}] didn't match current login user:${LoginRepository.dataStore.getDriverId()}"
            }
            combinedScope.combined(LoginScope).launch(AppDispatchers.main()) {
                mutableFetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
            }
            return
        }

        // Each raw entry is wrapped, then gaps are filled and the list is sorted. If dataInfo is
        // null, days stays null, and groupByWeek is called with that null.
        val days = data.dataInfo
            ?.map { DriverIncomeDayExt(it) }
            ?.fillMissingDays()
            ?.sortByDate(false)

        val weeks = groupByWeek(days)

        // Order matters: the lists and selections are assigned before fetchState returns to
        // UN_FETCH. When that state reaches onFetchStateChanged, days.value already holds the new
        // list, so loading turns false when the list is non-empty.
        combinedScope.combined(LoginScope).launch(AppDispatchers.main()) {
            mutableTab.value = EnumIncomeSummaryTab.DAY
            mutableDays.value = days
            mutableWeeks.value = weeks
            // The last element of each list becomes the default selection; an empty list leaves
            // the selection null.
            mutableSelectedDay.value = days?.lastOrNull()
            mutableSelectedWeek.value = weeks?.lastOrNull()
            mutableFetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
        }
    }

    /**
     * Called from the worker thread, so the body hops to the main dispatcher before it toasts or
     * writes state. Already loaded days and weeks are kept, and only the fetch state is reset.
     */
    private fun onFetchFailure(message: String?, dateStart: String?, dateEnd: String?) = combinedScope.combined(LoginScope).launch(AppDispatchers.main()) {
        LoggerFacade.error(Tag) {
            "onFetchFailure() >>> fetch[$dateStart ~ $dateEnd] failure for some reason:$message"
        }
        AppContextHolder.let {
            if (it.isDebug) {
                ToastUtil.showToast(it.context, "only show when debug: invalid date: dateStart[$dateStart] dateEnd[$dateEnd]", 0)
            } else {
                ToastUtil.showToastRes(it.context, R.string.network_error, 0)
            }
        }
        mutableFetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
    }

    /**
     * distinctUntilChanged on selectedDay means hasCode is re-evaluated only when a day that
     * differs by equals is selected.
     */
    val hubIncomeVisible: LiveData<Boolean>
            = selectedDay.distinctUntilChanged().map { dayDataExt ->
        return@map dayDataExt.hasCode()
    }

    /**
     * Same pattern as hubIncomeVisible, driven by whether the selected day has a referral bonus.
     */
    val otherVisible: LiveData<Boolean>
    = selectedDay.distinctUntilChanged().map { dayDataExt ->
        return@map dayDataExt.hasReferralBonus()
    }

    @MainThread
    fun onDaySelected(day: DriverIncomeDayExt) {
        LoggerFacade.debug(Tag) { "onDaySelected" }
        if (mutableSelectedDay.value != day) {
            mutableSelectedDay.value = day
        }

        // track
        val dayList = days.value
        if (dayList != null) {
            val size = dayList.size
            val dayIndex = dayList.indexOf(day)
            if (dayIndex != -1) {
                TrackerUtils.instance.track(
                    pageType = "foody_driver_income_summary",
                    targetType = "day_selected",
                    operation = "click",
                    data = JsonObject().apply {
                        // Counts back from the list's end, e.g. with 28 days a tap on index 27
                        // sends 0 and index 20 sends 7; a day not in the list sends nothing.
                        addProperty("day_before", size - 1 - dayIndex)
                    }
                )
            }
        }
    }

    @MainThread
    fun onTabSelected(tab: EnumIncomeSummaryTab) {
        LoggerFacade.debug(Tag) { "onTabSelected" }
        if (mutableTab.value != tab) {
            mutableTab.value = tab
        }

        // track show week for the first time
        if (tab == EnumIncomeSummaryTab.WEEK && firstWeekImpression) {
            // Sent only the first time WEEK is chosen; firstWeekImpression is cleared right after,
            // so later WEEK selections are not tracked here.
            TrackerUtils.instance.track(
                pageType = "foody_driver_income_summary",
                pageSection = "week",
                operation = "impression"
            )
            firstWeekImpression = false
        }
    }

    @MainThread
    fun onWeekSelected(week: WeekDataExt) {
        LoggerFacade.debug(Tag) { "onWeekSelected" }
        if (mutableSelectedWeek.value != week) {
            mutableSelectedWeek.value = week
        }

        // track
        val weekList = weeks.value
        if (weekList != null) {
            val size = weekList.size
            val weekIndex = weekList.indexOf(week)
            if (weekIndex != -1) {
                // For example, with 4 weeks, index 3 gives 0 and index 1 gives 2.
                weekBefore = size - 1 - weekIndex
                TrackerUtils.instance.track(
                    pageType = "foody_driver_income_summary",
                    pageSection = "week",
                    targetType = "week_selected",
                    operation = "click",
                    data = JsonObject().apply {
                        addProperty("week_before", weekBefore)
                    }
                )
            }
        }
    }

    /**
     * Position 0 and a selection not found in the list (-1) both skip scrolling; only indexes
     * above 0 are passed to the layout manager with a fresh RecyclerView.State.
     */
    fun scrollToSelectedDay(autoLLM: AutoScrollLayoutManager, recyclerView: RecyclerView) {
        val dayList = days.value ?: return
        if(dayList.isEmpty()) {
            return
        }

        val selectedDay = selectedDay.value ?: return
        val position = dayList.indexOf(selectedDay)
        if(position > 0) {
            autoLLM.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
        }
    }

    /**
     * Same rules as scrollToSelectedDay, applied to the week list and the week selection.
     */
    fun scrollToSelectedWeek(autoLLM: AutoScrollLayoutManager, recyclerView: RecyclerView) {
        val weekList = weeks.value ?: return
        if(weekList.isEmpty()) {
            return
        }

        val selectedWeek = selectedWeek.value ?: return
        val position = weekList.indexOf(selectedWeek)
        if(position > 0) {
            autoLLM.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
        }
    }

    @MainThread
    fun fetchStatDates() {
        LoggerFacade.debug(Tag) {
            "fetchStatDates() >>> fetch.state[${fetchState.value}] days.size[${days.value?.size}]"
        }

        if(EnumIncomeSummaryFetchState.FETCHING == fetchState.value) {
            return
        }

        if(!days.value.isNullOrEmpty()) {
            return
        }

        // Both range ends come from the same NtpClock instant; the start uses an offset of -27 and
        // the end uses none.
        val now = NtpClock.now()
        val dateStart = msToDateString(now, -27)
        val dateEnd = msToDateString(now)

        LoggerFacade.info(Tag) {
            "fetchStatDates() >>> dateStart[$dateStart] dateEnd[$dateEnd]"
        }

        // If either date string is missing, the fetch state stays unchanged and no request is
        // made; only a toast is shown.
        if (dateStart.isNullOrBlank() || dateEnd.isNullOrBlank()) {
            AppContextHolder.let {
                if (it.isDebug) {
                    ToastUtil.showToast(it.context, "only show when debug: invalid date: dateStart[$dateStart] dateEnd[$dateEnd]", 0)
                } else {
                    ToastUtil.showToastRes(it.context, R.string.network_error, 0)
                }
            }
            return
        }
        // Set on the main thread before the launch, so a second call made before the result
        // arrives hits the FETCHING guard above.
        mutableFetchState.value = EnumIncomeSummaryFetchState.FETCHING

        // The fetch and handleFetchResult both run on the IO dispatcher; results return to main
        // inside the success and failure handlers.
        combinedScope.combined(LoginScope).launch(AppDispatchers.io()) {
            handleFetchResult(DriverIncomeFetcher.instance.fetchIncome(dateStart, dateEnd), dateStart, dateEnd)
        }
    }

    @MainThread
    fun onFetchStateChanged(state: EnumIncomeSummaryFetchState) {
        when (state) {
            EnumIncomeSummaryFetchState.FETCHING -> {
                mutableFetching.value = true
                mutableLoading.value = false
            }
            EnumIncomeSummaryFetchState.UN_FETCH -> {
                mutableFetching.value = false
                mutableLoading.value = days.value.isNullOrEmpty()
            }
            else -> {
            }
        }
    }

    @MainThread
    fun onOrdersCompletedClick() {
        TrackerUtils.instance.track(
            pageType = "foody_driver_income_summary",
            targetType = "order_completed",
            operation = "click"
        )
        val selectedDayData = selectedDay.value
        if (selectedDayData == null) {
            LoggerFacade.warn(Tag) { "onOrdersCompletedClick() >>> empty select day data" }
            AppContextHolder.let {
                if (it.isDebug) {
                    ToastUtil.showToast(it.context, "only show when debug: empty select day data", 1)
                }
            }
            return
        }

        val date = selectedDayData.date
        // A selected day with a null or blank date is treated the same as having no selection.
        if (date.isNullOrBlank()) {
            LoggerFacade.warn(Tag) { "onOrdersCompletedClick() >>> empty select day data" }
            AppContextHolder.let {
                if (it.isDebug) {
                    ToastUtil.showToast(it.context, "only show when debug: empty select day data", 1)
                }
            }
            return
        }
        LoggerFacade.debug(Tag) { "onOrdersCompletedClick() >>> portal to OrderHistoryPage with date[${selectedDayData.date}]" }
        // If no IReactService is registered, nothing happens beyond the log line.
        ServiceLoader.getService(IReactService::class.java)?.let {
            // If encoding throws an AssertionError, params becomes an empty string and navigation
            // still goes ahead with it.
            val params: String = try {
                JsonObject().apply {
                    addProperty("date", selectedDayData.date)
                }.toString()
            } catch (t: AssertionError) {
                LoggerFacade.error(Tag) { "onOrdersCompletedClick() >>> AssertionError while encode json to string:${selectedDayData.date}" }
                ""
            }
            it.navigate("@shopee-rn/main/ORDER_HISTORY", params)
        }
    }

    /**
     * Also called by showOtherFeeDetail, so opening that dialog records this click.
     */
    fun trackOtherFeeClick(){
        TrackerUtils.instance.track(
            pageType = "foody_driver_income_summary",
            pageSection = "other_fee_exclamation",
            operation = "click"
        )
    }

    /**
     * Tracks the impression of the other-fee marker; this class never calls it itself.
     */
    fun trackOtherFeeImpression(){
        TrackerUtils.instance.track(
            pageType = "foody_driver_income_summary",
            pageSection = "other_fee_exclamation",
            operation = "impression"
        )
    }

    /**
     * 展示其他详情的 dialog (holiday、late_night、bad_weather)
     */
    @MainThread
    fun showOtherFeeDetail() {
        trackOtherFeeClick()
        // Missing day data and missing fee fields both default to "0", which parses to 0 and hides
        // that row.
        val day = mutableSelectedDay.value
        val holidayIncome: String
        val lateNightIncome: String
        val badWeatherIncome: String
        if(day != null){
            holidayIncome = day.holidayIncome ?: "0"
            lateNightIncome = day.lateNightIncome ?: "0"
            badWeatherIncome = day.badWeatherIncome ?: "0"
        } else {
            holidayIncome = "0"
            lateNightIncome = "0"
            badWeatherIncome = "0"
        }
        val dialogData = IncomeSummaryFeeDetailInfo(
            sheetDialogTitle = StringResolver.resolve(R.string.other_fee),
            alphaFeeTitle = StringResolver.resolve(R.string.holiday_fee),
            alphaFee = holidayIncome.parseLongOrNull() ?: 0,
            betaFeeTitle = StringResolver.resolve(R.string.late_night_fee),
            betaFee = lateNightIncome.parseLongOrNull() ?: 0,
            gammaFeeTitle = StringResolver.resolve(R.string.bad_weather_fee),
            gammaFee = badWeatherIncome.parseLongOrNull() ?: 0
        )
        // A row is shown only for a positive amount, e.g. holiday "1500" shows alpha, while "0", a
        // negative value or an unparsable string hides it.
        dialogData.apply {
            alphaVisible = this.alphaFee > 0
            betaVisible = this.betaFee > 0
            gammaVisible = this.gammaFee > 0
        }
        showFeeDetailDialog(dialogData)
    }

    /**
     * The impression is sent each time the mapped value is true. Only selectedDay is deduplicated,
     * not the Boolean, so moving between two days that both have a hub code tracks twice.
     */
    fun observeHubIncomeVisibility(lifecycleOwner: LifecycleOwner) {
        hubIncomeVisible.observe(lifecycleOwner) { show ->
            if (show) {
                TrackerUtils.instance.track(
                    pageType = "foody_driver_hub_schedule",
                    targetType = "hub_income",
                    operation = "impression",
                    data = JsonObject().append("driver_id", LoginRepository.dataStore.getDriverId())
                )
            }
        }
    }

    /**
     * 展示hub奖励。
     */
    @MainThread
    fun showHubIncomeDetail() {
        // With no selected day, no dialog is shown.
        mutableSelectedDay.value?.let {
            val dialogData = IncomeSummaryFeeDetailInfo(
                sheetDialogTitle = StringResolver.resolve(R.string.hub_income),
                alphaFeeTitle = StringResolver.resolve(R.string.hub_bonus_fee),
                alphaFee = it.hubBonus?.parseLongOrNull() ?: 0,
                betaFeeTitle = StringResolver.resolve(R.string.hub_additional_income),
                betaFee = it.hubAdditionalIncome?.parseLongOrNull() ?: 0,
                gammaFeeTitle = StringResolver.resolve(R.string.hub_shipping_fee),
                gammaFee = it.hubShippingIncome?.parseLongOrNull() ?: 0
            ).apply {
                alphaVisible = alphaFee > 0
                betaVisible = betaFee > 0
                // The shipping row is always visible, even at 0, unlike the other two rows, which
                // need a positive amount.
                gammaVisible = true
            }
            // Uses the same popup key and non-cancelable setting as showFeeDetailDialog, but
            // builds the config directly.
            ActivityPopLauncher().show(PopupConfig("IncomeSummaryFeeDetailDialog", dialogData, cancelable = false))
        }
    }

    @UiThread
    fun showFeeDetailDialog(feeDetailInfo: IncomeSummaryFeeDetailInfo) {
        LoggerFacade.info(Tag) { "real show otherFeeDetail dialog. " }
        val config = PopupConfig("IncomeSummaryFeeDetailDialog", feeDetailInfo, cancelable = false)
        ActivityPopLauncher().show(config)
    }

    companion object {
        /**
         * Log tag shared by every LoggerFacade call in this class.
         */
        private const val Tag = "IncomeSummaryViewModel"
    }
}
