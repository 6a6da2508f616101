/*
 * Backs a driver settings screen with LiveData for the auto-accept switch, a loading flag,
 * profile-entrance visibility and check-in status. A touch on the switch flips it, tracks the
 * click and calls enableAutoAccept or disableAutoAccept. Those set loading, send the new status to
 * UserRepository on the IO dispatcher, show a toast on failure and then clear loading.
 * startListening starts the login flow with an inner listener that forces logout when a logout
 * event arrives.
 */
package app.language

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.launch
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import account.EventListener2
import app.AppContextHolder
import app.base2.BaseActivity2
import app.event.LiveDataResults
import app.json.putBoolean
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginScope
import app.login.LoginServiceHelper
import app.network2.BizException
import app.network4.NetworkUtils2
import app.tracking8.TrackerUtils
import checkin.UserRepository
import com.google.gson.JsonObject
import dispatcher.AppDispatchers
import driver.dto.DriverStatus
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kv.cache.Result2
import network4.NoNetworkException
import result.util.UtilException
import driver.activity.MainActivityExtensions

class AutoAcceptViewModel : ViewModel() {
    /**
     * Set false while startListening waits on the login flow, and back to true once that call
     * returns.
     */
    private val enabled = MutableLiveData(true)
    val enabledState: LiveData<Boolean> get() = enabled

    /**
     * True only for a Success result whose data id is not blank, so a Failure or any other result
     * hides the entrance.
     */
    val profileEntranceEnabled = UserRepository.userProfileFlow().map {
        LoggerFacade.info("SettingViewModule") { "isProfileEntranceEnable() >>> $it" }
        return@map it is Result2.Success && it.data.id.isNotBlank()
    }

    private val loading = MutableLiveData(false)
    val loadingState: LiveData<Boolean> get() = loading

    /**
     * The lambda supplies UserRepository.cachedDriverStatus() as the value for results that
     * mapResultOrElse does not map, and distinctUntilChanged drops equal consecutive emissions.
     */
    val settings: LiveData<DriverStatus> = LiveDataResults.mapResultOrElse(UserRepository.observeCheckInStatus().distinctUntilChanged()) {
        UserRepository.cachedDriverStatus()
    }

    val autoAcceptStatus: LiveData<AutoAcceptStatus> = LiveDataResults.mapResult(UserRepository.autoAcceptFlow().distinctUntilChanged())

    private var eventListener: SettingEventListener? = null

    @SuppressLint("ClickableViewAccessibility")
    val switchTouchListener = View.OnTouchListener { v: View, event: MotionEvent ->
        when (event.action) {
            // Only the release acts: a checked switch is unchecked at once and disableAutoAccept
            // runs, and an unchecked one is checked and enableAutoAccept runs, before the server
            // answers.
            MotionEvent.ACTION_UP -> {
                val view: SwitchCompat? = v.findViewById(R.id.switch_check_in)
                if (view != null) {
                    if (view.isChecked) {
                        view.isChecked = false
                        trackAutoAcceptToggle(false)
                        disableAutoAccept();
                    } else {
                        view.isChecked = true
                        trackAutoAcceptToggle(true)
                        enableAutoAccept();
                    }
                }
            }
        }
        // Returning true consumes every touch event, so the switch never toggles itself and only
        // the branch above changes its state.
        true
    }

    @MainThread
    private fun Result2.Failure.showErrorToast() {
        val cause = this.exception
        val stringRes = when (cause) {
            is NoNetworkException -> R.string.network_error
            is BizException -> R.string.server_error
            is UtilException -> R.string.failed
            else -> R.string.failed
        }
        ToastUtil.showToastRes(AppContextHolder.accessor.appContext, stringRes, 0)
    }

    fun refreshSettings() {
        // suspendSync finishes before fetchUserInfo starts, while loadUserData below starts right
        // away without waiting for this coroutine.
        viewModelScope.launch(AppDispatchers.io()) {
            MainActivityExtensions.suspendSync()
            UserRepository.fetchUserInfo()
        }
        UserRepository.loadUserData(viewModelScope)
    }

    fun trackAutoAcceptToggle(isActive: Boolean) {
        TrackerUtils.track(
            pageType =       "foody_driver_settings",
            targetType =          "auto_accept_order_toggle",
            operation =      "click",
            data =                     putBoolean(JsonObject(), "is_active", isActive)
        )
    }

    fun enableAutoAccept() {
        // postValue is used because the coroutine finishes on an IO thread, and loading is cleared
        // after both success and failure.
        loading.postValue(true)

        combinedScope.combined(LoginScope).launch(AppDispatchers.io()) {
            val status =        AutoAcceptStatus.ON
            val result =        UserRepository.setAutoAcceptStatus(status)
            // The toast is shown on the main dispatcher, as showErrorToast is marked @MainThread.
            if( result is Result2.Failure ) withContext(AppDispatchers.main()) {
                result.showErrorToast()
            }

            loading.postValue(false)
        }
    }

    fun disableAutoAccept() {
        loading.postValue(true)

        combinedScope.combined(LoginScope).launch(AppDispatchers.io()) {
            val status =        AutoAcceptStatus.OFF
            val result =        UserRepository.setAutoAcceptStatus(status)
            if( result is Result2.Failure ) withContext(AppDispatchers.main()) {
                result.showErrorToast()
            }

            loading.postValue(false)
        }
    }

    /**
     * Checks network connectivity, not any permission.
     */
    fun hasPermission() = NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.appContext)

    fun startListening(activity: BaseActivity2) {
        combinedScope.launch {
            enabled.value = false
            // The listener is kept in eventListener, so the ViewModel holds a reference to it
            // after the login flow starts.
            val l = SettingEventListener()
            eventListener = l
            LoginRepository.startLoginFlowWithActivity(activity, l)
            enabled.value = true
        }
    }

    inner class SettingEventListener : EventListener2 {

        @WorkerThread
        override fun onEvent(key: String, data: JsonObject?) {
            LoggerFacade.debug("SettingViewModule") { "onEvent() >>> key[$key] data:$data" }
            when (key) {
                "TO_B_LOGOUT_ACTION" -> {
                    TrackerUtils.track(
                        pageType = "foody_driver_account",
                        targetType =    "logout",
                        operation = "click"
                    )

                    LoggerFacade.info("SettingViewModule") { "onEvent() >>> receive logout event" }
                    LoginServiceHelper.forceLogout()
                }
                "TO_B_LOGIN_ACTION" -> {
                    // Login events need no handling here
                }
                else -> {
                    LoggerFacade.warn("SettingViewModule") { "ToB Event >>>\nkey[$key]\nvalue:\n$data" }
                }
            }
        }
    }

    companion object
}
