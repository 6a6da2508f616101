/*
 * Shows the details of one benefit on a routed screen. onCreate inflates the data-binding layout,
 * hands the back handler and view model to it, and then calls initView, which needs `binding` to
 * be set first. initView observes the view model's loading, save, error and detail streams. The
 * detail comes from a parcelable extra when the caller passes one; otherwise it is fetched by the
 * id extra. The observers fill in the images, usage type, running period and bottom-button
 * visibility, while a scroll listener switches the toolbar between transparent and opaque.
 */
package com.dalveren.foody.driver.benefit.ui

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import dispatchers.AppDispatchers
import app.base2.BaseActivity2
import app.benefit.BenefitDetail
import app.benefit.format.BenefitStatusHelper
import app.benefit.home.BenefitDetailViewModel
import app.compat.AopHelper
import app.databinding.BenefitDetailBinding
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import kotlinx.coroutines.launch

@Route(path = "/driver/benefit/native/detail")
class BenefitDetailActivity : BaseActivity2() {
    companion object {
        private const val TAG = "BenefitDetailActivity"
        const val BENEFIT_ID = "benefitId"
        const val BENEFIT_DETAIL = "benefitDetail"
    }

    private lateinit var binding: BenefitDetailBinding
    private var loadingDialog: LoadingDialog? = null
    /**
     * Read lazily from the intent and null when the extra is missing. It is only used when no
     * parcelable detail was passed.
     */
    private val benefitId: String? by fastLazy { intent.getStringExtra(BENEFIT_ID) }
    private val benefitDetail: BenefitDetail? by fastLazy {
        intent.getParcelableExtra(BENEFIT_DETAIL)
    }

    /**
     * Bound to the layout's detail variable, so layout clicks can reach goBack, which calls
     * onBackPressed.
     */
    private val inputHandler = BackHandler()

    private val viewModel: BenefitDetailViewModel by viewModels()

    private fun initView() {
        adaptImmersion(binding.rtbBenefitToolbar, "")
        binding.run {
            // The toolbar becomes opaque once the content has been scrolled
            nsvContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > 5) {
                    rtbBenefitToolbar.setNavigationIcon(R.drawable.ic_benefit_black_back)
                    rtbBenefitToolbar.setBackgroundColor(Color.WHITE)
                    rtbBenefitToolbar.setTitle(R.string.benefit_details)
                } else {
                    // At 5 px of scroll or less, including a return to the top, the transparent
                    // toolbar with the circle icon and no title comes back.
                    rtbBenefitToolbar.setNavigationIcon(R.drawable.ic_benefit_circle_back)
                    rtbBenefitToolbar.setBackgroundColor(Color.TRANSPARENT)
                    rtbBenefitToolbar.setTitle("")
                }
            })
        }
        viewModel.run {
            loading.observe(this@BenefitDetailActivity) {
                showLoadingOrNot(it)
            }
            // Loading and saving drive the same dialog, so the latest emission wins. A false from
            // one stream hides the dialog even while the other is still true.
            saveInProgress.observe(this@BenefitDetailActivity) {
                showLoadingOrNot(it)
            }
            // Only true acts here: it applies the same opaque toolbar as scrolling. A later scroll
            // back to the top can still make it transparent again.
            error.observe(this@BenefitDetailActivity) {
                if (it) {
                    binding.rtbBenefitToolbar.run {
                        setNavigationIcon(R.drawable.ic_benefit_black_back)
                        setBackgroundColor(Color.WHITE)
                        setTitle(R.string.benefit_details)
                    }
                }
            }
            detail.observe(this@BenefitDetailActivity) {
                LoggerFacade.info(TAG) { "benefit ${it.benefit?.benefitId} ${it.benefit?.benefitName}" }
                // The benefit@ label lets this@benefit below refer to the benefit rather than the
                // binding receiver.
                it.benefit?.run benefit@{
                    benefitImage?.let { image ->
                        binding.aivBenefit.loadUrl(image)
                    }
                    benefitIcon?.let { icon ->
                        binding.aivBenefitIcon.loadUrl(icon)
                    }
                    binding.run {
                        // A value of 2 selects the offline-store text. Any other value selects the
                        // online text.
                        tvUseType.text = getString(if (merchantUsageType == 2)
                            R.string.benefit_use_offline_store
                        else R.string.benefit_use_online)
                        tvRunningPeriod.text =
                            BenefitStatusHelper.formatPeriod(validStartTime, validEndTime)

                        // Saved items use their stored benefitStatus, and unsaved ones use the
                        // status that BenefitStatusHelper derives from the benefit. The bottom
                        // buttons appear only when that result equals 1.
                        llBottomButton.isVisible = (if (it.isSaved) benefitStatus
                        else BenefitStatusHelper.getBenefitStatus(this@benefit)) == 1
                    }
                }
            }
        }
        binding.run {
            // Each label is its resource string with a colon appended.
            tvRunningPeriodLabel.text = "${getString(R.string.benefit_running_period)}:"
            tvUseCaseLabel.text = "${getString(R.string.benefit_use_case)}:"
        }
    }

    /**
     * The dialog is created once on first use and then reused. The isShowing checks make repeated
     * true or false calls do nothing.
     */
    private fun showLoadingOrNot(loading: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.let {
            if (loading) {
                if (!it.isShowing) it.show()
            } else {
                if (it.isShowing) it.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout resource is missing, the exception is logged and the activity is finished.
        // The return skips every later use of the uninitialized `binding`.
        try {
            binding =
                DataBindingUtil.setContentView(this, R.layout.activity_benefit_detail)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.run {
            setDetail(inputHandler)
            setActionHandler(this@BenefitDetailActivity.viewModel)
            lifecycleOwner = this@BenefitDetailActivity
        }
        initView()
        // A passed-in detail takes priority. The fetch runs only without one, and it receives
        // benefitId even when that is null.
        benefitDetail?.let {
            viewModel.updateDetail(it)
        } ?: run {
            // Main.immediate runs the start of the fetch at once when the caller is already on the
            // main thread, rather than re-posting it.
            lifecycleScope.launch(AppDispatchers.Main.immediate) {
                viewModel.fetchBenefitDetail(benefitId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The view event is sent on every resume, including each return to this screen, not just
        // the first show.
        TrackerUtils.track("foody_driver_benefit_detail", operation = "view")
    }

    inner class BackHandler {
        fun goBack() {
            onBackPressed()
        }
    }
}
