/*
 * Drives the About screen reached through the "/driver/setting/about" route. It binds the layout
 * to AboutViewModel and a ClickHandler, then reacts to the view model's LiveData: a loading dialog
 * while the cache clears, confirm popups for clearing the cache and reporting logs, an upload
 * progress dialog, a toast and the cache size text. User taps and confirmed popups call into the
 * view model, which answers through those observers. onCreate must bind the layout before
 * initObserver runs, since the observers write to mBinding.
 */
package com.dalveren.foody.driver.about

import android.content.res.Resources
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import app.compat.AopHelper
import app.databinding.ActivityAboutBinding
import app.badge.BadgeManager
import confirmdialog.ConfirmDialogParams
import app.dialog3.ProgressDialog
import app.log.LoggerFacade
import app.strings.StringResolver
import app.ui.units.AboutViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import pop.Pop
import pop.launch.DialogPopLauncher
import popup.PopupConfig

@Route(path = "/driver/setting/about")
class AboutActivity : BaseActivity2() {

    companion object {
        private const val TAG = "AboutActivity"
    }

    /**
     * Set in onCreate; if inflation fails, the activity finishes before any observer or view code
     * reads it.
     */
    private lateinit var mBinding: ActivityAboutBinding

    private val viewModule: AboutViewModel by viewModels()

    private var mLoadingDialog: LoadingDialog? = null

    private fun hideLoading() {
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * Created on the first progress update and set back to null once hidden, so the next upload
     * builds a fresh dialog.
     */
    private var mProgressingDialog: ProgressDialog? = null

    private fun hideProgressingDialog() {
        if(mProgressingDialog?.isShowing == true) {
            mProgressingDialog?.dismiss()
        }
        mProgressingDialog = null
    }

    private fun initObserver() {
        BadgeManager.instance
            .folderManager
            .notificationBadge
            .observe(this) {
                LoggerFacade.log("BadgeManager") { "updateBadgeItem badgeInfo:${it.count}" }
                // The badge shows only for a positive count: a count of 3 shows it, 0 or less
                // hides it.
                mBinding.badgeView.isGone = (it.count <= 0)
            }

        viewModule.clearingCacheState.observe(this) {
            if (it) showLoading() else hideLoading()
        }
        viewModule.reportLogMessageData.observe(this) {
            ToastUtil.showToast(this, it, Toast.LENGTH_SHORT, ToastUtil.ToastIconType.SUCCESS)
        }
        viewModule.cacheSizeData.observe(this) {
            mBinding.cacheSizeView.text = it
        }
        viewModule.clearCacheEventData.observe(this) {
            if (it) {
                // Only a true value opens the confirm popup; false is ignored.
                showConfirmDialog()
            }
        }
        viewModule.reportLogPrompt.observe(this) {
            if (it) {
                showReportLogConfirmDialog()
            }
        }
        viewModule.reportLogProgressData.observe(this) {
            // Each progress value either creates and shows the dialog or only updates its percent.
            showProgressingDialog(it)
        }
        viewModule.reportLogSuccessData.observe(this) {
            if(it) {
                // Success closes the progress dialog; false leaves it open.
                hideProgressingDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_about)
        } catch (e: Resources.NotFoundException) {
            // A missing layout resource is logged and the activity is finished; the early return
            // skips all wiring that would touch mBinding.
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        mBinding.viewModel = viewModule
        mBinding.handler = ClickHandler()

        adaptImmersion(
            findViewById<Toolbar>(R.id.toolbar),
            resources.getString(R.string.about)
        )

        initObserver()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed on destroy; hideProgressingDialog also drops its reference.
        hideLoading()
        hideProgressingDialog()
    }

    private fun initView() {
        mBinding.versionView.setOnLongClickListener {
            // Returning true consumes the long press, so no ordinary click follows it.
            viewModule.updateRnVersion()
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including a return from another screen, not only on first open.
        viewModule.trackEvent(event = "view")
    }

    private fun showProgressingDialog(percent: Int) {
        if(mProgressingDialog == null) {
            mProgressingDialog = ProgressDialog.Builder(this)
                .setText(StringResolver.resolve(R.string.uploading))
                .build()
            // The percent is set before show, so the dialog opens with the current value.
            mProgressingDialog?.setPercent(percent)
            mProgressingDialog?.show()
        } else {
            mProgressingDialog?.setPercent(percent)
        }
    }

    private fun showLoading() {
        // The loading dialog is kept and reused across clear-cache runs, unlike the progress
        // dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.show()
    }

    private fun showConfirmDialog() {
        val confirmDialogParams = ConfirmDialogParams(
            content = StringResolver.resolve(R.string.clear_cache_confirm),
            positiveText = StringResolver.resolve(R.string.dialog_confirm),
            negativeText = StringResolver.resolve(R.string.go_back)
        )
        val clickCallback = object : Pop.ClickCallback {
            override fun onClick(pop: Pop, id: Int, json: JsonObject?) {
                // Only a click id of -1 starts clearing; any other id closes the popup with no
                // action.
                if (id == -1) {
                    viewModule.doClearCache()
                }
            }
        }

        DialogPopLauncher().show(
            PopupConfig(
                "ConfirmDialog",
                confirmDialogParams,
                cancelable = false,
                clickCallback = clickCallback,
                activity = this
            )
        )
    }

    private fun showReportLogConfirmDialog() {
        val permissionSecondaryDialogParams = ConfirmDialogParams(
            StringResolver.resolve(R.string.report_log_dialog_tip),
            content = StringResolver.resolve(R.string.report_log_dialog_content),
            positiveText = StringResolver.resolve(R.string.dialog_confirm),
            negativeText = StringResolver.resolve(R.string.go_back),
            type = 1
        )
        val clickCallback = object : Pop.ClickCallback {
            override fun onClick(pop: Pop, id: Int, json: JsonObject?) {
                // The upload is requested first, then the countdown is started.
                if (id == -1) {
                    viewModule.reportLog()
                    viewModule.startReportLogCountdown()
                }
            }
        }

        DialogPopLauncher().show(
            PopupConfig(
                "PermissionSecondaryDialog",
                permissionSecondaryDialogParams,
                cancelable = false,
                clickCallback = clickCallback,
                activity = this
            )
        )
    }

    inner class ClickHandler {
        fun onClickClearCache() {
            viewModule.onVersionClick()
        }

        fun onClickPrivacy() {
            viewModule.openPrivacy(this@AboutActivity)
        }

        fun onClickBack() {
            onBackPressed()
        }
    }
}
