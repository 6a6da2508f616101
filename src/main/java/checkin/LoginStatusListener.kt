/*
 * Reacts to login lifecycle callbacks from LoginRepository. onStart sets the flag false, then on
 * the main dispatcher clears cached user info, resets the wallet bridge and restores the default
 * drawer status. onStop runs only while the flag is false and the network is up: it clears user
 * info at once, then syncs and reloads driver status on the IO dispatcher.
 * registerLoginStatusListener adds the object to LoginRepository's observers.
 */
package checkin

import driver.activity.MainActivityExtensions
import app.AppContextHolder
import app.login.callbacks.LifecycleListener
import dispatchers.AppDispatchers
import app.drawer.DrawerMenuStatusController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.login.LoginRepository
import app.network4.NetworkUtils2
import app.wallet.WalletBridge

/**
 * Listen to login status changes, and update user info accordingly.
 */
object LoginStatusListener : LifecycleListener {

    /**
     * Seeded from LoginRepository when the object is first used.
     */
    private var loggedIn = LoginRepository.isLoggedIn()

    override fun onStart() {
        LoggerFacade.debug("GlobalLoginStatusListener") {"onLogout()"}

        // Set before the coroutine starts, so the flag already reads false while user info is
        // still being cleared.
        loggedIn = false

        GlobalScope.launch(AppDispatchers.main()) {
            UserRepository.clearUserInfo()
            WalletBridge.reset()
            val defaultMenuItem = DrawerMenuStatusController.getDefaultStatus()
            DrawerMenuStatusController.setStatus(defaultMenuItem)
        }
    }

    override fun onStop() {
        LoggerFacade.debug("GlobalLoginStatusListener") {"onLogin()"}
        if (!loggedIn) {
            LoggerFacade.debug("GlobalLoginStatusListener") {"Request user status"}
            val context = AppContextHolder.getAppContext()
            // Without a connection, nothing is cleared or requested.
            if (NetworkUtils2.isNetworkConnected(context)) {
                UserRepository.clearUserInfo()
                GlobalScope.launch(AppDispatchers.io()) {
                    MainActivityExtensions.suspendSync()
                    UserRepository.loadDriverStatus()
                }
            }
        }
    }

    fun registerLoginStatusListener() {
        LoggerFacade.debug("GlobalLoginStatusListener") {"registerLoginStatusListener() called"}
        LoginRepository.addObserver(this, false)
    }
}
