/*
 * Drives the splash screen's login decision and exposes a delayed loading flag for the screen to
 * observe. startSplashLogin records a start timestamp, then either opens the main screen at once
 * or, for a logged-in user, triggers NetworkQualityTask, starts a 3-second loading timer and runs
 * a token login capped at 30 seconds. The login result is checked in order: success, timeout,
 * anti-fraud block, duplicate-login failure, then any other error. Each outcome opens the main
 * screen, logs out and finishes the activity, or registers a deferred observer. That observer is
 * kept in stateListener so onCleared can unregister it.
 */
package splash

import android.widget.Toast
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialog.AppDialogs
import app.flow.ErrorFlow
import app.log.LoggerFacade
import app.login.ForceLoginLog
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.login.SessionMissingLog
import app.login.callbacks.LifecycleListener
import app.login.callbacks.LoginUtils
import com.dalveren.foody.driver.apm.startup.AppStartTrace
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatchers.AppDispatchers
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import networkquality.NetworkQualityTask

class SplashViewModel : ViewModel() {

    val versionName: LiveData<String> = MutableLiveData("7.39.0")

    /**
     * Starts false. The delay job posts true, and the login coroutine posts false once the login
     * call returns or times out.
     */
    private val loadingState = MutableLiveData(false)

    val loadingStateLive: LiveData<Boolean> get() = loadingState

    /**
     * Set only in the duplicate-login branch. It stays null otherwise, and onCleared then does
     * nothing.
     */
    private var stateListener: LifecycleListener? = null

    companion object {
        private const val TAG = "SplashViewModel"
    }

    /**
     * token 无效时提示服务器错误并强制登出；有效时执行登录流程后进入主页面。
     */
    @MainThread
    private suspend fun validateLoginSilently(activity: SplashActivity) {
        // Both outcomes end the splash flow. With no valid cached token the user gets a long error
        // toast and is logged out, and the activity finishes in the logout callback. With a valid
        // token the fake login flow runs before the main screen opens.
        if (!LoginServiceHelper.isTokenValid(TAG)) {
            LoggerFacade.info(TAG, SessionMissingLog)
            ToastUtil.showToast(
                ctx = activity,
                text = activity.resources.getString(R.string.server_error),
                duration = Toast.LENGTH_LONG,
                icon = ToastUtil.ToastIconType.ERROR
            )
            LoggerFacade.error(TAG) { "handleFailure() >>> login flow failure and tob token not valid in cache, force logout" }
            LoginServiceHelper.forceLogout {
                activity.finish()
            }
        } else {
            LoggerFacade.info(TAG, ForceLoginLog)
            LoginRepository.runFakeLoginFlow()
            LoginServiceHelper.startMainActivity(activity)
        }
    }

