/*
 * Runs the account deletion request screen: it binds the layout to AccountDeletionViewModel2, asks
 * the view model to refresh account info, and reacts to its LiveData. When deleteSuccess emits
 * true, a confirmation dialog opens, and its positive button calls deleteAccount. Each
 * deleteResult is turned into an integer code, plus JSON for conditions, and handed to
 * AccountDeletionResultActivity. Loading and error values drive a reused loading dialog and
 * toasts.
 */
package com.dalveren.foody.driver.account.deletion

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import app.databinding.AccountDeletionBinding
import app.dialog3.CommonDialog
import app.tracking8.TrackerUtils
import accountdelete.AccountDeleteState
import account.deletion.AccountDeletionViewModel2
import resource.logException2
import resource.onResourcesNotFound
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil

class AccountDeletionActivity : BaseActivity2() {

    /**
     * Assigned only when the layout inflates; if inflation fails, onCreate returns before any
     * other use.
     */
    lateinit var mBinding: AccountDeletionBinding

    private val viewModel: AccountDeletionViewModel2 by viewModels()

    /**
     * Both dialogs are built on first need, reused afterwards and dismissed in onDestroy.
     */
    private var loadingDialog: LoadingDialog? = null
    private var confirmDialog: CommonDialog? = null

    private fun initData() {
        viewModel.updateAccountInfo()
    }

    private fun initObserver() {
        viewModel.errorMessage.observe(this) {
            ToastUtil.showToast(this, it, 0)
        }
        viewModel.deleteSuccess.observe(this) {
            // A false value is ignored, so the dialog opens only on true.
            if (it)
                showConfirmDialog()
        }
        viewModel.deleteResult.observe(this) {
            // The activity is started even when the result is null; it then carries no code, the
            // receiver reads -1 and finishes itself.
            val intent = Intent(this@AccountDeletionActivity, AccountDeletionResultActivity::class.java)
            when (it) {
                null -> {}
                is AccountDeleteState.Idle -> {
                    // These codes must match handleResultCode in AccountDeletionResultActivity:
                    // Idle 1, Completed 2, Conditions 3.
                    intent.putExtra("K_DELETE_RESULT_CODE", 1)
                }
                is AccountDeleteState.Completed -> {
                    intent.putExtra("K_DELETE_RESULT_CODE", 2)
                }
                is AccountDeleteState.Conditions -> {
                    intent.putExtra("K_DELETE_RESULT_CODE", 3)
                    // Conditions travel as JSON and are parsed back there as a list of
                    // AccountDeleteFailedConditionUiStates; when conditions is null, the extra is put as
                    // null.
                    intent.putExtra("K_DELETE_RESULT_DATA", it.conditions?.toJson())
                }
            }
            startActivity(intent)
        }
        viewModel.loading.observe(this) {
            setLoadingState(it)
        }
    }

    private fun showConfirmDialog() {
        if (confirmDialog == null) {
            // The cancel button has an empty handler, so only the positive button triggers
            // deletion.
            confirmDialog = CommonDialog.Builder.TitleMessageBuilder()
                    .setTitle(getString(R.string.confirm_delete_account_title))
                    .setGravity(1)
                    .setMessage(getString(R.string.confirm_delete_account_content))
                    .setPositiveButton(
                            getString(R.string.confirm_first_capitalized),
                            { _, _ -> viewModel.deleteAccount() },
                            ContextCompat.getColor(this, R.color.brand),
                            true
                    )
                    .setNegativeButton(
                            getString(R.string.action_sheet_cancel),
                            { _, _ -> },
                            ContextCompat.getColor(this, R.color.black),
                            true
                    )
                    .create(this)
        }
        // Skips the call when the dialog is already visible or the activity is finishing, since
        // showing a dialog on a finishing activity can fail.
        if (confirmDialog?.isShowing == false && !this.isFinishing) {
            confirmDialog?.show()
        }
    }

    private fun setLoadingState(isLoading: Boolean) {
        // The dialog is created on the first call even when that call only asks to hide it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }

        if (isLoading) {
            if (loadingDialog?.isShowing == false && !this.isFinishing) loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the error is logged, onResourcesNotFound handles the
        // screen and setup stops, so no observers are attached.
        mBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_account_deletion)
        } catch (e: Resources.NotFoundException) {
            e.logException2()
            onResourcesNotFound(this)
            return
        }
        mBinding.viewModel = viewModel
        // Without a lifecycle owner, LiveData expressions in the layout would not refresh.
        mBinding.lifecycleOwner = this
        mBinding.toolbar.apply {
            adaptImmersion(this, getString(R.string.account_deletion_title))
            setNavigationOnClickListener { this@AccountDeletionActivity.finish() }
        }
        mBinding.termsTextView.apply {
            // Lets links inside the terms text respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        initData()
        // Observers are attached after the refresh request, so they still receive the latest
        // LiveData values it sets.
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the result screen, so one visit can log
        // several views.
        TrackerUtils.track(
                "foody_driver_account_deletion",
                operation = "view"
        )
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so no dialog window outlives the activity.
        loadingDialog?.dismiss()
        confirmDialog?.dismiss()
        super.onDestroy()
    }


}
