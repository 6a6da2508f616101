/*
 * Shows a driver's benefit orders as a list filtered by a horizontal row of status tabs and a grid
 * of category chips, both backed by selectable adapters. A status or category click is
 * rate-limited, then triggers a view-model refresh with the new filter, clears the current list
 * and moves the selection. Pull-to-refresh and reaching the list bottom reuse whichever filters
 * are currently selected. The view model's loading, error, has-data and order LiveData drive the
 * loading dialog, toasts, the endless-scroll listener and the list adapter, and tapping an order
 * builds a hybrid page route from its url field.
 */
package com.dalveren.foody.driver.benefit.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderTabStatus
import com.dalveren.foody.driver.income.ui.AutoScrollLayoutManager
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import app.AppContextHolder
import app.base2.BaseActivity2
import app.benefit.home.BenefitOrdersViewModel
import app.compat.AopHelper
import app.support2.GlobalConfig
import app.databinding.ActivityBenefitOrdersBinding
import app.diff.createAsyncConfig
import app.log.LoggerFacade
import app.notification.EndlessScrollListener
import app.order.ui.BaseSelectableAdapter
import app.order.ui.OrderCategoryAdapter
import adapter.OrderItemDiffCallback
import app.order.ui.OrderListAdapter
import app.order.ui.OrderTabAdapter
import app.servicelocator.ServiceLoader
import app.throttle.RateLimiter
import decoration.CategorySpacingDecoration
import decoration.OrderSpacingDecoration

/**
 * Reachable through the ARouter path "/driver/benefit_order"; binding must be assigned in onCreate
 * before any other method touches it.
 */
@Route(path = "/driver/benefit_order")
class BenefitOrdersActivity : BaseActivity2() {

    /**
     * Bound into the layout as backClickListener and only finishes the activity.
     */
    private val onBackImageIconClickListener by lazy {
        View.OnClickListener { finish() }
    }

    /**
     * One lazily created instance lets the hasData observer remove exactly the listener it added
     * earlier; each time the bottom is reached it asks for the next page with the current filters.
     */
    private val scrollBottomListener by lazy {
        object : EndlessScrollListener() {
            override fun onLoadMore() {
                this@BenefitOrdersActivity.loadMore()
            }
        }
    }

    /**
     * Resolved from the application context once, on first use by the swipe-refresh spinner.
     */
    private val brandColor by lazy {
        ContextCompat.getColor(
            AppContextHolder.accessor.getAppContext(),
            R.color.brand
        )
    }

    /**
     * Shared by both filter click handlers, so a status click and a category click also throttle
     * each other.
     */
    private val debounceClickHelper by lazy {
        RateLimiter()
    }

    private val viewModel: BenefitOrdersViewModel by viewModels()

    private lateinit var binding: ActivityBenefitOrdersBinding

    /**
     * These adapters stay null until initView runs; every reader falls back to COMPLETED or
     * ALL_CATEGORIES when they are absent.
     */
    private var orderStatusAdapter: OrderTabAdapter? = null

    private var categoryAdapter: OrderCategoryAdapter? = null

    private var orderHistoryAdapter: OrderListAdapter? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * Category chips list every EnumOrderCategory value in declaration order; clicks go to
     * onCategoryFilterItemClick.
     */
    private fun initCategoryFilterView() {
        categoryAdapter = OrderCategoryAdapter(
            categoryList = EnumOrderCategory.values().asList(),
            onItemClickListener = this::onCategoryFilterItemClick
        )
        binding.rvCategoryFilter.apply {
            adapter = categoryAdapter
            // Column count is the number of categories capped at four, e.g. six categories give
            // four columns with the other two wrapping to a second row, while three give three
            // columns.
            layoutManager =
                GridLayoutManager(
                    this@BenefitOrdersActivity,
                    EnumOrderCategory.values().size.coerceAtMost(4)
                )
            addItemDecoration(CategorySpacingDecoration.decoration)
        }
    }

