package app.login.callbacks

import com.dalveren.foody.driver.splash.SplashActivity
import splash.SplashViewModel

object SplashHelper {
    /**
     * As an extension, this can only be called with a SplashActivity, which hands itself to the
     * view model to start the splash login.
     */
    fun SplashActivity.bindSplashViewModel(splashViewModel: SplashViewModel){
        splashViewModel.startSplashLogin(this)
    }
}
