/*
 * Builds and runs the driver's side drawer content: it inflates the layout, wires the check-in and
 * auto-accept switches, and binds profile, status, badge and tier data from LiveData to the views.
 * createView must run first because it assigns the binding. onShown then looks up both switches,
 * attaches listeners and observers, and only then asks the fragment to load data. The binding, the
 * two switch references and the order history view are shared across methods, and every drawer
 * slide, open, close and state callback is passed on to the order history view. The menu status,
 * SHOW_ALL or SHOW_PARTIAL, decides whether the check-in section is shown and whether the nickname
 * shows the profile name or the login phone.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.AppContextHolder
import badge.BadgeInfo
import checkin.DriverProfileNavigator
import checkin.SppAccountIssueHandler
import checkin.UserRepository
import com.google.gson.JsonObject
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.openPage
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import com.dalveren.foody.driver.user.VaccinationStatus
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.foody.driver.widgets.tieringview.TieringDefaultRes
import common.isActivityGone
import common.setDebouncedTouchListener
import common.setThrottledClickHandler
import common.setThrottledClickListener
import app.support2.GlobalConfig
import databinding.DrawerContentBinding
import app.dialog.AppDialogs
import app.dialog.ClickThrottleListener
import dialog.ImageLoadTracker
import dispatch.AppDispatchers
import driver.dto.ConsentUtils
import driver.dto.DriverProfile
import driver.dto.DriverStatus
import driver.DriverTier
import app.event.EventObserver
import app.imageview.ImageResizeConfig
import json.putBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.login.LoginRepository
import app.listener3.CallbackRegistry
import app.drawer2.DrawerMenuBase
import orderhistory.OrderHistoryViewFactory
import app.badge.BadgeManager
import kv.cache.Result2
import app.servicelocator.ServiceLoader
import app.checkin.CheckInTracker

/**
 * Implements DrawerPage for DrawerMenuFragment and reads that fragment's view models, lifecycle
 * owner, activity and resources throughout.
 */
