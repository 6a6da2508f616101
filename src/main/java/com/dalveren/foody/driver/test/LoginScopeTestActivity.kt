/*
 * Shows a debug screen whose data-bound layout is bound to a LoginViewModel. If the layout
 * resource cannot be found, the exception is logged and the activity closes instead.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.compat.AopHelper
import app.databinding.ToggleBinding as LoginScopeTestBinding
import app.debug.LoginViewModel
import com.dalveren.foody.driver.my.R

class LoginScopeTestActivity : AppCompatActivity() {
    val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning from the catch leaves onCreate before binding is used, so the view model is
        // never attached when the layout is missing.
        val binding: LoginScopeTestBinding = try {
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_test_login_scope
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        binding.data = viewModel
    }

    companion object
}
