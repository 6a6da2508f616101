/*
 * Driver settings screen that binds an AutoAcceptViewModel and a click handler into a data-bound
 * layout and keeps the auto-accept switch in step with the view model's LiveData. onCreate
 * inflates the binding, wires the switch listeners and observers, and then asks the view model to
 * refresh settings, whose results flow back through the observers. Most row clicks send a tracking
 * event and then open another route through the router service. Both the auto-accept row and its
 * switch feed one shared throttled listener that calls the view model.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import app.base2.BaseActivity2
import app.language.AutoAcceptViewModel
import app.language.TermsOfServiceHelper
import app.badge.BadgeManager
import app.log.LoggerFacade
import com.google.gson.JsonObject
import common.setThrottledClickListener
import common.setDebouncedTouchListener
import app.dialog.ClickThrottleListener
import json.putString
import app.compat.AopHelper
import app.servicelocator.ServiceLoader
import app.config4.ConfigHolder
import app.network4.NetworkUtils2
import app.AppContextHolder
import app.tracking8.TrackerUtils
import app.databinding.SettingBinding
import driver.dto.ConsentUtils

@Route(path = "/driver/setting")
class SettingActivity : BaseActivity2() {


    companion object {
        private const val TAG = "SettingActivity"

        /**
         * Boolean intent extra read when the terms row is clicked; if it is absent, false is used.
         */
        const val BUNDLE_KEY_IS_HUB = "BUNDLE_KEY_IS_HUB"
    }


    /**
     * Set as the layout's `item` variable. Being inner, it can use the activity's intent,
     * resources, view model and tracking helper.
     */
    inner class SettingClickHandler {

        fun onBackClick() {
            onBackPressed()
        }

        fun onTermsClick() {
            val isHub = intent.getBooleanExtra(BUNDLE_KEY_IS_HUB, false)
            LoggerFacade.info(TAG) { "onTermsClick() >>> isHubDriver[$isHub]" }
            termsHelper.openTermsOfService(isHub)

        }

        fun openSystemSettings() {
            reportItemClicked("system_settings")
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/system_settings")
                ?.navigate()
        }

        fun openMyAccount() {
            // The network is checked before tracking, so no click event is sent while offline. The
            // user sees an error toast and nothing else happens.
            if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getAppContext())) {
                LoggerFacade.error(TAG) { "my_account_entrance.onClick() >>> network not available" }
                ToastUtil.showToast(
                    this@SettingActivity,
                    resources.getString(R.string.network_error),
                    Toast.LENGTH_LONG,
                    ToastUtil.ToastIconType.ERROR
                )
                return
            }
            reportItemClicked("my_account")
            // Passes the activity to the view model; the result of the account click comes from
            // there, not from a route in this class.
            viewModule.startListening(this@SettingActivity)
        }

        fun openMyProfile() {
            reportItemClicked("my_profile")
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/profile")
                ?.navigate()
        }

        fun openFeedback() {
            reportItemClicked("feedback")
            val url = ConfigHolder.configManager.config.feedbackConfig.feedbackUrl
            // A blank URL, whether empty or only whitespace, is logged and opens nothing, but the
            // click has already been tracked.
            if (url.isBlank()) {
                LoggerFacade.error(TAG) { "open feedback page failed because url is invalid." }
            } else {
                // If the router service can't be found, the `?.` chain skips the navigation
                // without any error.
                ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                    ?.withString("url", url)
                    ?.navigate()
            }
        }

        fun openNotificationSettings() {
            reportItemClicked("notification_settings")
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/notification_settings")
                ?.navigate()
        }

        fun openLanguage() {
            reportItemClicked("language")
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/language")
                ?.navigate()
        }

        /**
         * Unlike the other rows, this one sends no tracking event before navigating.
         */
        fun openNavigationSettings() {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/navigation_settings")
                ?.navigate()
        }

        fun openAbout() {
            reportItemClicked("about")
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/setting/about")
                ?.navigate()
        }

    }

    /**
     * Created through viewModels(), so it belongs to this activity and is kept across
     * configuration changes.
     */
    private val viewModule: AutoAcceptViewModel by viewModels()
    private val termsHelper = TermsOfServiceHelper()

    private lateinit var binding: SettingBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged and the activity finishes,
        // returning before the lateinit binding is ever read.
        try {
            binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_setting
            ) as SettingBinding
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        binding.viewModel = viewModule
        binding.item = SettingClickHandler()
        // Lets the layout's LiveData expressions update with this activity's lifecycle.
        binding.lifecycleOwner = this
        val toolbar: Toolbar = binding.root.findViewById(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.setting))

        initView()

        initObserver()

        // Runs last, after the listeners and observers are registered.
        viewModule.refreshSettings()
    }

    private fun initObserver() {
        BadgeManager.instance.aboutBadgeItem().badgeInfo()
            .observe(this) { badgeInfo ->
                LoggerFacade.info("BadgeManager") { "aboutBadgeItem badgeInfo:${badgeInfo.count}" }
                // The badge is shown only when the count is above zero. A count of 0 or less hides
                // it, and a null badgeView is skipped.
                binding.badgeView?.visibility =
                    if (badgeInfo.count > 0) View.VISIBLE else View.GONE
            }

        viewModule.profileEntranceEnabled.observe(this) {
            LoggerFacade.info(TAG) { "isProfileEntranceEnable() >>> $it" }
            binding.itemFrame4.isVisible = it
        }

        viewModule.settings.observe(this) { status ->
            binding.autoAcceptOrder.isVisible = ConsentUtils.supportsAutoAccept(status)
        }

        // Status mapping: ON gives a checked, enabled switch. DISABLED gives a checked but
        // disabled switch, shows the disabled notice and greys out the description. Any other
        // status gives an unchecked, enabled switch.
        viewModule.autoAcceptStatus.observe(this) { status ->
            binding.switchAutoAccept.findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked =
                status == AutoAcceptStatus.ON
                        || status == AutoAcceptStatus.DISABLED
            binding.switchAutoAccept.findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isEnabled =
                status != AutoAcceptStatus.DISABLED

            binding.autoAcceptOrderDisabled.isVisible = status == AutoAcceptStatus.DISABLED
            binding.descText.isEnabled = status != AutoAcceptStatus.DISABLED

        }

        viewModule.loadingState.observe(this) {
            LoggerFacade.info(TAG) { "autoAccept requesting Observe[$it]" }
            // Shows or hides the switch's loading state while a request to the view model is in
            // progress.
            binding.switchAutoAccept.setLoading(it)
        }
    }

    private fun initView() {
        // Does nothing unless hasPermission() is true. The requested state is the opposite of the
        // switch's current checked state. For example, an unchecked switch gives isToOn = true,
        // which tracks true and calls enableAutoAccept. This code never sets isChecked itself; the
        // autoAcceptStatus observer does.
        val normalTouchListener = ClickThrottleListener(
            binding.switchAutoAccept.findViewById<SwitchCompat>(R.id.switch_check_in), {
            if (viewModule.hasPermission()) {
                val isToOn =
                    !(binding.switchAutoAccept.findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked)
                if (isToOn) {
                    viewModule.trackAutoAcceptToggle(true)
                    viewModule.enableAutoAccept()
                } else {
                    viewModule.trackAutoAcceptToggle(false)
                    viewModule.disableAutoAccept()
                }
            }
        })
        // The row and the switch share one listener and the same 1000 ms window, so a tap on
        // either one triggers the same toggle path.
        binding.autoAcceptOrder.setThrottledClickListener(
            normalTouchListener,
            1000L
        )
        binding.switchAutoAccept.findViewById<View>(R.id.switch_check_in).setDebouncedTouchListener(
            normalTouchListener,
            1000L
        )
    }
    /**
     * Sends one click event for the settings page, tagged with the given settings_type value.
     */
    private fun reportItemClicked(settingType: String) {
        TrackerUtils.track(
            pageType = "foody_driver_settings",
            targetType = "settings_button",
            operation = "click",
            data = JsonObject()
                .putString("settings_type", settingType)
        )
    }

    override fun onResume() {
        super.onResume()
        // Sends a view event on every resume, including when the user comes back from any screen
        // opened here.
        TrackerUtils.track(
            pageType = "foody_driver_settings",
            operation = "view"
        )
    }
}
