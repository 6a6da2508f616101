/*
 * Runs the driver login screen at route "/driver/login". It inflates a data-bound layout, gives
 * that layout a click handler and the view model, and may push LoginFragment on top. The inner
 * ActionHandler receives button clicks and the status codes observed from the view model. On
 * Android M and above, a click first awaits a location permission request through the shared
 * LazyPermissionHelper, then either continues the flow or shows a settings dialog. System
 * permission results go to that same helper, and saved state is passed to the view model and read
 * back from it.
 */
package com.dalveren.foody.driver.login.ui

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import attribution.AttributionUtils
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.foody.driver.global.permission.IRequestPermissionHelper
import com.dalveren.foody.driver.global.permission.LazyPermissionHelper
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.support2.GlobalConfig
import coroutine.AppDispatchers
import app.databinding.LoginBinding
import app.dialog.AppDialogs
import fragment.LoginFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.permission2.LocationPermissions
import app.log.LoggerFacade
import fragment.nav.FragmentNavigator
import permissions.PermissionUtils
import app.login.routing.LoginRouter
import app.security.sps.SpsSecurity
import app.tracking8.TrackerUtils

@Route(path = "/driver/login")
class LoginActivity : BaseActivity2() {
    /**
     * Created lazily on first use, after the activity exists, and shared by back handling,
     * onCreate and the status-code handler.
     */
    private val mFragmentManagerWrapper by lazy {
        FragmentNavigator(this)
    }
    private val viewModule: LoginViewModule by viewModels()

    /**
     * A single instance is awaited by the click paths and also receives the system results in
     * onRequestPermissionsResult, so both must use this same field.
     */
    private val requestPermissionHelper = LazyPermissionHelper()

    override fun finish() {
        super.finish()
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Back never finishes the activity here. If LoginFragment is visible, or popBackStack returns
     * false because nothing could be popped, the task is moved to the background instead.
     */
    override fun onBackPressed() {
        val topFragment = mFragmentManagerWrapper.findVisibleFragment()
        if (topFragment is LoginFragment) {
            moveTaskToBack(true)
        } else {
            val result = mFragmentManagerWrapper.popBackStack()
            if (!result) {
                moveTaskToBack(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val handler = ActionHandler()
        // If the layout resource is missing, the exception is logged, the activity is finished and
        // onCreate returns before any binding field is set. Otherwise the result is cast to
        // LoginBinding.
        val binding: LoginBinding = try {
            val contentView = DataBindingUtil.setContentView(
                this,
                R.layout.activity_login
            ) as ViewDataBinding
            contentView
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        } as LoginBinding
        // Gives the layout's bound values this activity's lifecycle, so the views can update along
        // with it.
        binding.lifecycleOwner = this
        binding.clickHandler = handler
        binding.viewModel = viewModule

        // The observer is tied to this activity's lifecycle, and every status code it receives
        // goes to handleLocationResult.
        viewModule.getStatusCodeState().observe(this, handler.observer)
        // Status -1 sets showReminder to false, so the fragment is pushed only until that code has
        // been seen.
        if (GlobalConfig.showReminder) {
            mFragmentManagerWrapper
                .showFragment(
                    LoginFragment::class.java,
                    addToBackStack = true,
                )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModule.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        viewModule.restoreState(this, savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes system results back to the helper that the awaiting coroutines in ActionHandler
        // depend on.
        requestPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        TrackerUtils.track("foody_driver_login", "login_welcome_page", operation = "view")
    }

    inner class ActionHandler {
        val observer = Observer<Int?> { statusCode ->
            handleLocationResult(statusCode)
        }

        /**
         * The top fragment is popped first, whatever the code. For -1, permission is requested on
         * M and above only if some location permission is missing, and SpsSecurity.init starts on
         * the io dispatcher without waiting for that request. For 0 the process is killed. Any
         * other value, including null, only pops.
         */
        private fun handleLocationResult(statusCode: Int?) {
            LoggerFacade.debug(TAG) {"Location.Require.Result[$statusCode]"}
            mFragmentManagerWrapper.popBackStack()
            when (statusCode) {
                -1 -> {
                    GlobalConfig.showReminder = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val permissions = LocationPermissions.getPermissions()
                        val isGranted = PermissionUtils.hasPermissions(this@LoginActivity, *permissions.toTypedArray())
                        if (!isGranted) {
                            this@LoginActivity.lifecycleScope.launch(AppDispatchers.main()) {
                                requestPermissionHelper.requestPermission(this@LoginActivity)
                            }
                        }
                    }
                    GlobalScope.launch(AppDispatchers.io()) {
                        SpsSecurity.init()
                    }
                }
                0 -> {
                    ProcessKiller.kill()
                }
            }
        }

        /**
         * On M and above the permission outcome is awaited in a coroutine, so the click is tracked
         * before the result is known. Below M, showWelcomeDialog runs directly. Results other than
         * GRANTED or DENIED are ignored.
         */
        fun onLoginClick() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lifecycleScope.launch(AppDispatchers.main()) {
                    when (requestPermissionHelper.requestPermission(this@LoginActivity)) {
                        IRequestPermissionHelper.RequestPermissionResult.GRANTED -> {
                            showWelcomeDialog()
                        }
                        IRequestPermissionHelper.RequestPermissionResult.DENIED -> {
                            onAppPermissionsDenied()
                        }
                        else -> {}
                    }
                }
            } else {
                showWelcomeDialog()
            }
            TrackerUtils.track("foody_driver_login", "login_welcome_page", operation = "click")
        }

        fun showWelcomeDialog() = LoginRouter.attachViewModule(this@LoginActivity, viewModule)

        fun showRationale() = LoginRouter.bindActivity(this@LoginActivity)

        fun dismissRationale() = LoginRouter.unbindActivity(this@LoginActivity)

        /**
         * Uses the same permission gating as onLoginClick, but calls signup on the view model and
         * also sends an attribution event.
         */
        fun onSignUpClick() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lifecycleScope.launch(AppDispatchers.main()) {
                    when (requestPermissionHelper.requestPermission(this@LoginActivity)) {
                        IRequestPermissionHelper.RequestPermissionResult.GRANTED -> {
                            viewModule.signup(this@LoginActivity)
                        }
                        IRequestPermissionHelper.RequestPermissionResult.DENIED -> {
                            onAppPermissionsDenied()
                        }
                        else -> {}
                    }
                }
            } else {
                viewModule.signup(this@LoginActivity)
            }
            TrackerUtils.track("foody_driver_login_welcome_page", targetType = "sign_up", operation = "click")
            AttributionUtils.trackEvent("driver_request_signup")
        }
    }

    /**
     * The first callback opens the app settings screen, and the second one does nothing.
     */
    private fun onAppPermissionsDenied() {
        this@LoginActivity.lifecycleScope.launch(AppDispatchers.mainImmediate()) {
            AppDialogs.showAppPermissionsDialog(
                this@LoginActivity,
                {
                    LocationPermissions.openAppSettings(this@LoginActivity, null)
                }, {

                })
        }
    }

    companion object {
        private const val TAG = "LoginActivity"
    }
}
