package session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutine.AppDispatchers
import app.login.LoginDataStore
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.login.logoutCoroutine2
import kotlinx.coroutines.launch

/**
 * The driver's login session as the check-in and attribution code reach it: LoginRepository's
 * login observers and stored user, the logout flow and the session check.
 */
object SessionManager {
    /** [listener] hears onStart on each login and onStop on each logout (see LoginRepository.addObserver). */
    fun addListener(listener: LifecycleListener, removeWhenTriggered: Boolean) =
        LoginRepository.addObserver(listener, removeWhenTriggered)

    fun getUser(): LoginDataStore = LoginRepository.getUser()

    /** Logs out (login data cleared, back to the portal) in [owner]'s scope; [onDone] runs when the flow has ended. */
    fun logout(owner: ViewModel, onDone: () -> Unit) {
        owner.viewModelScope.launch(AppDispatchers.io()) {
            logoutCoroutine2(needClearLoginParams = true, needPortal = true) {}
            onDone()
        }
    }

    /** Checks that the session still holds: its cookies are refreshed with the server. */
    suspend fun confirmLogin() {
        LoginRepository.runCheckFlow()
    }
}