    private fun initOrderListView() {
        binding.swipeRefreshLayout.apply {
            setColorSchemeColors(brandColor)
            // Reloads with the currently selected filters rather than the initial defaults.
            setOnRefreshListener {
                val orderStatus = orderStatusAdapter?.getSelectedItem() ?: EnumOrderTabStatus.COMPLETED
                val orderCategory = categoryAdapter?.getSelectedItem() ?: EnumOrderCategory.ALL_CATEGORIES
                refresh(orderStatus, orderCategory)
            }
        }

        // Item diffing runs asynchronously through the config built from OrderItemDiffCallback;
        // the click lambda ignores the position and uses only the order.
        orderHistoryAdapter = OrderListAdapter(
            config = OrderItemDiffCallback().createAsyncConfig(),
        ) { _, order ->
            val orderId = order.url
            // Orders with a null or empty url are logged and do not open a page.
            if (orderId.isNullOrEmpty()) {
                LoggerFacade.warn(TAG) { "invalid orderId: $order" }
            } else {
                // The address is the configured base URL, then the order's url value, then the
                // query "?t=1", with no separator added between the first two parts.
                val orderDetailsUrl = buildString {
                    append(GlobalConfig.foodyBaseUrl)
                    append(orderId)
                    append("?t=1")
                }
                // Safe calls make this a no-op when no IRouterService is found; the assembled
                // address goes to the "/main/hybrid" route under the key "url".
                ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                    ?.putString("url", orderDetailsUrl)
                    ?.build()
            }
        }

        binding.rvOrderList.apply {
            adapter = orderHistoryAdapter
            layoutManager = LinearLayoutManager(this@BenefitOrdersActivity)
            addItemDecoration(OrderSpacingDecoration.decoration)
        }
    }

    private fun initOrderStatusFilterView() {
        val statusList = EnumOrderTabStatus.values().asList()
        orderStatusAdapter = OrderTabAdapter(statusList, this::onOrderStatusFilterItemClick).apply {
            // Status tabs start with COMPLETED selected, matching the filter of the first refresh
            // in onCreate.
            setSelectedPosition(statusList.indexOf(EnumOrderTabStatus.COMPLETED))
        }
        binding.rvOrderStatusFilter.apply {
            adapter = orderStatusAdapter
            // A horizontal layout keeps the tabs in one scrollable row, which the selection
            // handler later smooth-scrolls to the chosen tab.
            layoutManager = AutoScrollLayoutManager(this@BenefitOrdersActivity, RecyclerView.HORIZONTAL, false)
        }
    }

    /**
     * Status filter, then categories, then the order list; all three must exist before
     * initViewModel wires observers that write into them.
     */
    private fun initView() {
        adaptImmersion(binding.toolbar, getString(R.string.benefits_my_orders))
        initOrderStatusFilterView()
        initCategoryFilterView()
        initOrderListView()
    }

    /**
     * Observers are bound to this activity's lifecycle, so updates stop once it is destroyed.
     */
    private fun initViewModel() {
        viewModel.apply {
            loading.observe(this@BenefitOrdersActivity, Observer { showLoadingOrNot(it) })
            errorMessage.observe(this@BenefitOrdersActivity, Observer {
                ToastUtil.showToast(this@BenefitOrdersActivity, it, 1000)
            })
            hasData.observe(this@BenefitOrdersActivity, Observer {
                // Removing first keeps at most one copy of the listener attached; it is re-added
                // only while hasData is true, so paging stops when it turns false.
                binding.rvOrderList.removeOnScrollListener(scrollBottomListener)
                if (it) {
                    binding.rvOrderList.addOnScrollListener(scrollBottomListener)
                }
            })
            // Every new list ends the pull-to-refresh spinner, whether it came from refresh or
            // loadMore.
            orders.observe(this@BenefitOrdersActivity, Observer { orders ->
                orderHistoryAdapter?.submitList(orders)
                binding.swipeRefreshLayout.isRefreshing = false
            })
        }
    }

    /**
     * Reads the live selection so paging continues with the filters the list was loaded with.
     */
    private fun loadMore() {
        val orderStatus = orderStatusAdapter?.getSelectedItem() ?: EnumOrderTabStatus.COMPLETED
        val orderCategory = categoryAdapter?.getSelectedItem() ?: EnumOrderCategory.ALL_CATEGORIES
        viewModel.loadMore(orderStatus, orderCategory)
    }

