/*
 * Runs the driver benefits home screen: a two-column grid of benefits driven by
 * BenefitHomeViewModel, with a loading dialog, error toasts and a click handler for the header
 * buttons and categories. onCreate inflates the binding, hands it the click handler and view
 * model, sets up the list and LiveData observers, and then starts the home data load. onResume
 * refreshes the saved-benefit count and sends a page-view event each time. Scrolling to the end
 * asks the view model for more items of the category selected in the adapter's header, and a
 * category click clears the list and reloads it. The handler's other methods open hybrid pages or
 * other driver screens through the router service and send tracking events.
 */
package com.dalveren.foody.driver.benefit.ui

import benefit.ui.BenefitHomeAdapter
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.gson.JsonObject
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import app.config4.ConfigHolder
import app.databinding.ActivityBenefitHomeBinding
import dispatcher.AppDispatchers
import json.putString
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.benefit.BenefitCategory
import servicelocator.service
import app.tracking8.TrackerUtils
import app.compat.AopHelper
import app.benefit.home.BenefitHomeViewModel

@Route(path = "/driver/benefit/home")
class BenefitHomeActivity : BaseActivity2() {

    companion object {
        private const val TAG = "BenefitHomeActivity"
        private const val TRACKER_PREFIX = "function_button"
    }

    /**
     * Created with the activity and passed both to the data binding and to the adapter, so layout
     * clicks and list clicks reach the same handler.
     */
    private val inputHandler = BenefitClickHandler()

    private val viewModel by viewModels<BenefitHomeViewModel>()

    private lateinit var binding: ActivityBenefitHomeBinding

    /**
     * Stays null until initBenefitList runs; the scroll listener, span lookup and observers all
     * call it through ?. and so do nothing before then.
     */
    internal var benefitHomeAdapter: BenefitHomeAdapter? = null

    /**
     * Bound to this activity's lifecycle and built on first use, which is the adapter construction
     * in initBenefitList.
     */
    private val requestManager: RequestManager by fastLazy { Glide.with(this) }

