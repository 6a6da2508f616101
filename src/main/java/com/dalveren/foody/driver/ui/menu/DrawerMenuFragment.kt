/*
 * A navigation drawer fragment that hands view building, click handling and show/hide events to a
 * helper from the app config provider, and keeps user state in view models. The user view model
 * belongs to this fragment, while the red-dot and check-in view models are shared with the host
 * activity. Once initData has run on a MainActivity host, opening the drawer reloads user data for
 * a logged-in user, and the helper also receives drawer events. A network listener reconfirms
 * login when connectivity returns and is removed from the callback registry in onDestroy.
 */
package com.dalveren.foody.driver.ui.menu

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import appconfig.AppConfigProvider
import checkin.CheckInViewModel
import checkin.UserRepository
import checkin.UserViewModel
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.MainActivity
import app.consent.ConsentStatusPrefetcher
import app.drawer.DrawerMenuHelper
import app.listener3.CallbackRegistry
import app.listener3.ChangeListener
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import app.chat.order.OrderHistoryRedDotViewModel
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject

@Keep
class DrawerMenuFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to this fragment, so it is recreated with the fragment instead of being shared with
     * the activity.
     */
    internal val userViewModel by viewModels<UserViewModel>()

    /**
     * Activity-scoped, so every fragment of the same activity gets this same instance.
     */
    internal val orderHistoryRedDotViewModel by activityViewModels<OrderHistoryRedDotViewModel>()
    internal val checkInViewModel by activityViewModels<CheckInViewModel>()

    /**
     * Built on first access, which is normally the first onCreateView, so the helper exists before
     * the view callbacks reach it.
     */
    private val helper: DrawerMenuHelper by lazy {
        AppConfigProvider.createDrawerMenuHelper(this)
    }

    @SuppressLint("LogNotTimber")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return helper.createView(this, inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        helper.onShown()
    }

    private val drawerOpenListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            // A logged-out user opening the drawer triggers no user-data load.
            if (LoginServiceHelper.isLoggedIn()) {
                LoggerFacade.debug(TAG) { "onDrawerOpened()" }
                userViewModel.loadUserData()
            }
        }
    }

    /**
     * Only a true value acts; a false value, meaning the connection was lost, is ignored.
     */
    internal val mNetworkStatusListener = ChangeListener { isNetworkConnected ->
        if (isNetworkConnected) {
            userViewModel.confirmLogin()
        }
    }

    fun onDriverLogin() {
        helper.onHidden()
    }

    internal fun onDisableCheckInTouched() {
        // The status is read at touch time, not cached; without one nothing opens.
        val status = UserRepository.currentUser() ?: return
        userViewModel.openHubWithStatus(activity, status)
    }

    internal fun initData() {
        LoggerFacade.debug(TAG) { "initData" }
        // Refresh and login confirmation happen only when logged in, while the drawer listeners
        // attach only if the host is a MainActivity.
        if (LoginServiceHelper.isLoggedIn()) {
            userViewModel.refreshUserInfo()
            userViewModel.confirmLogin()
        }
        (activity as? MainActivity)?.addDrawerListener(drawerOpenListener)
        (activity as? MainActivity)?.addDrawerListener(helper)
        ConsentStatusPrefetcher.registerLoginListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal is tied to onDestroy rather than onDestroyView, so the listener lives until the
        // fragment itself is destroyed.
        CallbackRegistry.removeCallback(mNetworkStatusListener)
    }

    override fun onClick(v: View?) {
        helper.onClick(v)
    }

    /**
     * @param pageType e.g. "foody_driver_home"
     * @param pageSection e.g. "foody_driver_side_bar".
     * @param elementId the tracked element (the tracker's target type), e.g. "working_status"
     * @param eventType the tracker's operation, e.g. "click"
     */
    fun report(
        pageType: String = "foody_driver_home",
        pageSection: String = "foody_driver_side_bar",
        elementId: String? = null,
        eventType: String? = null,
        data: JsonObject? = null,
    ) {
        // With the defaults the event is filed under the home page's side bar; elementId,
        // eventType and data pass through unchanged, even when null.
        TrackerUtils.track(pageType, pageSection, elementId, eventType, data)
    }

    internal fun getSafeAreaTopInset(): Int {
        // Uses the host activity's status bar height as the top inset.
        return StatusBarHelper.getStatusBarHeight(activity)
    }

    companion object {
        private const val TAG = "DrawerMenuFragment"
    }
}
