/*
 * Exposes driver state to the UI as LiveData: check-in status, profile, area, auto-accept status
 * and drawer menu status, mostly read from UserRepository. Most result streams go through
 * handleResultError, which turns failures into one-shot error messages, a retry flag or a
 * hub-not-opened flag; the check-in status also passes handleBizError, which posts an error code.
 * Actions such as the auto-accept toggles, the user-info refresh and login confirmation run on the
 * IO dispatcher through launchInScope and report progress through loading flags. A login listener
 * registered at construction enables or disables the check-in switch, and onCleared removes it.
 */
package checkin

import android.app.Activity
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.launch as launchCombined
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.login.callbacks.LifecycleListener
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import com.dalveren.foody.driver.user.model.Area
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import app.dialog.DialogHelper2
import com.google.gson.JsonObject
import dispatch.AppDispatchers
import driver.dto.DriverProfile
import driver.dto.DriverStatus
import driver.dto.ProfileKycStatus
import driver.dto.SelfieInfo
import app.support2.CategoryIdRegistry as BizErrorRegistry
import app.dialog.AppDialogs
import driver.dto.ConsentUtils
import event.Event
import app.event.LiveDataResults
import app.json.put
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.log
import app.login.LoginRepository
import app.login.LoginScope
import app.drawer.DrawerMenuStatusController
import network4.NoNetworkException
import res.StringResolver
import kv.cache.Result2 as Result
import results.isCallFailure
import app.servicelocator.ServiceLoader
import session.SessionManager
import app.tracking8.TrackerUtils
import app.network4.NetworkUtils2

class UserViewModel : ViewModel() {

    private lateinit var mLoginStateListener: LoginStateListener

    private val hubEnabled = MutableLiveData(false)

    /**
     * The status failure first passes handleBizError, which may swap it for a success built from
     * the current value, then handleResultError, which posts messages; the repository's cached
     * driver status is the fallback handed to mapResultOrElse.
     */
    private val statusLiveData = LiveDataResults.mapResultOrElse(
        UserRepository.observeCheckInStatus().distinctUntilChanged().map { it.handleBizError().handleResultError() }
    ) { UserRepository.cachedDriverStatus() }

    val status: LiveData<DriverStatus> = statusLiveData

    private val drawerMenuStatus = DrawerMenuStatusController.statusLiveData

    private val logoutLoadingMutable = MutableLiveData(false)
    private val logoutLoading: LiveData<Boolean> = logoutLoadingMutable

    private val loadingMutable = MutableLiveData(false)
    val loadingStatus : LiveData<Boolean> = loadingMutable

    private val switchEnabledMutable = MutableLiveData(true)

    /**
     * The same object as switchEnabledMutable, so a value set from outside is also what the login
     * listener overwrites and canToggleStatus reads.
     */
    val switchEnabled: MutableLiveData<Boolean> = switchEnabledMutable

    private val errorMessageMutable = MutableLiveData<Event<String?>>()

    private val baseStatus = UserRepository.baseStatus()

    private val hubNotOpenedMutable = MutableLiveData<Boolean>()

    private val retryFlag = MutableLiveData(false)

    /**
     * The same object as retryFlag; handleResultError writes the flag through this name.
     */
    val retryFlagMutable: MutableLiveData<Boolean> = retryFlag

    /**
     * Filled by handleBizError with codes found in BizErrorRegistry.categoryIds, and exposed both
     * as errorCodeValue and issueType.
     */
    private val errorCode = MutableLiveData<Int>()

    private val status2 = UserRepository.userSummaryFlow()

    private val mResource = MutableLiveData<Result<SelfieInfo>>()

    companion object {
        const val TAG = "UserViewModel"
    }

    private val areaLiveData = LiveDataResults.mapResult(UserRepository.areaFlow().distinctUntilChanged())
    /**
     * distinctUntilChanged runs before the error handler, so an equal repeated result does not
     * post its error message again. The flow holds null while the profile loads: it passes on.
     */
    private val userProfileLiveData = LiveDataResults.mapResult(
        UserRepository.userProfileFlow()
            .distinctUntilChanged()
            .map { result: Result<UserProfile>? -> result?.handleResultError() }
    )

    val area: LiveData<Area> = areaLiveData
    val userProfile: LiveData<UserProfile> = userProfileLiveData
    val errorMessage: LiveData<Event<String?>> = errorMessageMutable
    private val loggedInMutable = MutableLiveData(false)
    val loggedIn: LiveData<Boolean> = loggedInMutable
    val autoAcceptStatus: LiveData<AutoAcceptStatus> = LiveDataResults.mapResult(
        UserRepository.autoAcceptFlow()
            .distinctUntilChanged()
            .map { it.handleResultError() }
    )

    // True only when the repository reports a successful "true" result
    val entryEnabled: LiveData<Boolean> = UserRepository.entryEnabledResult().map {
        (it as? Result.Success<Boolean>)?.data == true
    }