class DrawerMenuHelper(private val fragment: DrawerMenuFragment) :
    DrawerPage {

    /**
     * Created only when the fragment's activity is a MainActivity; otherwise it stays null and
     * error codes from userViewModel are ignored.
     */
    private var issueHelper: SppAccountIssueHandler? = null

    private lateinit var binding: DrawerContentBinding
    /**
     * Stays null if setupSwitches runs without an attached activity, which is why every use goes
     * through a safe call.
     */
    private var orderHistoryView: DrawerMenuBase? = null
    /**
     * Both switches are assigned in onShown; reading them before that throws, so all listeners and
     * observers that touch them are registered after the assignment.
     */
    private lateinit var switchCheckIn: DisableBounceSwitchCompat
    private lateinit var switchAutoAccept: DisableBounceSwitchCompat

    override fun createView(
        lifecycleOwner: LifecycleOwner,
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false, so parent only supplies layout params and the caller adds the
        // returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.drawer_content, parent, false)
        // Gives the layout's data-binding expressions a lifecycle so they follow that owner.
        binding.lifecycleOwner = lifecycleOwner
        return binding.root
    }

    override fun onShown() {
        (binding.loadableCheckIn.findViewById<View>(R.id.switch_check_in) as DisableBounceSwitchCompat).also {
            switchCheckIn = it
        }
        (binding.loadableAutoAccept.findViewById<View>(R.id.switch_check_in) as DisableBounceSwitchCompat).also {
            switchAutoAccept = it
        }

        // The order matters: listeners and observers are in place before initData, so the first
        // values it produces reach the views.
        setupSwitches()
        observeViewModels()
        fragment.initData()
    }

    private fun setupSwitches() {
        fragment.activity?.let {
            if (it is MainActivity) {
                issueHelper = SppAccountIssueHandler(it)
            }
        }
        // In immersive mode the content would sit under the status bar, so the root is padded down
        // by the fragment's safe-area top inset.
        if (StatusBarHelper.isImmersive()) {
            binding.root.setPadding(0, fragment.getSafeAreaTopInset(), 0, 0)
        }

        // The first lambda handles normal clicks and the second handles touches while the switch
        // is disabled. The current checked state picks the request: a checked switch requests
        // checkOut(false), and an unchecked one starts the check-in flow.
        val checkInListener = ClickThrottleListener(switchCheckIn, {
            if (fragment.userViewModel.checkNetwork()) {
                if (switchCheckIn.isChecked) {
                    fragment.userViewModel.launchInScope { UserRepository.checkOut(false) }
                } else {
                    val activity = fragment.activity
                    // This return leaves the whole lambda, so the working_status report below is
                    // also skipped when there is no usable MainActivity.
                    if (activity !is MainActivity || isActivityGone(activity)) {
                        return@ClickThrottleListener
                    }
                    fragment.checkInViewModel.start(activity, null)
                    CheckInTracker.onCheckInClicked("1", "processing")
                }
            }
            // Runs when checkNetwork() is false too, and reports the switch state as it was
            // read at click time.
            fragment.report(
                elementId = "working_status",
                eventType = "click",
                data = JsonObject().putBoolean("is_active", switchCheckIn.isChecked)
            )
        }, {
            fragment.onDisableCheckInTouched()
        })
        // One listener serves three entry points: clicks on the surrounding container, throttled
        // to 1000 ms, clicks while the switch is disabled, and touches on the switch, debounced to
        // 1000 ms.
        binding.flCheckIn.setThrottledClickListener(checkInListener, 1000)
        switchCheckIn.setClickListenerWhenDisabled(checkInListener)
        switchCheckIn.setDebouncedTouchListener(checkInListener, 1000)

        // The badge is observed with the view lifecycle, so updates stop when the drawer view is
        // destroyed.
        BadgeManager.instance.liveData.observe(fragment.viewLifecycleOwner) {
            updateAvatarBadge(it)
        }
        // Avatar and nickname clicks go to the fragment as the listener, throttled.
        binding.ivAvatar.setThrottledClickListener(fragment)
        binding.tvNickname.setThrottledClickListener(fragment)

        // Sets the starting visibility from the switch. The checked-change listener below keeps
        // auto-accept visible only while checked in.
        binding.flAutoAccept.isVisible = switchCheckIn.isChecked
        switchCheckIn.setOnCheckedChangeListener { _, isChecked ->
            onCheckInChanged(isChecked)
        }

        // Works like the check-in listener, but with no disabled-touch handler. The report runs
        // whether or not the network check passes.
        val autoAcceptListener = ClickThrottleListener(switchAutoAccept, {
            if (fragment.userViewModel.checkNetwork()) {
                if (switchAutoAccept.isChecked) {
                    // A checked switch here maps to turning auto-accept on, and an unchecked one
                    // to turning it off.
                    fragment.userViewModel.turnOnAutoAccept()
                } else {
                    fragment.userViewModel.turnOffAutoAccept()
                }
            }

            fragment.report(
                elementId = "auto_accept_order_toggle",
                eventType = "click",
                data = JsonObject().putBoolean("is_active", switchAutoAccept.isChecked)
            )

        })
        binding.flAutoAccept.setThrottledClickListener(autoAcceptListener, 1000)
        switchAutoAccept.setDebouncedTouchListener(autoAcceptListener, 1000)

        fragment.activity?.let {
            // The order history view is built only when an activity is attached, and it is
            // appended to the end of llDrawerList.
            orderHistoryView = OrderHistoryViewFactory.create(
                it,
                fragment.viewLifecycleOwner,
                fragment.orderHistoryRedDotViewModel,
                fragment.userViewModel
            )
            binding.llDrawerList.addView(orderHistoryView)
            // The tiering entrance is shown only for a Success whose data is exactly true.
            UserRepository.getIsShowTierResult().observe(fragment.viewLifecycleOwner) {
                // A failed or missing result hides the tiering entrance.
                orderHistoryView?.setTieringEntranceVisibility((it as? Result2.Success)?.data == true)
            }
        }
    }

    private fun onCheckInChanged(checked: Boolean) {
        binding.flAutoAccept.isVisible = checked
    }

    private fun showCheckInLoading(isLoading: Boolean) {
        LoggerFacade.info("DrawerMenuHelper") { "driver.status loading Observe[$isLoading]" }
        binding.loadableCheckIn.setLoading(isLoading)
    }

    /**
     * first is the message and second picks the icon: true for success, false for error. The
     * duration argument passed is 1.
     */
    private fun showToast(toast: Pair<String, Boolean>) {
        ToastUtil.showToast(
            AppContextHolder.accessor.appContext, toast.first, 1, icon = if (toast.second) {
                ToastUtil.ToastIconType.SUCCESS
            } else {
                ToastUtil.ToastIconType.ERROR
            }
        )
    }


    /**
     * The check-in row always shows, but auto-accept follows the switch, so a checked-out driver
     * still does not see it.
     */
    private fun showCheckInSection() {
        binding.flCheckIn.isVisible = true
        binding.flAutoAccept.isVisible = switchCheckIn.isChecked
        orderHistoryView?.setEntrancesVisible(true)
    }

    /**
     * Hides both rows and the history entrances regardless of switch state.
     */
    private fun hideCheckInSection() {
        binding.flCheckIn.isVisible = false
        binding.flAutoAccept.isVisible = false
        orderHistoryView?.setEntrancesVisible(false)
    }

    /**
     * Runs the base behavior first, then passes the same offset on to the order history view if it
     * exists.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        super.onDrawerSlide(drawerView, slideOffset)
        orderHistoryView?.onDrawerSlide(drawerView, slideOffset)
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        orderHistoryView?.onDrawerClosed(drawerView)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        orderHistoryView?.onDrawerOpened(drawerView)
    }

    override fun onDrawerStateChanged(newState: Int) {
        super.onDrawerStateChanged(newState)
        orderHistoryView?.onDrawerStateChanged(newState)
    }

    /**
     * Only the avatar and nickname open the profile, and not in partial menu mode; any other view
     * is ignored.
     */
    override fun onClick(view: View?) {
        if (view == binding.ivAvatar || view == binding.tvNickname) {
            if (DrawerMenuStatusController.isShowPartial()) {
                return
            }
            DriverProfileNavigator.openDriverProfile()
            fragment.report(elementId = "profile_picture", eventType = "click")
        }
    }

    private fun updateAvatarBadge(badgeInfo: BadgeInfo) {
        LoggerFacade.info("BadgeManager") {
            "drawerAvatarBadge badgeInfo:${badgeInfo.count}"
        }
        // A count of 0 or less hides the badge.
        binding.avatarBadgeView.visibility = if (badgeInfo.count > 0) View.VISIBLE else View.GONE
    }

    private fun observeViewModels() {
        fragment.run {
            userViewModel.userProfile.observe(viewLifecycleOwner) {
                onProfileChanged(it)
            }
            userViewModel.status.observe(viewLifecycleOwner) {
                onDriverStatusChanged(it)
            }
            userViewModel.autoAcceptStatus.observe(viewLifecycleOwner) {
                // DISABLED shows the switch checked but locked, with the disabled label visible.
                // For example, DISABLED gives checked true, enabled false, label shown, while OFF
                // gives unchecked, enabled, label hidden.
                switchAutoAccept.isChecked =
                    it == AutoAcceptStatus.ON || it == AutoAcceptStatus.DISABLED
                switchAutoAccept.isEnabled = it != AutoAcceptStatus.DISABLED
                binding.flAutoAccept.isEnabled = it != AutoAcceptStatus.DISABLED
                binding.autoAcceptOrderDisabled.isVisible = it == AutoAcceptStatus.DISABLED
            }
            checkInViewModel.loadingData.observe(viewLifecycleOwner) {
                showCheckInLoading(it)
            }
            checkInViewModel.resultData.observe(viewLifecycleOwner) {
                showToast(it)
            }
            userViewModel.loadingStatus.observe(viewLifecycleOwner) {
                showAutoAcceptLoading(it)
            }
            // The toast appears only while the fragment is visible. A null message becomes an
            // empty string, and the duration argument is 0.
            userViewModel.errorMessage.observe(viewLifecycleOwner, EventObserver {
                if (isVisible) {
                    ToastUtil.showToast(AppContextHolder.accessor.appContext, it.orEmpty(), 0)
                }
            })

            userViewModel.driverStatusChange().observe(viewLifecycleOwner) {
                // Null values are skipped, so handleDriverStatus only ever gets a real status.
                it ?: return@observe
                userViewModel.handleDriverStatus(activity, it)
            }
            UserRepository.slcNotFoundLiveData.observe(viewLifecycleOwner) {
                LoggerFacade.info("DrawerMenuHelper") {
                    "showSlcVectorNotFoundDialog() >>> $it"
                }
                if (it) {
                    // The flag is cleared before the dialog is shown, so it does not stay set
                    // after this handling.
                    UserRepository.clearSlcNotFound()
                    userViewModel.showSlcVectorNotFound(activity)
                }
            }

            userViewModel.cannotCheckout().observe(viewLifecycleOwner) {
                LoggerFacade.info("DrawerMenuHelper") {
                    "showCannotCheckoutDialog() >>> $it"
                }
                // Only a true value opens the dialog, and only while an activity is attached.
                if (it) {
                    activity?.let {
                        AppDialogs.showDisallowCheckoutDialog(it)
                    }
                }
            }

            userViewModel.errorCodeValue.observe(viewLifecycleOwner) {
                issueHelper?.handleIssue(it)
            }
            userViewModel.drawerMenuStatusValue.observe(viewLifecycleOwner) {
                onDrawerMenuStatusChanged(it)
            }
            // Registers mNetworkStatusListener with CallbackRegistry; unlike the observers above,
            // this registration is not tied to viewLifecycleOwner.
            CallbackRegistry.addCallback(mNetworkStatusListener)

            UserRepository.observableTierLevelInfo().observe(viewLifecycleOwner) { data ->
                onTieringChanged(data)
            }
        }
    }

    private fun onTieringChanged(data: Result2<Any>?) {
        // Anything other than a Success, or a null result, gives a null profile and hides the tier
        // row.
        val profile = (data as? Result2.Success)?.data as DriverProfile?
        if (profile != null) {
            if (!DriverTier.isHidden(profile.tierLevel)) {
                binding.clDriverTier.isVisible = true
                binding.clDriverTier.setThrottledClickHandler {
                    ServiceLoader.getService(IReactService::class.java)?.run {
                        openPage("@shopee-rn/main/MY_REWARDS")
                    }
                }
                // The icon table index is tierLevel minus one; for example, level 3 resolves index
                // 2. A level of 0 or below skips the local icon.
                if (profile.tierLevel > 0) {
                    val res = TieringDefaultRes.resolveIconRes(
                        TieringDefaultRes.STATE.Active,
                        profile.tierLevel - 1
                    )
                    binding.ivTierIcon.setImageResource(res)
                }
                // The image URL is fileUploadUrl with imagePath appended as is, loaded as a
                // thumbnail over any icon set just before.
                binding.ivTierIcon.loadUrl(
                    GlobalConfig.instance.fileUploadUrl + profile.imagePath,
                    ImageResizeConfig(scaleType = EnumImageResizeOpts.THUMB_NAIL),
                    listener = ImageLoadTracker("DrawerMenuHelper")
                )
                binding.tvTierLevelName.text = profile.name
            } else {
                binding.clDriverTier.isVisible = false
            }
        } else {
            binding.clDriverTier.isVisible = false
        }
    }

    /**
     * A null status, or any status other than SHOW_ALL or SHOW_PARTIAL, leaves the views
     * unchanged.
     */
    private fun onDrawerMenuStatusChanged(it: EnumDrawerMenuStatus?) {
        if (it == EnumDrawerMenuStatus.SHOW_ALL) {
            showCheckInSection()
            // The profile is read on the IO dispatcher and the nickname is set back on the main
            // dispatcher, inside the fragment's lifecycleScope.
            fragment.lifecycleScope.launch(AppDispatchers.io()) {
                val nickname = UserRepository.getUserProfile().profile.name
                withContext(AppDispatchers.main()) {
                    binding.tvNickname.text = nickname
                }
            }
        } else if (it == EnumDrawerMenuStatus.SHOW_PARTIAL) {
            LoggerFacade.debug("DrawerMenuHelper") {
                "invoke drawerMenuStatus.observe show not all, phone = ${LoginRepository.dataStore.phone}"
            }
            // Partial mode hides the check-in section and shows the logged-in phone instead of the
            // profile name.
            hideCheckInSection()
            binding.tvNickname.text = LoginRepository.dataStore.phone
        }
    }


    private fun onProfileChanged(profile: UserProfile?) {
        // Null profiles are dropped, so the views keep the last profile shown.
        if (profile == null) return
        updateProfile(profile)
    }

    private fun onDriverStatusChanged(driverStatus: DriverStatus) {
        updateDriverStatus(fragment, driverStatus)
    }

    private fun showAutoAcceptLoading(isLoading: Boolean) {
        LoggerFacade.info("DrawerMenuHelper") { "driver.status loading Observe[$isLoading]" }
        binding.loadableAutoAccept.setLoading(isLoading)
    }

    private fun updateDriverStatus(
        fragment: DrawerMenuFragment,
        driverStatus: DriverStatus
    ) {
        LoggerFacade.info("DrawerMenuHelper") { "driver.status Observe:\n$driverStatus" }
        // The switch is checked only when enabled and online. For example, a status that is online
        // but not enabled ends up disabled and unchecked.
        switchCheckIn.isEnabled = ConsentUtils.isEnabled(driverStatus)
        switchCheckIn.isChecked =
            switchCheckIn.isEnabled && ConsentUtils.isOnline(driverStatus)
    }

    private fun updateProfile(profile: UserProfile) {
        // A blank avatarId, including whitespace only, falls back to the default face drawable.
        if (profile.avatarId.isBlank()) {
            binding.ivAvatar.loadResId(R.drawable.ic_default_face_photo)
        } else {
            binding.ivAvatar.loadUrl(
                profile.avatarId,
                ImageResizeConfig(scaleType = EnumImageResizeOpts.THUMB_NAIL),
                listener = ImageLoadTracker("DrawerMenuHelper")
            )
        }

        LoggerFacade.debug("DrawerMenuHelper") {
            "invoke profile update, DrawerMenuStatus = ${DrawerMenuStatusController.statusLiveData.value},name = ${profile.name},phone = ${LoginRepository.dataStore.phone}"
        }
        // Shares the menu-status rule with onDrawerMenuStatusChanged: name in SHOW_ALL, phone
        // otherwise.
        binding.tvNickname.text =
            if (DrawerMenuStatusController.isShowAll()) {
                profile.name
            } else {
                LoginRepository.dataStore.phone
            }

        initVaccinateStatus(profile.vaccinationStatus)
    }


    private fun initVaccinateStatus(vaccinateStatus: Int?) {
        LoggerFacade.debug("DrawerMenuHelper") {
            "initVaccinateStatus() >>> vaccinateStatus is : $vaccinateStatus"
        }

        // The four vaccinated states show the label as it is. INJECT_NONE restyles it with the
        // unvaccinated text, background and color. Null or DEFAULT hides it, and any other value
        // leaves the label untouched.
        if (vaccinateStatus == VaccinationStatus.INJECT_FIRST.covidStatus
            || vaccinateStatus == VaccinationStatus.INJECT_SECOND.covidStatus
            || vaccinateStatus == VaccinationStatus.INJECT_THIRD.covidStatus
            || vaccinateStatus == VaccinationStatus.CURED.covidStatus
        ) {
            binding.vaccinated.isVisible = true
        } else if (vaccinateStatus == VaccinationStatus.INJECT_NONE.covidStatus) {
            binding.vaccinated.text = fragment.resources.getString(R.string.un_vaccinated)
            binding.vaccinated.background =
                fragment.resources.getDrawable(R.drawable.bg_unvaccinate)
            binding.vaccinated.setTextColor(
                fragment.resources.getColor(R.color.un_vaccinate)
            )
            binding.vaccinated.isVisible = true
        } else if (vaccinateStatus == null || vaccinateStatus == VaccinationStatus.DEFAULT.covidStatus) {
            binding.vaccinated.isVisible = false
        }
    }

    // Nothing to release for this page.
    override fun onHidden() {}

    companion object
}
