/*
 * Shows the outcome of an account deletion request from AccountDeletionActivity. The integer code
 * in the launch intent is mapped back to an AccountDeleteState and passed to
 * AccountDeletionViewModel.setResult; code 3 also parses the JSON condition list, and any other
 * code closes the screen. The view model's close and contact-support signals trigger a login
 * restart or a help article. The stored code also decides what the toolbar menu does and which
 * view event onResume logs.
 */
package com.dalveren.foody.driver.account.deletion

import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import com.google.gson.reflect.TypeToken
import json.fromJsonStringType
import app.databinding.DeletionFailedBinding
import app.login.LoginServiceHelper
import app.support.SupportHelper
import app.tracking8.TrackerUtils
import accountdelete.AccountDeleteFailedConditionUiStates
import accountdelete.AccountDeleteState
import account.deletion.AccountDeletionViewModel
import resource.logException2
import resource.onResourcesNotFound
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R

class AccountDeletionResultActivity : BaseActivity2() {

    lateinit var mBinding: DeletionFailedBinding

    private val viewModel: AccountDeletionViewModel by viewModels()

    /**
     * Stays -1 when the intent has no code, which handleResultCode treats as unknown.
     */
    private var resultCode: Int = -1

    private fun initObserver() {
        viewModel.closePageSignal.observe(this) {
            // Any emission restarts, whatever value it carries.
            LoginServiceHelper.restartDefaults()
        }
        viewModel.callCsSignal.observe(this) {
            TrackerUtils.track(
                    "foody_driver_account_deletion_failed_ongoing_ticket",
                        targetType = "contact_cs_button",
                        operation = "click"
            )
            SupportHelper.openHelpArticle()
        }
    }

    private fun handleResultCode(resultCode: Int) {
        when (resultCode) {
            1 -> {
                viewModel.setResult(AccountDeleteState.Idle)
            }
            2 -> {
                viewModel.setResult(AccountDeleteState.Completed)
            }
            3 -> {
                // This is the JSON written by AccountDeletionActivity. The TypeToken supplies the
                // full List<AccountDeleteFailedConditionUiStates> type for the parse.
                val data = intent.getStringExtra("K_DELETE_RESULT_DATA")
                viewModel.setResult(AccountDeleteState.Conditions(Gsons.getDefault().fromJsonStringType(data, object : TypeToken<List<AccountDeleteFailedConditionUiStates>>() {}.type)))
            }
            else -> {
                // For example, a launch for a null deleteResult carries no code, so -1 lands here
                // and the screen closes at once.
                this.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_account_deletion_result)
        } catch (e: Resources.NotFoundException) {
            e.logException2()
            onResourcesNotFound(this)
            return
        }
        mBinding.viewModel = viewModel
        mBinding.lifecycleOwner = this
        mBinding.toolbar.apply {
            adaptImmersion(this, "")
        }

        // Stored in the field before use, so onOptionsItemSelected and onResume can branch on the
        // same code.
        resultCode = intent.getIntExtra("K_DELETE_RESULT_CODE", -1)
        handleResultCode(resultCode)
        initObserver()
    }

    /**
     * Every menu item takes this path and the event is always consumed. With code 1 the login
     * restart runs, and any other code just closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (resultCode == 1){
            LoginServiceHelper.restartDefaults()
        } else{
            finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        // Only codes 2 and 3 log a view; code 1 and unknown codes log nothing.
        when(resultCode){
            3 -> {
                TrackerUtils.track(
                        "foody_driver_account_deletion_failed_condition",
                        operation = "view"
                )
            }
            2 -> {
                TrackerUtils.track(
                        "foody_driver_account_deletion_failed_ongoing_ticket",
                        operation = "view"
                )
            }
        }
    }

    // Inflate the menu layout
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The items of back_icon_menu are handled in onOptionsItemSelected, which ignores which
        // item was tapped.
        menuInflater.inflate(R.menu.back_icon_menu, menu)
        return true
    }
}