    val driverProfileResult: LiveData<Result<DriverProfile>?> = UserRepository.driverProfileResult()

    val drawerMenuStatusValue: LiveData<EnumDrawerMenuStatus?>
        get() = drawerMenuStatus

    val hubNotOpenedValue: LiveData<Boolean>
        get() = hubNotOpenedMutable

    val baseStatusValue: LiveData<DriverStatus>
        get() = baseStatus

    val errorCodeValue: LiveData<Int>
        get() = errorCode

    val userSummaryValue: LiveData<ProfileKycStatus>
        get() = status2

    init {
        registerLoginListener()
    }

    @MainThread
    fun openHub() {
        // Reads only the current value; a null detail counts as not a hub, so the introduction
        // bundle is chosen.
        val driverDetail = UserRepository.getDriverDetail().value

        val isHub = driverDetail?.isHub ?: false

        // With no registered React service no page opens, but the click is still tracked below.
        ServiceLoader.getService(IReactService::class.java)?.let {
            val mainBundle = if (!isHub) {
                log.info(TAG) { "portalHub() >>> portal @shopee-rn/main/HUB_INTRODUCTION" }
                "@shopee-rn/main/HUB_INTRODUCTION"
            } else {
                log.info(TAG) { "portalHub() >>> portal @shopee-rn/main/HUB_TERMS" }
                "@shopee-rn/main/ID_HUB"
            }

            it.openRNPage(mainBundle, null, null, null)
        }

        TrackerUtils.track("foody_driver_home", "foody_driver_side_bar","Hub", "click", JsonObject().apply{
            put("driver_id", LoginRepository.getUser().driverId)
        })
    }

    /**
     * Codes 1005 and 2001 suppress the server-error message; every other code, including a null
     * code passed in as 0, shows it. For example, 1005 gives false and no message is posted.
     */
    private fun isRetryableCode(code: Int): Boolean {
        return code != 1005 && code != 2001
    }

    /**
     * Success results pass through unchanged, and so do failures, after their side effects. Every
     * write uses postValue, so the mapping may run off the main thread.
     */
    private fun <T> Result<T>.handleResultError(): Result<T> {
        if (this is Result.Failure) {
            when (this.error) {
                is NoNetworkException -> {
                    errorMessageMutable.postValue(Event(StringResolver.resolve(R.string.network_error)))
                }
                is BizException -> {
                    // Code 1228001 sets the retry flag and returns early, so no message is posted
                    // and nothing is logged; 1260004 does the same with the hub-not-opened flag.
                    if ((this.error as BizException).code == 1228001) {
                        retryFlagMutable.postValue(true)
                        return this
                    }
                    if ((this.error as BizException).code == 1260004) {
                        hubNotOpenedMutable.postValue(true)
                        return this
                    }
                    // Any other business error clears the retry flag left by an earlier 1228001
                    // failure.
                    retryFlagMutable.postValue(false)
                    if (isRetryableCode((this.error as BizException).code ?: 0)) {
                        errorMessageMutable.postValue(Event(StringResolver.resolve(R.string.server_error)))
                    }
                }
                else -> {
                    errorMessageMutable.postValue(Event(StringResolver.resolve(R.string.failed)))
                }
            }
            // Reached only by failures that did not return early above.
            log.error(TAG) { "Filter result throws an ${this.error.javaClass.simpleName}, msg: ${this.error.message}" }
        }
        return this
    }

    /**
     * When a business error's code is in the registry, the code is posted, and if status already
     * holds a value, restrictCode(1) is called on it and that same object is returned as a
     * Success. The UI then keeps a status instead of a failure. With no current value the failure
     * goes on to handleResultError.
     */
    private fun Result<DriverStatus>.handleBizError(): Result<DriverStatus> {
        if (this is Result.Failure) {
            if (this.error is BizException) {
                if (NetworkUtils2.containsCode((this.error as BizException).code, BizErrorRegistry.categoryIds)) {
                    (this.error as BizException).code?.let {
                        errorCode.postValue(it)
                    }
                    statusLiveData.value?.let {
                        it.restrictCode(1)
                        return Result.Success(it)
                    }
                }
            }
        }
        return this
    }

    private fun registerLoginListener() {
        // Kept in a field so that onCleared removes the same instance that was added.
        mLoginStateListener = LoginStateListener()
        LoginRepository.addObserver(mLoginStateListener, false)
    }

    override fun onCleared() {
        log.debug(TAG) { "onCleared()" }
        super.onCleared()
        // The listener is an inner class and holds this view model, so leaving it registered would
        // keep the cleared view model reachable from LoginRepository.
        LoginRepository.removeObserver(mLoginStateListener)
    }

