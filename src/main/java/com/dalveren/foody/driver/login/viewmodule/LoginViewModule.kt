/*
 * Drives the login screen: a stored session goes straight to token login, otherwise a nonce flow
 * runs, and the screen state is published as LiveData for loading, button enablement, progress and
 * a status code. The nonce flow is a chain of coroutines: connect runs the refresh flow,
 * fetchNonce asks the SDK for a nonce, and nonceLogin trades it for a session, then opens
 * MainActivity and finishes the current activity. Every outcome is routed through LoginUtils in
 * the same order: timeout shows a no-connection dialog, fraud a fraud dialog, the failure type
 * does nothing, and anything else a toast. saveState and restoreState let a recreated activity
 * resume the nonce flow from the login helper's user LiveData. All coroutines launch in
 * viewModelScope on AppDispatchers.main(), which the direct LiveData value writes rely on.
 */
package com.dalveren.foody.driver.login.viewmodule

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.config4.ConfigHolder
import app.coroutine.AppDispatchers
import app.dialog.AppDialogs
import app.flow.ErrorFlow
import app.flow.LoginCancelledException
import app.init4.LoginInitTask
import app.json.getString
import app.log.debug
import app.log.error
import app.log.info
import app.log.warn
import app.login.ForceLoginLog
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.login.SessionMissingLog
import app.login.callbacks.LoginUtils
import com.google.gson.JsonObject
import fragment.nav.OneShot
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.AppStartTrace
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import networkquality.NetworkQualityTask
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class LoginViewModule : ViewModel(), LifecycleObserver {
    /**
     * Fixed version string; nothing in this class ever changes it.
     */
    private val appVersion: LiveData<String> = MutableLiveData("7.39.0")
    private val loading = MutableLiveData(false)
    private val loadingState: LiveData<Boolean> = loading
    /**
     * loginEnabled and signupEnabled start true and are changed only through updateUiState.
     */
    private val loginEnabled = MutableLiveData(true)
    private val loginEnabledState: LiveData<Boolean> = loginEnabled
    private val signupEnabled = MutableLiveData(true)
    private val signupEnabledState: LiveData<Boolean> = signupEnabled
    private val progressVisible = MutableLiveData(false)
    private val progressVisibleState: LiveData<Boolean> = progressVisible
    /**
     * Holds no value until setStatusCode is called; nothing else here writes it.
     */
    private val statusCode = MutableLiveData<Int?>()
    private val statusCodeState: LiveData<Int?> = statusCode
    /**
     * Never reset, so a second login or signup on the same instance skips the init task even if
     * its first run reported failure.
     */
    private val loginStarted = AtomicBoolean(false)

    companion object {
        private const val TAG = "LoginViewModule"
        private const val BUNDLE_OBSERVE_ACTION_LOGIN = "BUNDLE_OBSERVE_ACTION_LOGIN"
    }

    /**
     * Triggers the network quality check first, then picks the path: a logged-in data store leads
     * to token login, otherwise the init task runs and connect starts the nonce flow with
     * firstTimeLogin false, which turns the loading indicator on.
     */
    fun login(activity: FragmentActivity) {
        NetworkQualityTask.trigger()
        if (LoginRepository.getDataStore().isLoggedIn()) {
            info(TAG) { "execLogin() >>> exec token login" }
            onNetworkFine(activity)
        } else {
            info(TAG) { "execLogin() >>> exec nonce login" }
            initLoginTask(activity.application)
            connect(activity, false)
        }
    }

    /**
     * Same as the nonce branch of login but with firstTimeLogin true, so connect does not set
     * loading and the flag is passed on to the SDK login.
     */
    fun signup(activity: FragmentActivity) {
        info(TAG) { "execSignup() >>> exec nonce signup" }
        initLoginTask(activity.application)
        connect(activity, true)
    }

    private fun initLoginTask(application: Application) {
        // runs the login init task only once per view model
        if (loginStarted.compareAndSet(false, true)) {
            // The init result is only logged; the caller goes on to connect whether or not it
            // succeeded.
            val isInitHttpHeaderSucceed = LoginInitTask.onLogin(application)
            info(TAG) { "executeLoginInitTask() >>> isInitHttpHeaderSucceed[$isInitHttpHeaderSucceed]" }
        }
    }

    /**
     * Does nothing unless the bundle carries the flag that saveState always writes as true.
     */
    fun restoreState(owner: FragmentActivity, savedInstanceState: Bundle) {
        info(TAG) { "onRestoreInstance() >>> " }
        if (!savedInstanceState.getBoolean(BUNDLE_OBSERVE_ACTION_LOGIN, false)) return
        info(TAG) {
            "onRestoreInstance() >>> start observe ActionLogin Data from broadcast"
        }
        // LiveData hands an active observer its latest value, so data that arrived while the
        // activity was gone is delivered as soon as the owner is started.
        LoginServiceHelper.getUserLiveData().observe(
            owner,
            object : Observer<OneShot<JsonObject>> {
                override fun onChanged(value: OneShot<JsonObject>) {
                    // Removing the observer first means only the first emission is handled; if
                    // take() then yields null, nothing further happens.
                    LoginServiceHelper.getUserLiveData().removeObserver(this)
                    info(TAG) {
                        "onRestoreInstance() >>> receive ActionLogin Data from broadcast"
                    }

                    value.take()?.let {
                        info(TAG) {
                            "onRestoreInstance() >>> parse jsonObject success, exec nonce login"
                        }
                        nonceLogin(owner, it)
                    }
                }
            }
        )
    }

    fun saveState(outState: Bundle) {
        info(TAG) { "onSaveInstance() >>> " }
        outState.putBoolean(BUNDLE_OBSERVE_ACTION_LOGIN, true)
    }

    @MainThread
    private fun updateUiState(status: Boolean) {
        loginEnabled.value = !status
        signupEnabled.value = !status
        progressVisible.value = status
    }

    @MainThread
    private suspend fun tokenLogin(activity: FragmentActivity) {
        loading.value = false
        if (LoginServiceHelper.isTokenValid(TAG)) {
            info(TAG, ForceLoginLog)
            LoginRepository.runFakeLoginFlow()
            LoginServiceHelper.startMainActivity(activity)
        } else {
            info(TAG, SessionMissingLog)
            val message = activity.resources.getString(R.string.server_error)
            ToastUtil.showToast(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
            error(TAG) { "execToBTokenLogin() >>> tob token login failure" }
            LoginServiceHelper.logout(true, false)
        }
    }

    @MainThread
    private suspend fun tokenLoginRetry(activity: FragmentActivity) {
        loading.value = false
        if (LoginServiceHelper.isTokenValid(TAG)) {
            info(TAG, ForceLoginLog)
            LoginRepository.runFakeLoginFlow()
            LoginServiceHelper.startMainActivity(activity)
        } else {
            info(TAG, SessionMissingLog)
            warn(TAG) { "execToBTokenLogin() >>> timeout issue" }
            AppDialogs.showNoConnectionDialog(activity)
        }
    }

    private fun connect(activity: FragmentActivity, firstTimeLogin: Boolean): Job =
        viewModelScope.launch(AppDispatchers.main()) {
            if (!firstTimeLogin) {
                loading.value = true
            }
            // withTimeoutOrNull returns null after 30 000 ms; the elvis turns that into an
            // ErrorFlow so later checks always see a result object.
            val connectionResult = withTimeoutOrNull(30000L) {
                LoginRepository.runRefreshFlow()
            } ?: ErrorFlow(SocketTimeoutException())
            // isCancelled true is the continue case here; loading stays on because fetchNonce
            // clears it later.
            if (connectionResult.isCancelled) {
                info(TAG) { "execConnection() >>> connection build success" }
                fetchNonce(activity, firstTimeLogin)
            } else if (LoginUtils.isTimeoutError(connectionResult)) {
                loading.value = false
                warn(TAG) { "execConnection() >>> failure due to Timeout" }
                AppDialogs.showNoConnectionDialog(activity)
            } else if (LoginUtils.isFraudError(connectionResult)) {
                // fraud errors are not handled here
            } else if (LoginUtils.isFailureType(connectionResult)) {
                // loading is left unchanged in this branch.
                info(TAG) { "execConnection() >>> already exec login flow" }
            } else {
                error(TAG) { "execConnection() >>> failure due to some reason" }
                loading.value = false
                val message = activity.resources.getString(R.string.network_error)
                ToastUtil.showToast(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
            }
        }

    private fun fetchNonce(activity: FragmentActivity, firstTimeLogin: Boolean): Job =
        viewModelScope.launch(AppDispatchers.main()) {
            val fetchNonceResult = try {
                LoginRepository.loginWithBSDK(activity, firstTimeLogin)
            } catch (cancellationException: LoginCancelledException) {
                info(TAG) { "execFetchNonce() >>> cancel login flow by user:$cancellationException" }
                loading.value = false
                return@launch
            } catch (cancellationException: CancellationException) {
                warn(TAG) { "execFetchNonce() >>> fetch nonce failed cause of suspend func cancelled" }
                ErrorFlow(cancellationException)
            } catch (exception: Exception) {
                error(TAG) { "execFetchNonce() >>> tob login page fail due to some reason:$exception" }
                ErrorFlow(exception)
            }
            loading.value = false
            // On success, a value that is not a JsonObject is passed as null, which nonceLogin
            // treats as a missing nonce.
            if (fetchNonceResult.isCancelled) {
                debug(TAG) { "execFetchNonce() >>> login success" }
                nonceLogin(activity, fetchNonceResult.value as? JsonObject)
            } else if (fetchNonceResult is ErrorFlow && fetchNonceResult.exception is CancellationException) {
                info(TAG) { "execFetchNonce() >>> register broadcast receiver for receiving nonce" }
                LoginServiceHelper.registerReceiver(AppContextHolder.accessor.getAppContext())
            } else {
                // Any other error, including a non-cancelled ErrorFlow, ends with a server-error
                // toast; loading was already cleared above.
                val message = activity.resources.getString(R.string.server_error)
                ToastUtil.showToast(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
                warn(TAG) { "execFetchNonce() >>> login failure" }
            }
        }

    private fun nonceLogin(activity: Activity, jsonObject: JsonObject?): Job =
        viewModelScope.launch(AppDispatchers.main()) {
            // A null jsonObject gives a null nonce and a missing key gives "", and isNullOrBlank
            // rejects both.
            val nonce = jsonObject?.getString("nonce", "")
            val notifyType = jsonObject?.getString("notifyType", "")
            if (nonce.isNullOrBlank()) {
                error(TAG) { "execToBNonceLogin() >>> fail to parse nonce" }
                updateUiState(false)
                val message = activity.resources.getString(R.string.server_error)
                ToastUtil.showToast(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
            } else {
                // Buttons are disabled and progress shown before the network call, so repeated
                // taps cannot start a second exchange.
                updateUiState(true)
                debug(TAG) { "execToBNonceLogin() >>> tob otp login success with nonce:***, notifyType[$notifyType]\nstart tob token login" }
                // The exchange runs on the IO dispatcher with its own 30 000 ms timeout; the UI
                // updates below run after withContext returns to the main dispatcher.
                val tokenLoginResult = withContext(AppDispatchers.ioDispatcher()) {
                    withTimeoutOrNull(30000L) {
                        LoginServiceHelper.loginWithNonce(nonce)
                    } ?: ErrorFlow(SocketTimeoutException())
                }
                // Recorded whatever the outcome, before the result is checked.
                AppStartTrace.save("loginEndTimestamp", AppStartTrace.cache.create().baseMillis)
                if (tokenLoginResult.isCancelled) {
                    // Buttons stay disabled on success because the activity is finished right
                    // after.
                    progressVisible.value = false
                    info(TAG) { "execToBNonceLogin() >>> tob token login success" }
                    val intent = Intent(activity, MainActivity::class.java)
                    AppStartTrace.save("navStartTimestamp", AppStartTrace.cache.create().baseMillis)
                    AppStartTrace.save("isLogin", LoginServiceHelper.isLoggedIn())
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    when {
                        LoginUtils.isTimeoutError(tokenLoginResult) -> {
                            updateUiState(false)
                            warn(TAG) { "execToBNonceLogin() >>> failure due to Timeout" }
                            AppDialogs.showNoConnectionDialog(activity)
                        }
                        LoginUtils.isFraudError(tokenLoginResult) -> {
                            info(TAG) { "execToBNonceLogin() >>> login blocked by anti-fraud" }
                            updateUiState(false)
                            AppDialogs.showFraudDialog(LoginUtils.getErrorMessage(tokenLoginResult)) {}
                        }
                        // This branch leaves the buttons disabled and the progress visible.
                        LoginUtils.isFailureType(tokenLoginResult) -> {
                            info(TAG) { "execToBNonceLogin() >>> already exec login flow" }
                        }
                        else -> {
                            error(TAG) { "execToBNonceLogin() >>> fail due to some reason" }
                            updateUiState(false)
                            val message = activity.resources.getString(R.string.server_error)
                            ToastUtil.showToast(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
                        }
                    }
                }
            }
        }

    /**
     * Token path: loading is set and loginWithToken runs under a 30 000 ms timeout; success opens
     * MainActivity, while other results fall back to checking the local token or show the fraud
     * dialog.
     */
    private fun onNetworkFine(activity: FragmentActivity): Job =
        viewModelScope.launch(AppDispatchers.main()) {
            loading.value = true
            val result =
                withTimeoutOrNull(30000L) {
                    LoginServiceHelper.loginWithToken(true, "LoginPage")
                } ?: ErrorFlow(SocketTimeoutException())
            AppStartTrace.save("loginEndTimestamp", AppStartTrace.cache.create().baseMillis)
            if (result.isCancelled) {
                info(TAG) { "execToBTokenLogin() >>> tob token login success" }
                val intent = Intent(activity, MainActivity::class.java)
                AppStartTrace.save("navStartTimestamp", AppStartTrace.cache.create().baseMillis)
                AppStartTrace.save("isLogin", LoginServiceHelper.isLoggedIn())
                activity.startActivity(intent)
                activity.finish()
            } else {
                when {
                    LoginUtils.isTimeoutError(result) -> {
                        // A timeout falls back to tokenLoginRetry, which can still open the main
                        // screen with a valid token.
                        tokenLoginRetry(activity)
                    }
                    LoginUtils.isFraudError(result) -> {
                        loading.value = false
                        info(TAG) { "execToBNonceLogin() >>> login blocked by anti-fraud" }
                        // Unlike mockLogin, dismissing the fraud dialog here logs the user out.
                        AppDialogs.showFraudDialog(LoginUtils.getErrorMessage(result)) {
                            LoginServiceHelper.logout(true, false)
                        }
                    }
                    LoginUtils.isFailureType(result) -> {
                        info(TAG) { "onNetworkStatusFine() >>> already exec login flow" }
                    }
                    else -> {
                        // Any unclassified error goes through tokenLogin, which can log the user
                        // out.
                        tokenLogin(activity)
                    }
                }
            }
        }

    fun getVersion(): LiveData<String> = appVersion

    /**
     * Reads the config each call, so a changed config is seen on the next call.
     */
    fun isRegistrationEnabled() = ConfigHolder.configManager.config.loginConfig.enable_registration

    fun getStatusCodeState(): LiveData<Int?> = statusCodeState

    fun getLoadingState(): LiveData<Boolean> = loadingState

    fun getLoginEnabledState(): LiveData<Boolean> = loginEnabledState

    fun getProgressVisibleState(): LiveData<Boolean> = progressVisibleState

    fun getSignupEnabledState(): LiveData<Boolean> = signupEnabledState

    fun setStatusCode(code: Int) {
        statusCode.value = code
    }

    /**
     * Same result handling as onNetworkFine, but success is checked through the helper's mockLogin and there
     * is no retry or session restart.
     */
    @MainThread
    fun mockLogin(activity: Activity): Job =
        viewModelScope.launch(AppDispatchers.main()) {
            loading.value = true
            val tokenLoginResult = withTimeoutOrNull(30000L) {
                LoginServiceHelper.mockLogin()
            } ?: ErrorFlow(SocketTimeoutException())
            AppStartTrace.save("loginEndTimestamp", AppStartTrace.cache.create().baseMillis)
            if (tokenLoginResult.isCancelled) {
                debug(TAG) { "startMockLogin() >>> mock login success" }
                val intent = Intent(activity, MainActivity::class.java)
                AppStartTrace.save("navStartTimestamp", AppStartTrace.cache.create().baseMillis)
                AppStartTrace.save("isLogin", LoginServiceHelper.isLoggedIn())
                activity.startActivity(intent)
                activity.finish()
            } else {
                when {
                    LoginUtils.isTimeoutError(tokenLoginResult) -> {
                        loading.value = false
                        warn(TAG) { "startMockLogin() >>> failure due to Timeout" }
                        AppDialogs.showNoConnectionDialog(activity)
                    }
                    LoginUtils.isFraudError(tokenLoginResult) -> {
                        loading.value = false
                        info(TAG) { "startMockLogin() >>> login blocked by anti-fraud" }
                        AppDialogs.showFraudDialog(LoginUtils.getErrorMessage(tokenLoginResult)) {}
                    }
                    LoginUtils.isFailureType(tokenLoginResult) -> {
                        info(TAG) { "startMockLogin() >>> already exec login flow" }
                    }
                    else -> {
                        loading.value = false
                        // The toast text is the Throwable's own message when the result value is
                        // one, else the literal "unknown error".
                        val errMsg =
                            (tokenLoginResult.value as? Throwable)?.message ?: "unknown error"
                        warn(TAG) { "startMockLogin() >>> failure due to Error:$errMsg" }
                        ToastUtil.showToast(activity, errMsg, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
                    }
                }
            }
        }

}