    fun onCategoryFilterItemClick(view: View, category: EnumOrderCategory) {
        // A true result from tryAcquire means the click falls inside the rate limit and is dropped
        // without changing any filter.
        if (debounceClickHelper.tryAcquire()) {
            LoggerFacade.debug(TAG) {
                "onCategoryFilterItemClick() >>> intercepted by debounce click, drop $category request."
            }
            return
        }

        // Clicking the already selected category does nothing; otherwise the request is sent
        // before the adapter's selection moves, so the new category is passed explicitly instead
        // of read back from the adapter.
        if (categoryAdapter?.getSelectedItem() != category) {
            val orderStatus = orderStatusAdapter?.getSelectedItem() ?: EnumOrderTabStatus.COMPLETED
            refresh(orderStatus, category)
            // Emptying the list at once hides rows of the old filter while the new page loads.
            orderHistoryAdapter?.submitList(emptyList())
            onSingleSelectableAdapterSelectionChange(
                view,
                binding.rvCategoryFilter,
                categoryAdapter,
                category
            )
        }
    }

    /**
     * Mirrors the category handler with the roles swapped: the new status is sent together with
     * the currently selected category.
     */
    fun onOrderStatusFilterItemClick(view: View, orderStatus: EnumOrderTabStatus) {
        if (debounceClickHelper.tryAcquire()) {
            LoggerFacade.debug(TAG) { "onOrderStatusFilterItemClick() >>> intercepted by debounce click, drop $orderStatus request." }
            return
        }

        if (orderStatusAdapter?.getSelectedItem() != orderStatus) {
            val orderCategory = categoryAdapter?.getSelectedItem() ?: EnumOrderCategory.ALL_CATEGORIES
            refresh(orderStatus, orderCategory)
            orderHistoryAdapter?.submitList(emptyList())
            onSingleSelectableAdapterSelectionChange(view, binding.rvOrderStatusFilter, orderStatusAdapter, orderStatus)
        }
    }

    /**
     * Moves the single selection of either filter adapter to item and scrolls its RecyclerView so
     * that item is visible.
     */
    private fun <T : Any> onSingleSelectableAdapterSelectionChange(
        view: View,
        recyclerView: RecyclerView,
        adapter: BaseSelectableAdapter<T, *>?,
        item: T,
    ) {
        // A null adapter means initView has not run, so nothing changes.
        val dataList = adapter?.dataList ?: return
        val positionOfSelectedTab = dataList.indexOf(item)
        // indexOf returns -1 for an item absent from the list, which falls outside indices and is
        // skipped.
        if (positionOfSelectedTab !in dataList.indices) {
            LoggerFacade.debug(TAG) { "onSingleSelectableAdapterSelectionChange() >>> skip for out of index" }
        } else if (adapter.getSelectedItem() == item) {
            LoggerFacade.debug(TAG) { "onSingleSelectableAdapterSelectionChange() >>> skip for same data" }
        } else {
            adapter.setSelectedPosition(positionOfSelectedTab)
            // Scrolls with a fresh RecyclerView.State; when the layout manager is null no scroll
            // happens.
            recyclerView.layoutManager?.smoothScrollToPosition(
                recyclerView,
                RecyclerView.State(),
                positionOfSelectedTab
            )
            LoggerFacade.debug(TAG) { "onSingleSelectableAdapterSelectionChange() >>> selected: $positionOfSelectedTab" }
        }
    }

    private fun refresh(orderStatus: EnumOrderTabStatus, orderCategory: EnumOrderCategory) {
        LoggerFacade.debug(TAG) { "refresh() >>> status = $orderStatus, category = $orderCategory" }
        viewModel.refresh(orderStatus, orderCategory)
    }

    /**
     * The dialog is created on first use and then reused; show and dismiss are guarded by
     * isShowing, so repeated identical loading values have no effect.
     */
    private fun showLoadingOrNot(show: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.apply {
            if (show) {
                if (!isShowing) {
                    show()
                }
            } else {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout resource is not found, the exception is logged and the activity is
        // finished, returning before any view or observer setup.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_benefit_orders)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        // Giving the binding the view model and a lifecycle owner lets layout expressions observe
        // LiveData directly.
        binding.backClickListener = this.onBackImageIconClickListener
        binding.viewModel = this.viewModel
        binding.lifecycleOwner = this

        initView()
        initViewModel()
        // The first load uses the same defaults the filters fall back to: completed orders across
        // all categories.
        refresh(EnumOrderTabStatus.COMPLETED, EnumOrderCategory.ALL_CATEGORIES)
    }

    /**
     * A still-showing dialog is dismissed so it does not outlive the activity window, and clearing
     * the field drops the activity-bound dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        loadingDialog = null
    }

    companion object {
        private const val TAG = "BenefitOrdersActivity"
    }
}