    /**
     * Updates the switch state when the login state changes.
     */
    inner class LoginStateListener : LifecycleListener {
        override fun onStart() {
            log.debug(TAG) { "Login states changed, onLogin()" }
            // postValue lets the login callbacks arrive on any thread.
            switchEnabledMutable.postValue(true)
        }

        override fun onStop() {
            log.debug(TAG) { "Login states changed, onLogout()" }
            switchEnabledMutable.postValue(false)
        }
    }

    //
    // Repository methods
    //

    @MainThread
    fun logout() {
        // Set directly because the method runs on the main thread; the completion callback resets
        // it with postValue because it may run elsewhere.
        logoutLoadingMutable.value = true
        SessionManager.logout(this) {
            logoutLoadingMutable.postValue(false)
        }
    }

    fun loadUserData() {
        UserRepository.loadUserData(viewModelScope)
    }

    @MainThread
    fun openHubWithStatus(activity: Activity?, status: DriverStatus) : Boolean {
        return UserRepository.openHubWithStatus(activity,status)
    }

    fun refreshUserData() {
        UserRepository.refreshUserData(viewModelScope)
    }

    fun launchInScope(block: suspend () -> Unit) {
        // The block runs on AppDispatchers.io() in the scope built from combinedScope and
        // LoginScope, not in viewModelScope.
        combinedScope.combined(LoginScope).launchCombined(AppDispatchers.io()) {
            block()
        }
    }

    fun turnOnAutoAccept() {
        // The flag is raised before the launch and lowered after the call whatever the result. A
        // failure shows its toast on the main dispatcher, because the block itself runs on IO.
        loadingMutable.postValue(true)
        launchInScope {
            val result = UserRepository.setAutoAcceptStatus(AutoAcceptStatus.ON)
            if (result.isCallFailure()) {
                GlobalScope.launch(AppDispatchers.main()) {
                    ToastUtil.makeToast(AppContextHolder.appContext, StringResolver.resolve(R.string.failed), 0)
                }
            }
            loadingMutable.postValue(false)
        }
    }

    fun turnOffAutoAccept() {
        // Mirrors turnOnAutoAccept with OFF.
        loadingMutable.postValue(true)
        launchInScope {
            val result = UserRepository.setAutoAcceptStatus(AutoAcceptStatus.OFF)
            if (result.isCallFailure()) {
                GlobalScope.launch(AppDispatchers.main()) {
                    ToastUtil.makeToast(AppContextHolder.appContext, StringResolver.resolve(R.string.failed), 0)
                }
            }
            loadingMutable.postValue(false)
        }
    }

    fun checkNetwork(): Boolean {
        // Besides returning false, it posts the network-error event, so callers need not show
        // their own message.
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.appContext)) {
            errorMessageMutable.postValue(
                Event(StringResolver.resolve(R.string.network_error))
            )
            return false
        }
        return true
    }

    fun refreshUserInfo() {
        // Raised on the main thread before the cache is cleared. It is lowered inside
        // withContext(main) because a direct value assignment must happen on the main thread, and
        // this block runs on IO.
        loggedInMutable.value = true
        UserRepository.clearUserInfo()
        launchInScope {
            UserRepository.fetchUserInfo()
            withContext(AppDispatchers.main()) {
                loggedInMutable.value = false
            }
        }
    }

    fun confirmLogin() {
        launchInScope {
            SessionManager.confirmLogin()
        }
    }

    @MainThread
    fun showGuide(activity: Activity?) {
        activity ?: return
        DialogHelper2.showGuide(activity)
    }

    //
    // What the drawer observes
    //

    /** The error messages, as toasts the drawer shows while it is visible. */
    @Suppress("UNCHECKED_CAST")
    fun toastEvent(): LiveData<Event<String>> = errorMessageMutable as LiveData<Event<String>>

    fun driverStatusChange(): LiveData<DriverStatus?> = UserRepository.driverStatusLiveData

    /** A new driver status: the drawer's menu status follows it. */
    fun handleDriverStatus(activity: Activity?, status: DriverStatus) {
        log.debug(TAG) { "handleDriverStatus() >>> $status, host=$activity" }
        // The activity is only logged; the status is wrapped as a Success before the drawer
        // controller gets it.
        launchInScope { DrawerMenuStatusController.updateDrawerStatus(Result.Success(status)) }
    }

    @MainThread
    fun showSlcVectorNotFound(activity: Activity?) {
        activity ?: return
        AppDialogs.showVectorNotFoundDialog(activity)
    }

    /** True when the server refused a checkout. */
    fun cannotCheckout(): LiveData<Boolean> = UserRepository.cannotCheckoutLiveData

    /** The account-issue code (CategoryIdRegistry) of the last refused request; SppAccountIssueHandler shows it. */
    fun issueType(): LiveData<Int> = errorCode

    /** The check-in switch may toggle: the driver is logged in and no restriction blocks check-in. */
    fun canToggleStatus(): Boolean =
        switchEnabledMutable.value != false && ConsentUtils.isEnabled(UserRepository.currentUser())
}
