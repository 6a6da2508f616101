/*
 * Offers a safe-mode screen with two buttons, one that wipes app data and one that leaves, and
 * both start SplashActivity and close this activity. onCreate inflates the binding before anything
 * uses it, then sets up the toolbar and buttons. The clear path runs on the io dispatcher and hops
 * to main only for the toast.
 */
package com.dalveren.foody.driver.setting

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import app.base2.BaseActivity2
import app.databinding.SafeModeBinding
import app.servicelocator.ServiceLoader
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers this activity with ARouter so other code can open it by this path.
 */
@Route(path = "/driver/safemode")
class SafeModeActivity : BaseActivity2() {
    /**
     * Assigned in onCreate before initTitleBar runs, since initTitleBar reads it.
     */
    private lateinit var binding: SafeModeBinding

    private fun initTitleBar() {
        adaptImmersion(
            binding.root.findViewById<Toolbar>(R.id.toolbar),
            resources.getString(R.string.safe_mode_title)
        )
        // The toolbar's navigation button closes only this screen, without a restart.
        binding.root.findViewById<RobotoToolBar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        binding = SafeModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar()

        binding.btnClearData.setOnClickListener {
            // Wipe all app data off the main thread, then restart from the splash screen
            GlobalScope.launch(AppDispatchers.io()) {
                // With the safe call, a null service skips the wipe, but the toast and restart
                // still run.
                ServiceLoader.getService(SafeModeService::class.java)
                    ?.clearAllData(this@SafeModeActivity)
                withContext(AppDispatchers.main()) {
                    ToastUtil.showToastRes(
                        this@SafeModeActivity,
                        R.string.clear_cache_data_success,
                        0
                    )
                }
                startActivity(Intent(this@SafeModeActivity, SplashActivity::class.java))
                finish()
            }
        }
        // Leaves safe mode without clearing anything.
        binding.btnExit.setOnClickListener {
            startActivity(Intent(this@SafeModeActivity, SplashActivity::class.java))
            finish()
        }
    }
}