    /**
     * token 无效时弹出提示框并强制登出；有效时执行登录流程后进入主页面。
     */
    @MainThread
    private suspend fun validateLoginWithPrompt(activity: SplashActivity) {
        // Same token check as validateLoginSilently, but logout waits for the user to act on the
        // no-connection dialog and goes through forceLogoutWithCallback rather than forceLogout.
        if (!LoginServiceHelper.isTokenValid(TAG)) {
            LoggerFacade.info(TAG, SessionMissingLog)
            LoggerFacade.warn(TAG) { "handleTimeout() >>> timeout and tob token not valid in cache, show dialog and force logout" }
            AppDialogs.showNoConnectionDialog(activity) {
                LoginServiceHelper.forceLogoutWithCallback {
                    activity.finish()
                }
            }
        } else {
            LoggerFacade.info(TAG, ForceLoginLog)
            LoginRepository.runFakeLoginFlow()
            LoginServiceHelper.startMainActivity(activity)
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Unregisters the duplicate-login observer if one was stored, since that observer captures
        // the activity and viewModelScope.
        stateListener?.also {
            LoginRepository.removeObserver(it)
            LoggerFacade.debug(TAG) { "onCleared() >>> remove state listener" }
        }
    }

    fun startSplashLogin(activity: SplashActivity) {
        // Taken before branching, so both the logged-in and logged-out paths record a start
        // timestamp.
        AppStartTrace.save(
            "loginStartTimestamp",
            AppStartTrace.cache.create().baseMillis
        )
        // When not logged in, no token login runs, and the main activity is started from an io
        // coroutine.
        if (LoginServiceHelper.isLoggedIn()) {
            NetworkQualityTask.trigger()
            showLoadingAfterDelay()
            launchTokenLoginWithTimeout(activity)
        } else {
            viewModelScope.launch(AppDispatchers.io()) {
                LoginServiceHelper.startMainActivity(activity)
            }
        }
    }

    // login with token
    private fun launchTokenLoginWithTimeout(activity: SplashActivity) = viewModelScope.launch(
        AppDispatchers.io()
    ) {
        val ts = System.currentTimeMillis()
        LoggerFacade.info(TAG) { "asyncTokenLoginWithTimeout() >>> start, ts:$ts" }
        // Capped at 30 000 ms. On timeout withTimeoutOrNull returns null, which is replaced by an
        // ErrorFlow wrapping SocketTimeoutException, so the when below always gets a non-null
        // result.
        val flow = withTimeoutOrNull(
            timeMillis = TimeUnit.SECONDS.toMillis(30)
        ) {
            LoginServiceHelper.loginWithToken(isSync = true, entrance = "SplashPage")
        } ?: ErrorFlow(SocketTimeoutException())

        // postValue is used because this runs on the io dispatcher, where setValue would throw.
        // Loading is hidden whatever the outcome.
        loadingState.postValue(false)
        AppStartTrace.save(
            "loginEndTimestamp",
            AppStartTrace.cache.create().baseMillis
        )
        with(LoginUtils) {
            // Checks run top to bottom and the first match wins. A result matching several checks
            // takes the earliest branch, and anything unmatched falls through to
            // validateLoginSilently.
            when {
                // 登录成功
                flow.isCancelled -> {
                    LoggerFacade.info(TAG) { "asyncTokenLoginWithTimeout() >>> tob token login success" }
                    LoginServiceHelper.startMainActivity(activity)
                }
                // 登录出现 timeout 异常
                this.isTimeoutError(flow) -> {
                    validateLoginWithPrompt(activity)
                }
                // 防诈骗
                this.isFraudError(flow) -> {
                    LoggerFacade.info(TAG) { "asyncTokenLoginWithTimeout() >>> login blocked by anti-fraud" }
                    AppDialogs.showFraudDialog(content = LoginUtils.getErrorMessage(flow)) {
                        LoginServiceHelper.forceLogout { activity.finish() }
                    }
                }
                // 重复登录：手动注册登录状态监听
                this.isFailureType(flow) -> {
                    LoggerFacade.info(TAG) { "onDuplicate() >>> register a login status observer manually" }
                    // onStart forces logout and finishes the activity. onStop opens the main
                    // screen in a new viewModelScope coroutine, because these callbacks are not
                    // suspend functions.
                    val listener = object : LifecycleListener {
                        override fun onStart() {
                            LoggerFacade.info(TAG) { "onDuplicate() >>> ILoginObserve.onLogout" }
                            LoginServiceHelper.forceLogout { activity.finish() }
                        }

                        override fun onStop() {
                            LoggerFacade.info(TAG) { "onDuplicate() >>> ILoginObserve.onLogin" }
                            viewModelScope.launch {
                                LoginServiceHelper.startMainActivity(activity)
                            }
                        }
                    }
                    // The reference is also kept in stateListener so onCleared can remove the
                    // observer.
                    LoginRepository.addObserver(listener, removeWhenTriggered = true)
                    stateListener = listener
                }
                // 其他异常
                else -> {
                    validateLoginSilently(activity)
                }
            }
        }
    }

    /**
     * Runs independently of the login coroutine. If login takes longer than 3000 ms, observers see
     * true until the login coroutine posts false.
     */
    private fun showLoadingAfterDelay() = viewModelScope.launch(AppDispatchers.io()) {
        // show loading after 3 s
        delay(3000L)
        loadingState.postValue(true)
    }

}
