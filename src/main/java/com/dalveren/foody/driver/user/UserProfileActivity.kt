/*
 * Shows the signed-in driver's profile screen: it inflates a data-bound layout tied to a
 * UserViewModel, then fills the avatar, name, working area and per-document KYC labels from the
 * view model's LiveData. onCreate binds the layout, wires the click handlers and registers the
 * observers, while onResume asks the view model to reload user info and data each time the screen
 * comes to the foreground. A network listener re-confirms login on reconnection and is removed in
 * onDestroy. Most rows open an edit page through IReactService or DriverProfileNavigator.
 */
package com.dalveren.foody.driver.user

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil

import app.base2.BaseActivity2
import app.compat.AopHelper
import app.databinding.ProductListBinding
import app.event.EventObserver
import dialog.ImageLoadTracker
import app.imageview.ImageResizeConfig
import app.listener3.CallbackRegistry
import app.listener3.ChangeListener
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils

import checkin.DriverProfileNavigator
import checkin.UserViewModel

import com.alibaba.android.arouter.facade.annotation.Route
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil

import driver.dto.TierLookup

import density.DensityUtils

import res.StringResolver

@Route(path = "/driver/profile")
class UserProfileActivity : BaseActivity2() {
    /**
     * Assigned only in onCreate, so every observer and listener that touches it is set up after
     * that assignment.
     */
    private lateinit var mBinding: ProductListBinding
    /**
     * Activity-scoped view model from viewModels(), so it outlives configuration changes while the
     * binding is rebuilt.
     */
    private val viewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before the content view is set, so the light status bar style is in place when
        // the layout first draws.
        StatusBarHelper.setMode(this, StatusBarHelper.MODE.LIGHT)
        try {
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_info)
        } catch (resourcesNotFound: Resources.NotFoundException) {
            AopHelper.logException(resourcesNotFound)
            AopHelper.finishActivity(this)
            return
        }
        mBinding.apply {
            setViewModel(this@UserProfileActivity.viewModel)
            // The binding needs a lifecycle owner so that LiveData expressions in the layout
            // update on their own.
            lifecycleOwner = this@UserProfileActivity
        }
        initView()
        initObserver()
    }

    /**
     * Registered at the end of initObserver. Only a change to connected triggers confirmLogin, and
     * a disconnect is ignored.
     */
    private val mNetworkStatusListener: ChangeListener = object : ChangeListener {
        override fun onChanged(isConnected: Boolean) {
            if (isConnected) {
                viewModel.confirmLogin()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CallbackRegistry.removeCallback(mNetworkStatusListener)
    }

    /**
     * Called from onResume, so the profile reloads each time the screen returns, for example after
     * an edit page opened from a row closes.
     */
    private fun initData() {
        viewModel.apply {
            refreshUserInfo()
            refreshUserData()
        }
    }

    private fun initObserver() {
        // The loggedIn value directly drives the pull-to-refresh spinner: true shows it and false
        // hides it.
        viewModel.loggedIn.observe(this) { mBinding.swipeRefreshLayout.isRefreshing = it }
        viewModel.userProfile.observe(this) { user ->
            if (user.id.isBlank()) {
                ToastUtil.showToast(this, StringResolver.getString(R.string.profile_unavailable_onboarding))
                finish()
            }
            val avatar = user.getAvatar()
            // A null or blank URL falls back to the bundled default avatar. Otherwise a
            // thumbnail-sized image loads, with a tracker labelled by TAG.
            if (avatar.isNullOrBlank()) {
                mBinding.ivAvatar.loadResId(R.drawable.user_ic_avatar_v2)
            } else {
                mBinding.ivAvatar.loadUrl(
                    avatar,
                    ImageResizeConfig(scaleType = EnumImageResizeOpts.THUMB_NAIL),
                    listener = ImageLoadTracker(TAG)
                )
            }
            mBinding.tvName.setText(user.name)
        }
        // KYC status of each document tier
        viewModel.userSummaryValue.observe(this) { kycStatus ->
            setKycStatus(mBinding.tvVehicleNumber, TierLookup.findTierId(kycStatus, 10))
            setKycStatus(mBinding.tvBankAccount, TierLookup.findTierId(kycStatus, 8))
            setKycStatus(mBinding.tvDriverLicense, TierLookup.findTierId(kycStatus, 9))
            setKycStatus(mBinding.tvOtherDoc, TierLookup.findTierId(kycStatus, 11))
            setKycStatus(mBinding.tvAvatarKycStatus, TierLookup.findTierId(kycStatus, 6))
            setKycStatus(mBinding.tvWorkingAreaKycStatus, TierLookup.findTierId(kycStatus, 7))
        }
        viewModel.area.observe(this) {
            // A null area is skipped, so the label keeps whatever text it had before.
            it?.let { mBinding.tvWorkingArea.text = it.area_name }
        }
        viewModel.toastEvent().observe(this, EventObserver<String> {
            ToastUtil.showToast(this, it)
        })
        // When switchEnabled turns false, the screen closes.
        viewModel.switchEnabled.observe(this) { enable ->
            if (!enable) finish()
        }
        CallbackRegistry.addCallback(mNetworkStatusListener)
    }

    private fun initView() {
        adaptImmersion(mBinding.titleBar.toolbar, resources.getString(R.string.my_profile))
        // This row starts hidden, so its click handler below only runs if something else makes it
        // visible.
        mBinding.shopeePayInfoItem.visibility = View.GONE
        // Pull-to-refresh makes the same two reload calls as initData.
        mBinding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshUserInfo()
            viewModel.refreshUserData()
        }
        mBinding.titleBar.toolbar.setNavigationOnClickListener { finish() }
        mBinding.nameItem.setOnClickListener {
            ToastUtil.showToast(this, this.getString(R.string.name_edit_not_support_toast))
        }
        mBinding.avatarItem.setOnClickListener {
            // getService may return null, and in that case the safe call means the tap does
            // nothing. The same pattern is used for every row that opens a page by route string.
            ServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_PHOTO", null, null, this)
        }
        mBinding.workingAreaItem.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_WORKING_AREA", null, null, this)
        }
        mBinding.bankAccountItem.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_BANK_ACCOUNT", null, null, this)
        }
        mBinding.driverLicenseItem.setOnClickListener {
            DriverProfileNavigator.openDriverLicenseUpdate(this)
        }
        mBinding.vehicleItem.setOnClickListener {
            DriverProfileNavigator.openVehicleInfoUpdate(this)
        }
        mBinding.emergencyContactItem.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/UPDATE_EMERGENCY_CONTACT", null, null, this)
        }
        mBinding.otherDocItem.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/UPDATE_OTHER_DOCUMENT", null, null, this)
        }
        mBinding.driverIdItem.setOnClickListener {
            // The driver id row opens a native activity instead of a page opened through
            // IReactService.
            startActivity(Intent(this, DriverIdActivity::class.java))
        }
        mBinding.nameEditIcon.setOnClickListener {
            ToastUtil.showToast(this, this.getString(R.string.name_edit_not_support_toast))
        }
        mBinding.shopeePayInfoItem.setOnClickListener {
            ServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_SHOPEE_PAY_ACCOUNT", null, null, this)
        }
    }

    // 1 = pending, 3 = rejected; any other status clears the label
    private fun setKycStatus(
        textView: TextView,
        kycStatus: Int?
    ) {
        when (kycStatus) {
            1 -> {
                textView.text = textView.resources.getText(R.string.kyc_pending)
                textView.setTextColor(textView.resources.getColor(R.color.chat_food_order_tag_bg_color))
                textView.compoundDrawablePadding = DensityUtils.dpToPx(this, 8)
                val drawable = getDrawable(R.drawable.ic_waiting)
                // setCompoundDrawables draws with the bounds already set on the drawable, so the
                // icon is sized to one text line square. Without this step it would have no size.
                drawable?.setBounds(0, 0, textView.lineHeight, textView.lineHeight)
                textView.setCompoundDrawables(drawable, null, null, null)
            }
            3 -> {
                textView.text = textView.resources.getText(R.string.kyc_rejected)
                textView.setTextColor(textView.resources.getColor(R.color.status_error))
                textView.compoundDrawablePadding = DensityUtils.dpToPx(this, 8)
                val drawable = getDrawable(R.drawable.ic_warning)
                drawable?.setBounds(0, 0, textView.lineHeight, textView.lineHeight)
                textView.setCompoundDrawables(drawable, null, null, null)
            }
            else -> {
                // Clearing the drawables keeps a pending or rejected icon from staying on a row
                // whose status has changed. The text color is not reset here.
                textView.text = ""
                textView.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
        // A view event is logged on every resume, not just on the first creation.
        TrackerUtils.track("foody_driver_profile", operation = "view")
    }

    companion object {
        /**
         * Used as the label for the avatar image-load tracker.
         */
        private const val TAG = "UserProfileActivity"
    }
}
