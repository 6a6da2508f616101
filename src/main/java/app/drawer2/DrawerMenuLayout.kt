/*
 * A navigation drawer's menu content view lists driver entrances, opens the page each one points
 * to, and sends click and impression tracking events. `initViews`, called from the `init` block,
 * inflates the layout and subscribes badge and driver-detail LiveData to `viewLifecycleOwner`. The
 * hub, quality and refer entrances are shown only while the user is not a new onboarding user and
 * the matching whitelist flag from the latest driver detail is true. `setEntrancesVisible` and the
 * detail observer both change that shared state and then rerun the `update*Entrance` methods. Two
 * preference flags decide, across restarts, whether the quality "new" icon and the refer reward
 * label still show.
 */
package app.drawer2

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.badge.BadgeManager
import app.benefit.format.BenefitRouter
import app.chat.order.OrderHistoryRedDotViewModel
import app.common.LazyFactory
import app.common.setThrottledClickListener
import app.config4.ConfigHolder
import app.databinding.MyEntrancesBinding
import app.json.putString
import app.livechat.RedDotViewModel
import app.log.LoggerFacade
import app.preference.BooleanPreference
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import badge.BadgeInfo
import checkin.UserRepository
import checkin.UserViewModel
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.openPage
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject

/**
 * The lifecycle owner and view models are passed only through the constructor, so this view cannot
 * be inflated from XML, and the constructor parameters reach `initViews` only through the `init`
 * block at the end of the class.
 */
