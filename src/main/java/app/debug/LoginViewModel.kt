/*
 * Runs a debug demo of a login-bound coroutine scope. Setting loginState to true shows a toast and
 * calls LoginScope.ensureActive, and setting it to false shows a toast and closes LoginScope.
 * launchDemo starts a job in LoginScope and posts its toasts through viewModelScope. A second
 * viewModelScope coroutine polls that job and reports once it is no longer active.
 */
package app.debug

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.coroutines.AppDispatchers
import app.log.AppLogger
import app.login.LoginScope
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

  val loginState = MutableLiveData(false)

  init {
    // The observer fires once at registration with the initial false, so creating the view model
    // shows a logout toast and calls LoginScope.close right away.
    loginState.observeForever { isLogin ->
      if (isLogin) {
        ToastUtil.showToast(
          AppContextHolder.accessor.appContext,
          "login",
          3000
        )
        LoginScope.ensureActive()
      } else {
        ToastUtil.showToast(
          AppContextHolder.accessor.appContext,
          "logout",
          3000
        )
        LoginScope.close()
      }
    }
  }

  /**
   * Launches a coroutine in [LoginScope] that reports its thread before and after a delay,
   * then watches the launched job until it is no longer active.
   */
  fun launchDemo() {
    LoginScope.launch(AppDispatchers.background) {
      var t = Thread.currentThread().name
      AppLogger.info("LoginScopeViewModule") {
        "launchCoroutine() >>> launch coroutine with delay @ $t"
      }
      // Toasts are posted through viewModelScope, which runs on the main dispatcher, because the
      // enclosing coroutine runs on the background dispatcher.
      viewModelScope.launch {
        ToastUtil.showToast(
          AppContextHolder.accessor.appContext,
          "launch coroutine with delay @ $t",
          3000
        )
      }

      // Ten-second pause. The thread name is read again afterwards because the coroutine may
      // resume on a different thread.
      delay(10 * 1000)

      t = Thread.currentThread().name
      AppLogger.info("LoginScopeViewModule") {
        "launchCoroutine() >>> coroutine after delay @ $t -2"
      }
      viewModelScope.launch {
        ToastUtil.showToast(
          AppContextHolder.accessor.appContext,
          "coroutine after delay @ $t",
          3000
        )
      }
    }.also { job ->
      // Poll until the job is no longer active
      viewModelScope.launch {
        // isActive becomes false whether the job completes or is cancelled, so the loop ends in
        // either case, checking once a second.
        while (job.isActive) {
          delay(1 * 1000)
        }
        ToastUtil.showToast(
          AppContextHolder.accessor.appContext,
          "monitor: coroutine non-active",
          3000
        )
      }
    }
  }

  companion object
}
