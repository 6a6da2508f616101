/*
 * Shows the splash layout bound to a SplashViewModel, but only when this activity is the root of
 * its task. The splash view model is handed to SplashHelper only when the safe-mode service does
 * not report safe mode. Companion flags are process-wide: one records that the splash was bound,
 * the other makes the page-view event fire once per process. Lifecycle callbacks write start-up
 * trace values: login state on finish and a timestamp on stop.
 */
package com.dalveren.foody.driver.splash

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import app.login.callbacks.SplashHelper
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.apm.startup.AppStartTrace
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.LoadingBaseBinding
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import app.servicelocator.ServiceLoader
import com.google.gson.JsonObject
import splash.SplashViewModel
import app.support2.GlobalConfig
import app.tracking8.TrackerUtils

class SplashActivity : BaseActivity2() {

    val splashViewModel: SplashViewModel by viewModels()
    private var mBinding: LoadingBaseBinding? = null

    override fun finish() {
        super.finish()

        // The fade transition is set after super.finish() so it replaces the default exit
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        LoggerFacade.debug(TAG) { "finish" }

        // Runs on every finish, including the early finish when the activity is not the task root.
        AppStartTrace.save("isLogin", LoginServiceHelper.isLoggedIn())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the activity is launched into an existing task, the splash closes at once instead
        // of restarting the start-up flow.
        if (!isTaskRoot) {
            LoggerFacade.error(TAG) { "onCreate: not task root, finish" }
            finish()
            return
        }

        // A missing layout resource is logged and the activity finished instead of crashing.
        val binding = try {
            DataBindingUtil
                .setContentView<LoadingBaseBinding>(this, R.layout.activity_splash)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        mBinding = binding.apply {
            // Setting the lifecycle owner lets LiveData in the view model update the bound views.
            lifecycleOwner = this@SplashActivity
            setViewModel(splashViewModel)
        }
        // 处理全局SafeMode
        val safeModeService = ServiceLoader.getService(SafeModeService::class.java)
        // A missing service counts as no safe mode; in safe mode the layout stays but view model
        // binding and the shown flag are skipped.
        val safeMode = safeModeService?.checkSafeMode() ?: false
        if (safeMode) {
            return
        }

        SplashHelper.bindSplashViewModel(this, splashViewModel)
        hadShownSplash = true
        LoggerFacade.info(TAG) { "onCreate: splash shown" }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including after the early not-task-root finish.
        GlobalConfig.setEnabled(false)
        LoggerFacade.debug(TAG) { "onDestroy" }
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the companion, so recreating the activity does not report the view
        // again.
        if (!hasSplashViewEventBeenReported) {
            TrackerUtils.trackEvent(
                "foody_driver_splash_page",
                operation = "view",
                data = JsonObject().append("scene", "1")
            )
            LoggerFacade.info(TAG) { "onResume: splash view event reported" }
            hasSplashViewEventBeenReported = true
        } else {
            LoggerFacade.info(TAG) { "onResume: splash view event already reported" }
        }
    }

    override fun onStop() {
        super.onStop()
        AppStartTrace.apply {
            // The stop time comes from the baseMillis of a new AppStartTrace cache entry.
            val stopTimestamp = cache.create().baseMillis
            LoggerFacade.debug(TAG) { "onStop $stopTimestamp" }
            save("splashOnStopTimestamp", stopTimestamp)
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
        /**
         * Other code can read it but only this class sets it, after the view model is bound.
         */
        var hadShownSplash = false
            private set
        private var hasSplashViewEventBeenReported = false
    }
}