@SuppressLint("ViewConstructor", "NonConstantResourceId")
class DrawerMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
    viewLifecycleOwner: LifecycleOwner,
    orderHistoryViewModel: OrderHistoryRedDotViewModel,
    userViewModel: UserViewModel,
) : DrawerMenuBase(context, attrs, defStyleAttr), View.OnClickListener {
    companion object {
        private const val LOG_TAG = "DrawerMenuListLayoutMIT"
        private const val KEY_HAS_QUALITY_BEEN_SHOWN = "has_quality_been_showed"
        private const val KEY_HAS_REFER_BEEN_SHOWN = "has_refer_been_showed"
    }

    /**
     * Both flags are stored in the "drawer_sp" preference store and read false until the matching
     * entrance is clicked once, so they persist across app restarts.
     */
    private var hasQualityBeenShown by BooleanPreference("drawer_sp", KEY_HAS_QUALITY_BEEN_SHOWN, false)
    private var hasReferBeenShown by BooleanPreference("drawer_sp", KEY_HAS_REFER_BEEN_SHOWN, false)

    /**
     * The router is looked up once, on first use; if the lookup returns null, every `mRouter?.`
     * navigation below quietly does nothing.
     */
    private val mRouter: IRouterService? by LazyFactory.create {
        ServiceLoader.getService(IRouterService::class.java)
    }


    /**
     * Hiding the core entrances also marks the user as new onboarding, which hides hub, quality
     * and refer as well, whatever their whitelist flags. For example, `visible=false` sets
     * `isNewOnboardingUser=true`, so `updateHubEntrance` computes `!true && isHubInWhiteList`,
     * which is false.
     */
    override fun setEntrancesVisible(visible: Boolean) {
        binding.walletEntrance.isVisible = visible
        binding.incentivesEntrance.isVisible = visible
        binding.orderHistoryEntrance.isVisible = visible
        binding.benefitEntrance.isVisible = visible
        isNewOnboardingUser = visible.not()
        updateQmsEntrance()
        updateHubEntrance()
        updateReferEntrance()
    }

    /**
     * Each branch matches the clicked view against the binding's views with `==`; a view that
     * matches none of them falls through to the empty `else` and does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.walletEntrance -> {
                ServiceLoader.getService(IReactService::class.java)?.openPage("@shopee-rn/main/WALLET")
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "my_wallet")
                )
            }

            binding.orderHistoryEntrance -> {
                ServiceLoader.getService(IReactService::class.java)
                    ?.openPage("@shopee-rn/main/ORDER_HISTORY")
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "order_history")
                )
            }

            binding.benefitEntrance -> {
                BenefitRouter.openBenefitHomePage()
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "benefits")
                )
            }

            // The help page URL is read from the current config at click time, not cached, so a
            // config update applies on the next click.
            binding.helpEntrance -> {
                mRouter?.build("/main/hybrid")
                    ?.withString("url", ConfigHolder.configManager.config.helpCenterUrl)
                    ?.navigate()
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "help")
                )
            }

            binding.settingEntrance -> {
                // Without a loaded profile, `isHub` is null and the settings page receives false.
                val isHub = userViewModel?.userProfile?.value?.isHub
                LoggerFacade.info(LOG_TAG) { "setting_entrance.onClick() >>> isHubDriver[$isHub]" }
                mRouter?.build("/driver/setting")
                    ?.putBoolean("BUNDLE_KEY_IS_HUB", isHub ?: false)
                    ?.navigate()
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "settings")
                )
            }

            binding.debugEntrance -> {
                mRouter?.build("/driver/debug")?.navigate()
            }

            binding.notificationEntrance -> {
                mRouter?.build("/driver/notification")?.navigate()
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "notification")
                )
            }

            binding.incentivesEntrance -> {
                ServiceLoader.getService(IReactService::class.java)
                    ?.openPage("@shopee-rn/main/INCENTIVES")
                trackEntranceEvent(
                    action = "click",
                    category = "function",
                    json = JsonObject().putString("function_button", "incentives")
                )
            }

            // Unlike most other entrances, the tier and hub clicks send no tracking event.
            binding.tierEntrance -> {
                ServiceLoader.getService(IReactService::class.java)
                    ?.openPage("@shopee-rn/main/MY_REWARDS")
            }

            binding.hubEntrance -> {
                userViewModel?.openHub()
            }

            binding.qualityEntrance -> {
                ServiceLoader.getService(IReactService::class.java)
                    ?.openPage("@shopee-rn/main/QMS_HOME")
                TrackerUtils.track(
                    pageType = "foody_driver_home",
                    pageSection = "foody_driver_side_bar",
                    targetType = "quality",
                    operation = "click",
                )
                // The flag is persisted before the icon is hidden, so the next driver-detail
                // update, which sets the icon to `!hasQualityBeenShown`, keeps it hidden.
                hasQualityBeenShown = true
                binding.qmsEntranceNewIcon.isVisible = false
            }

            binding.referEntrance -> {
                ServiceLoader.getService(IReactService::class.java)
                    ?.openPage("@shopee-rn/main/REFERRAL_PORTAL")
                TrackerUtils.track(
                    pageType = "foody_driver_home",
                    pageSection = "foody_driver_side_bar",
                    targetType = "refer_new_friend",
                    operation = "click",
                )
                // Same pattern as quality: once it is persisted, later detail updates keep the
                // reward label hidden.
                hasReferBeenShown = true
                binding.rewardLabel.isVisible = false
            }

            else -> {
            }
        }
    }

    /**
     * Impressions are sent on each drawer open, and only for gated entrances that are visible at
     * that moment, so a hidden quality or refer entrance logs nothing.
     */
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        // Track visible entrances
        if (binding.qualityEntrance.isVisible) {
            TrackerUtils.track(
                pageType = "foody_driver_home",
                pageSection = "foody_driver_side_bar",
                targetType = "quality",
                operation = "impression",
            )
        }
        if (binding.referEntrance.isVisible) {
            TrackerUtils.track(
                pageType = "foody_driver_home",
                pageSection = "foody_driver_side_bar",
                targetType = "refer_new_friend",
                operation = "impression",
            )
        }
    }

    /**
     * Tier visibility is driven from outside and does not depend on the onboarding or whitelist
     * flags.
     */
    override fun setTieringEntranceVisibility(visible: Boolean) {
        binding.tierEntrance.isVisible = visible
    }

    private lateinit var binding: MyEntrancesBinding
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * This holds the constructor's view model so that `onClick` can reach it; it is null until
     * `initViews` assigns it.
     */
    private var userViewModel: UserViewModel? = null


    /**
     * `binding` is assigned before any `observe` call because LiveData can deliver a stored value
     * right away when the owner is already started, and the observers write to `binding`.
     */
    private fun initViews(
        viewLifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel,
    ) {
        lifecycleOwner = viewLifecycleOwner
        this.userViewModel = userViewModel
        // The layout is inflated with no parent and attached through `addView` at the end, after
        // all listeners and observers are in place.
        val view = inflate(context, R.layout.mit_drawer_list_content, null)
        binding = MyEntrancesBinding.bind(view)

        // A badge dot shows only when the count is positive, so a count of 0 or below hides it.
        val badgeObserver = Observer<BadgeInfo> { badgeInfo ->
            LoggerFacade.info("BadgeManager") { "NotificationBadge badgeInfo:${badgeInfo.count}" }
            binding.notifyBadgeView.isVisible = badgeInfo.count > 0
        }
        // Every observer here is bound to `viewLifecycleOwner`, so it is removed when that owner
        // is destroyed and no manual cleanup is needed.
        BadgeManager.getNotificationBadge().liveData.observe(
            viewLifecycleOwner,
            badgeObserver
        )

        BadgeManager.folderManager.liveData.observe(viewLifecycleOwner) {
            LoggerFacade.info("BadgeManager") { "settingBadge badgeInfo:${it.count}" }
            binding.settingBadgeView.isVisible = it.count > 0
        }

        RedDotViewModel.redDotLiveData.observe(viewLifecycleOwner) {
            LoggerFacade.info(LOG_TAG) { "showRedDot() >>> $it" }
            binding.helpBadgeView.isVisible = it
        }
        orderHistoryViewModel.hasUnread.observe(viewLifecycleOwner) {
            binding.orderHistoryBadgeView.isVisible = it
        }
        binding.apply {
            walletEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            orderHistoryEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            helpEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            settingEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            benefitEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            qualityEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            // The debug entrance is hidden here and gets no click listener.
            debugEntrance.isVisible = false
            notificationEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            incentivesEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            hubEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            tierEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
            referEntrance.setThrottledClickListener(listener = this@DrawerMenuLayout)
        }

        UserRepository.driverDetailLiveData().observe(viewLifecycleOwner) {
            LoggerFacade.info(LOG_TAG) { "initViews() >>> detail changed:\n$it" }
            // No detail yet: the flags keep their values.
            it ?: return@observe
            // A new detail overwrites all three whitelist flags, and the update calls then combine
            // each one with the current onboarding state.
            isHubInWhiteList = it.isInWhiteList
            isReferInWhiteList = it.isReferInWhiteList
            // The join label shows for whitelisted drivers who are not yet hub drivers. For
            // example, `isInWhiteList=true` with `isHub=false` shows it, and `isHub=true` hides
            // it.
            binding.tvJoinUs.isVisible = it.isInWhiteList && !it.isHub
            isQmsInWhiteList = it.isQMSFeatureWhiteList
            updateQmsEntrance()
            updateHubEntrance()
            // The "new" markers are recomputed on every detail update from the persisted flags, so
            // they reappear only while their entrance has never been clicked.
            binding.qmsEntranceNewIcon.isVisible = !hasQualityBeenShown
            binding.rewardLabel.isVisible = !hasReferBeenShown
            updateReferEntrance()
        }

        addView(view)

    }

    /**
     * This is public, unlike the quality and refer updates, and uses the same rule: a user who is
     * not new onboarding and whose hub whitelist flag is true sees the entrance.
     */
    fun updateHubEntrance() {
        val visible = !isNewOnboardingUser && isHubInWhiteList
        LoggerFacade.info(LOG_TAG) { "updateHubEntrance() >>> visibility: $visible, isNewOnboardingUsers:  $isNewOnboardingUser, isHubInWhiteList: $isHubInWhiteList"}
        binding.hubEntrance.isVisible = visible
    }

    /**
     * These start false, so gated entrances stay hidden until the first non-null driver detail
     * arrives.
     */
    private var isHubInWhiteList: Boolean = false
    private var isReferInWhiteList: Boolean = false
    private var isQmsInWhiteList: Boolean = false
    /**
     * This is set only through `setEntrancesVisible`, as the inverse of its argument.
     */
    private var isNewOnboardingUser: Boolean = false

    private fun updateQmsEntrance() {
        val visible = !isNewOnboardingUser && isQmsInWhiteList
        LoggerFacade.info(LOG_TAG) { "updateQmsEntrance() >>> visibility: $visible, isNewOnboardingUsers:  $isNewOnboardingUser, isQmsInWhiteList: $isQmsInWhiteList"}
        binding.qualityEntrance.isVisible = visible
    }

    private fun updateReferEntrance() {
        val visible = !isNewOnboardingUser && isReferInWhiteList
        LoggerFacade.info(LOG_TAG) { "updateReferEntrance() >>> visibility: $visible, isNewOnboardingUsers:  $isNewOnboardingUser, isReferInWhiteList: $isReferInWhiteList" }
        binding.referEntrance.isVisible = visible
    }

    /**
     * Page and section default to the home side bar; category becomes the tracker's target type,
     * and action becomes its operation.
     */
    fun trackEntranceEvent(
        page: String = "foody_driver_home",
        section: String = "foody_driver_side_bar",
        category: String? = null,
        action: String? = null,
        json: JsonObject? = null,
    ) {
        TrackerUtils.track(
            pageType = page,
            pageSection = section,
            targetType = category,
            operation = action,
            data = json,
        )
    }

    /**
     * This block sits after every property initializer because Kotlin runs them in order. If it
     * were placed above `userViewModel` or the whitelist fields, their initializers would run
     * after `initViews` and reset to null or false what it and any immediately delivered LiveData
     * had just set.
     */
    init {
        initViews(viewLifecycleOwner, orderHistoryViewModel, userViewModel)
    }
}
