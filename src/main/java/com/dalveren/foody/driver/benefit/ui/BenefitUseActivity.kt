/*
 * Shows how to use one benefit. The detail comes either as a parcelable in the launching intent or
 * is fetched by id through BenefitDetailViewModel2, and is then rendered as status, validity
 * period, voucher code, merchant usage info and usage notes. initView subscribes to the view
 * model's LiveData, and each detailState value is passed to fillBenefitStatus and fillHowToUse.
 * Separate loading and error streams drive a loading dialog that is created on first use and the
 * toolbar style. onResume sends a view tracking event, either at once or after a delay, depending
 * on whether the detail has loaded.
 */
package com.dalveren.foody.driver.benefit.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity2
import app.benefit.Benefit
import app.benefit.BenefitDetail
import app.compat.AopHelper
import coroutines.AppDispatchers
import app.databinding.BenefitUseActivityBinding
import app.benefit.format.BenefitStatusHelper
import app.log.LoggerFacade
import util.parseLongOrNull
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import app.benefit.home.BenefitDetailViewModel2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/driver/benefit/native/use")
class BenefitUseActivity : BaseActivity2() {
    companion object {
        private const val TAG = "BenefitUseActivity"
        /**
         * BENEFIT_ID is read only when no BENEFIT_DETAIL parcelable is present in the intent.
         */
        const val BENEFIT_ID = "benefitId"
        const val BENEFIT_DETAIL = "benefitDetail"
    }

    private lateinit var binding: BenefitUseActivityBinding

    private var loadingDialog: LoadingDialog? = null

    /**
     * Passed to the layout through setHandler, so the layout's back control calls onBackPressed.
     */
    inner class BackHandler {
        fun onBackClicked() {
            onBackPressed()
        }
    }
    
    /**
     * Evaluated on first access, which happens only in onCreate's fetch branch. It may be null and
     * is passed to fetchDetail unchanged.
     */
    private val benefitId by fastLazy {
        (intent.getStringExtra(BENEFIT_ID))
    }

    private val benefitDetail by fastLazy {
        (intent.getParcelableExtra<BenefitDetail>(BENEFIT_DETAIL))
    }

    private val inputHandler = BackHandler()

    private val viewModel: BenefitDetailViewModel2 by viewModels()


    /**
     * Returns without touching labelSix or labelNine if either time is missing or not parseable as
     * a long. Otherwise both labels share one status colour computed from the start and end times.
     */
    private fun fillBenefitStatus(benefit: Benefit) {
        val startTimeStr = benefit.validStartTime?: return
        val startTime = startTimeStr.parseLongOrNull() ?: return
        val endTimeStr = benefit.validEndTime ?: return
        val endTime = endTimeStr.parseLongOrNull() ?:return

        val color = BenefitStatusHelper.getStatusColor(this, startTime, endTime)
        binding.labelSix.setBackgroundResource(BenefitStatusHelper.getStatusBackground(startTime, endTime))
        binding.labelSix.text = BenefitStatusHelper.getStatusText(this, startTime, endTime)
        binding.labelSix.setTextColor(color)

        binding.labelNine.text = BenefitStatusHelper.getPeriodText(this, startTime, endTime)
        binding.labelNine.setTextColor(color)
    }

