/*
 * Shows the user's saved benefits as a paged list with an empty state, and lets them open a
 * benefit, delete one after confirming, or go to the benefit home screen. onCreate inflates the
 * binding, hands the input handler and view model to the layout, and starts observing the view
 * model before asking it to refresh. The list adapter and its scroll listeners are created on the
 * first emission of benefits. The loading dialog follows the view model's loading flag and is
 * dismissed in onDestroy.
 */
package com.dalveren.foody.driver.benefit.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import base.BaseActivity
import app.benefit.Benefit
import app.benefit.format.BenefitRouter
import app.benefit.home.BenefitSavedViewModel
import app.databinding.BenefitSavedBinding
import app.dialog3.CommonDialog
import app.compat.AopHelper
import app.log.debug
import app.notification.EndlessScrollListener
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import oblera.SavedBenefitAdapter
import resource.StringResolver
import coroutine.AppDispatchers
import kotlinx.coroutines.launch

/**
 * ARouter path under which the router opens this screen.
 */
@Route(path = "/driver/benefit/saved")
class BenefitSavedActivity : BaseActivity() {
    private val viewModel: BenefitSavedViewModel by viewModels()

    /**
     * Glide manager tied to this activity and created on first use; the adapter and the scroll
     * listener share it, so pausing requests stops the list's image loads.
     */
    private val requestManager by fastLazy { Glide.with(this) }

    private lateinit var binding: BenefitSavedBinding
    private var benefitHomeAdapter: SavedBenefitAdapter? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Passed to the layout binding, so layout click bindings call these methods.
     */
    private val inputHandler = InputHandler()

    inner class InputHandler {
        fun onExploreClick() = onExplorePressed()
        fun onBackClick() = onBackPressed()
    }

    /**
     * Nothing is deleted until the positive button is pressed; both buttons close the dialog.
     */
    private fun deleteSavedBenefit(benefit: Benefit) {
        debug(TAG) { "deleteSavedBenefit ${benefit.benefitId} type ${benefit.benefitType} url:${benefit.url}" }

        CommonDialog.Builder.TitleMessageBuilder()
            .setTitle(StringResolver.getString(R.string.confirm_delete_saved_benefit))
            .setMessage(getString(R.string.delete_saved_benefit_content))
            .setGravity(Gravity.CENTER)
            .setNegativeButton(
                getString(R.string.not_yet),
                { dialog, _ ->
                    debug(TAG) { "showDeleteConfirmDialog Cancel" }
                    dialog.dismiss()
                },
                dismissIfClick = true,
            )
            .setPositiveButton(
                getString(R.string.confirm),
                { _, _ ->
                    debug(TAG) { "showDeleteConfirmDialog Ok" }

                    // The immediate main dispatcher starts the call without re-posting when
                    // already on the main thread, and the lifecycle scope cancels it if the
                    // activity is destroyed.
                    lifecycleScope.launch(AppDispatchers.main().immediate) {
                        viewModel.deleteSavedBenefit(benefit)
                    }
                },
                dismissIfClick = true,
            )
            .create(this)
            .show()
    }

    private fun initBenefitList() {
        // Called on every benefits emission, so this guard keeps the adapter and scroll listeners
        // from being created again; without it, each emission would add another load-more
        // listener.
        if (benefitHomeAdapter != null) {
            return
        }

        benefitHomeAdapter = SavedBenefitAdapter(
            this,
            requestManager,
            BenefitRouter::openBenefitDetail,
            this::deleteSavedBenefit,
        )

        // Pause image loading while the list is scrolling
        binding.rvBenefitList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Images load only while the list is idle; both dragging and settling pause them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requestManager.resumeRequests()
                } else {
                    requestManager.pauseRequests()
                }
            }
        })
        binding.rvBenefitList.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                // Only an explicit false stops paging, so a null value that is not yet known still
                // lets loadMore run.
                if (viewModel.hasMoreData.value == false) return

                lifecycleScope.launch(AppDispatchers.main().immediate) {
                    viewModel.loadMore()
                }
            }
        })

        binding.rvBenefitList.apply {
            adapter = benefitHomeAdapter
            layoutManager = LinearLayoutManager(this@BenefitSavedActivity)
        }
    }

    private fun initView() {
        adaptImmersion(binding.toolbar, getString(R.string.benefits_saved_benefits))

        viewModel.loadingData.observe(this) {
            showLoadingOrNot(it)
        }

        viewModel.messageData.observe(this) {
            // Null or empty messages produce no toast.
            if (it.isNullOrEmpty()) {
                return@observe
            }

            ToastUtil.showToast(this, it, Toast.LENGTH_LONG)
        }

        viewModel.benefits.observe(this) {
            // Built here rather than in initView, so the list is set up only once data arrives.
            initBenefitList()
            benefitHomeAdapter?.submitList(it)

            // An empty list hides the RecyclerView and shows clEmpty instead; any non-empty list
            // does the reverse.
            val noBenefits = it.isEmpty()
            binding.rvBenefitList.visibility = if (noBenefits) {
                View.GONE
            } else {
                View.VISIBLE
            }
            binding.clEmpty.visibility = if (noBenefits) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun onExplorePressed() {
        // If no router service is found, the safe calls make the tap do nothing.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/benefit/home")
            ?.build()
    }

    private fun showLoadingOrNot(show: Boolean) {
        // One dialog is created and then reused for every loading change.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }

        loadingDialog?.apply {
            if (show) {
                // The isShowing checks make repeated true or false emissions harmless.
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

        try {
            // If the layout resource is missing, the error is logged and the activity finishes;
            // the return skips the setup that would use the unset binding.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_saved)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        binding.setHandler(inputHandler)
        binding.setViewModel(viewModel)
        // Lets binding expressions observe the view model's data with this activity's lifecycle.
        binding.lifecycleOwner = this

        initView()

        // Runs after the observers are attached, so the first loading and list emissions reach
        // them.
        lifecycleScope.launch(AppDispatchers.main().immediate) {
            viewModel.refresh()
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, so coming back to this screen counts as another view.
        TrackerUtils.track("foody_driver_saved_benefit", operation = "view")
    }

    override fun onDestroy() {
        // Closed before the activity goes away, so the dialog is not left attached to a destroyed
        // window.
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        loadingDialog = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "BenefitSavedActivity"
    }
}
