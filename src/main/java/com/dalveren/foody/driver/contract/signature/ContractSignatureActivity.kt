/*
 * Hosts a signature pad and returns the saved signature to the caller. Submit stays disabled while
 * the pad reports it is empty. Tapping submit hides the buttons, then saves the pad through the
 * view model on a background dispatcher. Back on the main thread it restores the buttons and
 * either finishes with the path as a result extra or clears the pad and shows a toast. Backing out
 * reports a cancelled result.
 */
package com.dalveren.foody.driver.contract.signature

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.databinding.ContractSignatureBinding
import dispatcher.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import signature.SignatureViewModel
import ext.finishActivity
import ext.logException as log

@Route(path = "/driver/user/signature_pad")
class ContractSignatureActivity : BaseActivity() {

    lateinit var mBinding: ContractSignatureBinding
    val mViewModel: SignatureViewModel by viewModels()

    companion object {
        // Result extra key; its value is the path string returned by saveSignature.
        const val K_SIGNATURE_RESULT = "signature"
        const val TAG = "ContractSignatureActivity"
    }

    /**
     * Setting RESULT_CANCELED first lets the caller tell a back press apart from a successful
     * signature.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
    }

    private fun initBinding() {
        mBinding =
            try {
                DataBindingUtil.setContentView(
                    this,
                    R.layout.activity_contract_signature
                )
            } catch (e: Resources.NotFoundException) {
                e.log()
                finishActivity()
                return
            }

        mBinding.lifecycleOwner = this
        mBinding.handler = ClickHandler()
        mBinding.viewModel = mViewModel

        mBinding.includedTitleBar.toolbar.apply {
            adaptImmersion(this, getString(R.string.contract_signature_title))
        }

        // When the pad reports empty (true), submit is disabled; any stroke (false) enables it.
        mBinding.signaturePad.signatureEmpty.observe(this, Observer {
            mBinding.buttonSubmit.isClickable = it.not()
            mBinding.buttonSubmit.isEnabled = it.not()
        })

        // Tied to lifecycleScope, so the delayed toast is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            // Show the signature hint toast after one second.
            delay(1000L)
            ToastUtil.showToastRes(this@ContractSignatureActivity, R.string.signature_toast, 0)
        }
    }

    inner class ClickHandler {
        fun hideButtons() {
            mBinding.buttonSubmit.visibility = View.GONE
            mBinding.imageClose.visibility = View.GONE

            // Posting defers the save to a later main-thread pass, after the GONE visibility
            // changes have been handled.
            mBinding.imageClose.post {
                fetchSignature()
            }
        }

        private fun fetchSignature() {
            lifecycleScope.launch(AppDispatchers.background()) {
                val path = mViewModel.saveSignature(mBinding.signaturePad)

                withContext(AppDispatchers.main().immediate) {
                    mBinding.buttonSubmit.visibility = View.VISIBLE
                    mBinding.imageClose.visibility = View.VISIBLE

                    // A null or blank path counts as failure: the pad is cleared and the activity
                    // stays open for another attempt.
                    if (path.isNullOrBlank()) {
                        // Toast invalid state.
                        mBinding.signaturePad.clearSignature()
                        ToastUtil.showToastRes(this@ContractSignatureActivity, R.string.empty_signature, 0)
                        return@withContext
                    }

                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(K_SIGNATURE_RESULT, path)
                    )
                    finish()
                }
            }
        }

        fun clearSignature() {
            mBinding.signaturePad.clearSignature()
        }

        fun goBack() {
            onBackPressed()
        }
    }
}