    /**
     * A null detail is only logged. The voucher section is hidden, labelOne gets null text, the
     * copy listener and statusFlag observer are still set, and the method then returns at the
     * benefit check before any other section is changed.
     */
    private fun fillHowToUse(benefitDetail: BenefitDetail?) {
        if (benefitDetail == null) {
            LoggerFacade.debug(TAG) { "fillHowToUse " + "benefitDetail is null" }
        }

        val uiCoupon = binding.clHtuVoucherCode
        uiCoupon.visibility = if (!benefitDetail?.voucherCode.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.labelOne.text = benefitDetail?.voucherCode
        binding.labelOne.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.let {
                val clipData = ClipData.newPlainText("voucherCode",
                    binding.labelOne.text)
                it.setPrimaryClip(clipData)
            }
            // The tracking data comes from the view model's current detail, not from the method
            // parameter.
            TrackerUtils.track("foody_driver_use_benefit", targetType = "copy_benefit_code", operation = "click", data = viewModel.detailState.value?.benefit?.let { BenefitStatusHelper.toBenefitJson(it) })
        }
        // When statusFlag is true the copy icon is removed. When it is false, ic_copy is drawn at
        // the end of labelOne.
        viewModel.statusFlag.observe(this){
            if(it){
                binding.labelOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            else{
                binding.labelOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_copy, 0)
            }
        }

        val benefit = benefitDetail?.benefit ?: return
        // This spacer follows the voucher section's visibility.
        binding.spaceHtuUseCase.visibility = if (uiCoupon.visibility == View.VISIBLE)  View.VISIBLE else View.GONE

        val uiFooter = binding.clHtuUseCase
        // Usage types 1 and 2 show the usage section. Type 1 gets the online tip, and every other
        // type gets the offline tip.
        uiFooter.visibility = when (benefit.merchantUsageType) {
            2, 1 -> View.VISIBLE
            else -> View.GONE
        }
        binding.expiryText.text = when (benefit.merchantUsageType) {
            1 -> getString(R.string.benefit_online_use_tip)
            else -> getString(R.string.benefit_offline_use_tip)
        }

        binding.dateText.text = benefit.merchantName
        val note = binding.rtvHtuMerchantAddress
            // The address row shows only for type 2. For type 1 the same merchantUsageDesc field
            // is treated as a URL by the click handler below.
            note.visibility = when(benefit.merchantUsageType) {
                2 -> View.VISIBLE
                else -> View.GONE
            }
        note.text = benefit.merchantUsageDesc
        // Acts only for type 1 with an http or https merchantUsageDesc, which is passed as "url"
        // to the router's /main/hybrid route. Other types or other text do nothing.
        binding.priceLayout.setOnClickListener {
            LoggerFacade.debug(TAG) { "clHtuUseCaseContent onClick Type: ${benefit.merchantUsageType}" }
            if(benefit.merchantUsageType == 1){
                val url = benefit.merchantUsageDesc
                if(url?.startsWith("http://") == true || url?.startsWith("https://") == true){
                    ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                        ?.putString("url", url)?.build()
                }
            }
        }

        // The "view link" row pairs with the type 1 URL behaviour.
        val tvHtuUseCaseContent = binding.rtvHtuViewLink
            tvHtuUseCaseContent.visibility = when {
                benefit.merchantUsageType == 1 -> View.VISIBLE
                else -> View.GONE
            }

        // This spacer is visible if either the voucher section or the usage section is visible.
        binding.spaceExtra.visibility = if (uiCoupon.visibility == View.VISIBLE || uiFooter.visibility == View.VISIBLE) View.VISIBLE else (View.GONE)

        val uiHeader = binding.clHtuExtra
        uiHeader.visibility =
            if (!benefit.usageDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.statusText.text = benefit.usageDesc

        // Number the visible sections; the numbers are shown only when more than one section is visible
        var index = 0
        // The count grows only for visible sections, and each label gets the running count. For
        // example, with the voucher hidden and the other two visible, labelTwo gets "0. ",
        // codeText "1. " and valueText "2. ".
        listOf<Pair<View, TextView>>(
            Pair(binding.clHtuVoucherCode, binding.labelTwo),
            Pair(binding.clHtuUseCase, binding.codeText),
            Pair(binding.clHtuExtra, binding.valueText),
        ).forEach{
            if (it.first.visibility == View.VISIBLE) {
                index++
            }
            it.second.text = "$index. "
        }
        // Runs as a second pass because it needs the final count. A count of 0 or 1 hides all
        // three number labels, and 2 or 3 shows them.
        listOf<Pair<View, TextView>>(
            Pair(binding.clHtuVoucherCode, binding.labelTwo),
            Pair(binding.clHtuUseCase, binding.codeText),
            Pair(binding.clHtuExtra, binding.valueText),
        ).forEach{
            it.second.visibility = when (index) {
                in 0..1 -> View.GONE
                else -> View.VISIBLE
            }
        }
    }

    /**
     * All observers are bound to this activity's lifecycle, so they stop when it is destroyed.
     */
    private fun initView() {
        adaptImmersion(
            binding.rtbBenefitToolbar,
            getString(R.string.benefit_use_benefit),
        )

        viewModel.loading.observe(this) {
            showLoadingOrNot(it)
        }
        // An error switches the toolbar to a dark back icon, a white background and black title
        // text. A false value leaves the toolbar as it is.
        viewModel.error.observe(this) {
            if (it) {
                binding.rtbBenefitToolbar.setNavigationIcon(R.drawable.ic_benefit_black_back)
                binding.rtbBenefitToolbar.setBackgroundColor(Color.WHITE)
                binding.rtbBenefitToolbar.setTitleTextColor(resources.getColor(R.color.black_87))
            }
        }

        viewModel.detailState.observe(this) { it ->
            LoggerFacade.info(TAG) {
                "benefit ${it.benefit?.benefitId} ${it.benefit?.benefitName}"
            }
            it.benefit?.let { benefit ->
                binding.labelTen.text = if (benefit.merchantUsageType == 2) {
                    getString(R.string.benefit_use_offline_store)
                } else {
                    getString(R.string.benefit_use_online)
                }
                val orderTime = BenefitStatusHelper.formatPeriod(benefit.validStartTime, benefit.validEndTime)
                binding.labelFive.text = orderTime
            }
            // fillBenefitStatus needs a benefit, but fillHowToUse always gets the whole detail so
            // it can hide sections itself.
            it.benefit?.let(::fillBenefitStatus)
            fillHowToUse(it)
        }
    }

    /**
     * The dialog is created on the first call and reused. The isShowing checks make repeated
     * emissions of the same value do nothing.
     */
    private fun showLoadingOrNot(show: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }

        loadingDialog?.let {
            if (show) {
                if (!it.isShowing) it.show()
            } else {
                if (it.isShowing) it.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the error is logged and the activity is finished. The
        // method returns before the lateinit binding is used.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_benefit_use)
        }catch (error: Resources.NotFoundException){
            AopHelper.logException(error)
            AopHelper.finishActivity(this)
            return
        }
        
        binding.setHandler(inputHandler)
        binding.setDataModel(viewModel)
        binding.lifecycleOwner = this

        initView()
        // A parcelable detail takes priority and is shown directly. Otherwise the fetch runs in
        // lifecycleScope on the immediate main dispatcher and is cancelled when the activity is
        // destroyed.
        if (benefitDetail != null) {
            viewModel.detailState.value = benefitDetail
        } else {
            lifecycleScope.launch(AppDispatchers.main().immediate) {
                viewModel.fetchDetail(benefitId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This check is true only while no benefit is loaded and no error is reported. After 3000
        // ms the detail is read again, so the event carries the benefit only if the fetch finished
        // within that time.
        if ( viewModel.detailState.value?.benefit == null && viewModel.error.value != true ){
            // Detail not loaded yet: report the page view after a delay
            lifecycleScope.launch(AppDispatchers.main().immediate) {
                delay(3000)
                TrackerUtils.track("foody_driver_use_benefit", operation = "view", data = viewModel.detailState.value?.benefit?.let { BenefitStatusHelper.toBenefitJson(it) })
            }
        }else{
            // The event is sent at once. After an error the benefit may be null, and then data is
            // null.
            TrackerUtils.track("foody_driver_use_benefit", operation = "view", data = viewModel.detailState.value?.benefit?.let { BenefitStatusHelper.toBenefitJson(it) })
        }

    }
}
