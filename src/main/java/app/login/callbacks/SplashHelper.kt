package app.login.callbacks

import com.dalveren.foody.driver.splash.SplashActivity
import splash.SplashViewModel

object SplashHelper {
    /**
     * The SplashActivity hands itself to the view model to start the splash login.
     */
    fun bindSplashViewModel(activity: SplashActivity, splashViewModel: SplashViewModel){
        splashViewModel.startSplashLogin(activity)
    }
}
