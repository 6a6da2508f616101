/*
 * Shows the navigation settings screen for choosing a map app. onCreate inflates a data-bound
 * layout, binds MapAppViewModel and a NavigationHandler, then styles the toolbar. NavigationOption
 * pairs each supported map app with its package name. The handler's saveAndExit saves through the
 * view model before leaving, while onBack leaves without saving.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.base2.BaseActivity2
import app.compat.AopHelper
import app.databinding.NavigationSettingsBinding
import app.language.MapAppViewModel

@Route(path = "/driver/navigation_settings")
class NavigationSettingsActivity : BaseActivity2() {
    private val mViewModule: MapAppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing layout is logged, the activity is finished, and onCreate returns before any
        // binding.
        val binding: NavigationSettingsBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_navigation_settings)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.apply {
            viewModel = mViewModule
            handler = NavigationHandler()
        }
        adaptImmersion(findViewById<Toolbar>(R.id.toolbar), resources.getString(R.string.navigation_setting))
    }

    /**
     * The map apps a route can be opened in; packageName is what MapNavigator launches.
     */
    enum class NavigationOption(val packageName: String) {
        GOOGLE_MAPS("com.google.android.apps.maps"),
        WAZE("com.waze");

        companion object {
            /**
             * Matches the package name exactly. Null or an unknown name gives null, while
             * "com.waze" gives WAZE.
             */
            fun fromPackageName(packageName: String?): NavigationOption? =
                values().firstOrNull { it.packageName == packageName }
        }
    }

    inner class NavigationHandler {
        fun saveAndExit() {
            // Saving comes first so it runs before the screen is popped.
            mViewModule.saveMapApp()
            onBackPressed()
        }

        fun onBack() {
            onBackPressed()
        }
    }
}