    private fun initBenefitList() {
        benefitHomeAdapter = BenefitHomeAdapter(viewModel, inputHandler, requestManager)
        // Pause image loading while the list is moving
        binding.rcvBenefitHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Dragging and settling both pause requests, and only the idle state resumes them, so
            // images queued during a fling start loading once the list stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    requestManager.resumeRequests()
                } else {
                    requestManager.pauseRequests()
                }
            }
        })
        // Load the next page of the selected category once the user scrolls to the end
        binding.rcvBenefitHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Set only from onScrollStateChanged, so onScrolled calls that come from layout passes
            // rather than from a user scroll never trigger a load.
            var isScrolling: Boolean = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The grid manager set below is a GridLayoutManager, which extends
                // LinearLayoutManager, so this cast succeeds; with any other manager the listener
                // returns early.
                val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    ?: return

                val countItem = linearLayoutManager.itemCount
                val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()

                LoggerFacade.debug(TAG) { "countItem $countItem newLastItem $lastVisiblePosition" }

                // For example, with 20 items and last visible position 19, newLastItem is 20,
                // which is at least 20, so the end has been reached.
                val newLastItem = lastVisiblePosition + 1

                if (isScrolling && newLastItem >= countItem) {
                    // Both checks compare against an exact value, so a null LiveData value does
                    // not block loading; only an explicit false or true does.
                    if (viewModel.savedBenefitsVisible.value == false) {
                        LoggerFacade.debug(TAG) { "viewModel.savedBenefitsVisible false" }
                        return
                    } else if (viewModel.loading.value == true) {
                        LoggerFacade.debug(TAG) { "viewModel.loading.value is true" }
                        return
                    }
                    // The category comes from the adapter's header holder; if that holder or its
                    // selection is null, no request is made.
                    val categoryId = benefitHomeAdapter?.getHeaderViewHolder()?.selectedCategory?.categoryId
                    if (categoryId != null) {
                        // onScrolled keeps firing while the list sits at the end, and repeat calls
                        // are held back only by the loading check above.
                        lifecycleScope.launch(AppDispatchers.main.immediate) {
                            viewModel.refreshBenefits(categoryId)
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING
            }
        })

        val glm = GridLayoutManager(this@BenefitHomeActivity, 2, GridLayoutManager.VERTICAL, false)
        // View type 0 spans the full width, the other items take one column
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The first item type takes both columns and every other item takes one, so benefits
            // sit two per row. With a null adapter the comparison is false and the span is 1.
            override fun getSpanSize(position: Int): Int {
                return if (benefitHomeAdapter?.getItemViewType(position)
                    == 0
                )
                    2
                else
                    1
            }
        }

        with(binding.rcvBenefitHome) {
            layoutManager = glm
            adapter = benefitHomeAdapter
        }
    }

    private fun initView() {
        adaptImmersion(binding.rtbBenefitHomeToolbar, resources.getString(R.string.benefit))

        // The list is built before the observers are attached, because the recommends observer
        // appends through the nullable adapter and would drop data otherwise.
        initBenefitList()


        viewModel.loading.observe(this) {
            showLoadingOrNot(it)
        }

        viewModel.errorMessage.observe(this@BenefitHomeActivity) { message ->
            ToastUtil.showToast(this@BenefitHomeActivity, message, 1)
        }

        // Each emission is appended to what is already shown; the list is cleared only in
        // onCategoryClick.
        viewModel.recommends.observe(this@BenefitHomeActivity) { benefits ->
            LoggerFacade.debug(TAG) { "benefitNewDataList size: ${benefits.size}" }
            benefitHomeAdapter?.appendBenefits(benefits)
        }
    }

    private var loadingDialog: LoadingDialog? = null
    /**
     * The dialog is created once and reused, and the isShowing checks mean repeated true or false
     * values neither show it twice nor dismiss a hidden dialog.
     */
    private fun showLoadingOrNot(show: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.let {
            if (show) {
                if (!it.isShowing) {
                    it.show()
                }
            } else {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource cannot be found, the error is logged and the activity finishes;
        // the return keeps the code below from touching the unset lateinit binding.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_home)
        } catch (exception: Resources.NotFoundException) {
            AopHelper.logException(exception)
            AopHelper.finishActivity(this)
            return
        }
        with(binding) {
            setBenefitHome(inputHandler)
            setFilter(viewModel)
            // With a lifecycle owner set, binding expressions can observe the view model's
            // LiveData and update themselves.
            lifecycleOwner = this@BenefitHomeActivity
        }

        initView()

        // Called after initView, so the loading, error and recommends observers are already
        // registered when the first load starts.
        fetchAllData()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one after onCreate, so the count is refreshed
        // each time the user comes back to this screen.
        lifecycleScope.launch(AppDispatchers.main.immediate) { viewModel.fetchSavedBenefitCount() }
        TrackerUtils.track(
            pageType = "foody_driver_benefits",
            operation = "view",
        )
    }

    private fun fetchAllData() {
        lifecycleScope.launch(AppDispatchers.main.immediate) { viewModel.loadHomeData() }
    }


    inner class BenefitClickHandler {
        /**
         * clearBenefits runs before reloadBenefits in the same coroutine, so old items are gone
         * before new ones arrive; the tracking event below is sent without waiting for the reload.
         */
        fun onCategoryClick(position: Int, category: BenefitCategory) {
            LoggerFacade.info(TAG) { "onCategorySwitch ${category.categoryId} ${category.categoryName}" }

            lifecycleScope.launch(AppDispatchers.main.immediate) {
                benefitHomeAdapter?.clearBenefits()
                viewModel.reloadBenefits(category.categoryId)
            }

            val data = JsonObject().apply {
                addProperty("location", position)
                addProperty("category_id", category.categoryId)
            }

            TrackerUtils.track(
                pageType = "foody_driver_benefits",
                pageSection = "category_list",
                targetType = "category",
                operation = "click",
                data = data
            )
        }

        fun onTopUpClick() {
            // If the router service is absent, the safe calls skip navigation, but the click is
            // still tracked.
            IRouterService::class.java.service()?.build("/main/hybrid")
                ?.withString(
                    "url",
                    ConfigHolder.getConfigManager().config.benefitConfig.dataPlanUrl
                )
                ?.navigate()

            // Both top-up buttons share the same page section and target type, and only the value
            // under TRACKER_PREFIX ("data_plan" or "phone_credit") tells them apart.
            val data = JsonObject().putString(TRACKER_PREFIX, "data_plan")

            TrackerUtils.track(
                pageType = "foody_driver_benefits",
                pageSection = "topup",
                targetType = "topup_button",
                operation = "click",
                data = data,
            )
        }

        fun onPhoneCreditClick() {
            IRouterService::class.java.service()?.build("/main/hybrid")
                ?.withString(
                    "url",
                    ConfigHolder.getConfigManager().config.benefitConfig.phoneCreditUrl
                )
                ?.navigate()

            val data = JsonObject().putString(TRACKER_PREFIX, "phone_credit")

            TrackerUtils.track(
                pageType = "foody_driver_benefits",
                pageSection = "topup",
                targetType = "topup_button",
                operation = "click",
                data = data,
            )
        }

        fun onTransactionListClick() {
            IRouterService::class.java.service()?.build("/driver/benefit_order")
                ?.navigate()

            TrackerUtils.track(
                pageType = "foody_driver_benefits",
                targetType = "transaction_list",
                operation = "click",
            )
        }

        fun onSavedBenefitsClick() {
            IRouterService::class.java.service()?.build("/driver/benefit/saved")
                ?.navigate()

            // "num" is added only when the count is known; otherwise an empty JSON object is sent.
            val totalCount = viewModel.savedBenefitCount.value
            val data = JsonObject()
            if (totalCount != null) {
                data.addProperty("num", totalCount)
            }

            TrackerUtils.track(
                pageType = "foody_driver_benefits",
                targetType = "saved_benefits",
                operation = "click",
                data = data,
            )
        }

        fun onBackClick() {
            // Calls the activity's own onBackPressed, because this is an inner class.
            onBackPressed()
        }
    }

}
