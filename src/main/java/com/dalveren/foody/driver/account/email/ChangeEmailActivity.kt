/*
 * Starts a verification flow before an email change. While a spinner turns, the view model runs a
 * pre-check whose result either starts the SLC service for a result or opens the email change URL
 * right away. The service's reply comes back to onActivityResult under the shared request code,
 * and only an OK result carrying an SLC value of 1 opens the URL, with the returned compare id
 * added as a query parameter. Every path ends by finishing the activity.
 */
package com.dalveren.foody.driver.account.email

import account.ToBAccModule
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import app.base2.BaseActivity2
import changephone.ChangePhoneViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.common.LazyFactory
import app.databinding.ChangePhoneNumberBinding
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import app.slc.SlcServiceHolder
import order.HovOrderSlcData

@Route(path = "/driver/slc/change_email_slc")
class ChangeEmailActivity : BaseActivity2() {

    companion object {
        private const val TAG = "ChangeEmailActivity"
        /**
         * Shared by startForResult and onActivityResult to recognize the service's reply; other
         * request codes are ignored.
         */
        private const val CHANGE_EMAIL_REQUEST_CODE = 2002
    }

    lateinit var mBinding: ChangePhoneNumberBinding
    private val mViewModel by viewModels<ChangePhoneViewModel>()
    private val mRotationAnimation by LazyFactory.create {
        AnimationUtils.loadAnimation(this, R.anim.rotation)
    }

    /**
     * Appends the id as an extra parameter to the configured URL, e.g. id "abc" gives emailUrl +
     * "&face_verification_id=abc", while a null or blank id adds nothing. finish() runs whether or
     * not opening the URL threw.
     */
    private fun openAccountChangePhonePage(vectorCompareId: String?) {
        try {
            val vectorId =
                if (!vectorCompareId.isNullOrBlank()) "&face_verification_id=${vectorCompareId}" else ""
            val url = "${LoginConfig2.emailUrl}$vectorId"
            ToBAccModule.openUrl(
                url, this, true
            )
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "openAccountChangePhonePage() >>> failed $e" }
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            CHANGE_EMAIL_REQUEST_CODE -> {
                // A result other than RESULT_OK closes this activity and returns.
                if (resultCode != RESULT_OK) {
                    LoggerFacade.info(TAG) { "resultCode($resultCode) != RESULT_OK($RESULT_OK) return" }
                    finish()
                    return
                }

                // Missing data or a missing extra gives -1, which falls to the else branch and
                // closes the activity.
                val slcServiceResult = data?.getIntExtra("K_SLC_RESULT", -1) ?: -1
                LoggerFacade.info(TAG) { "onActivityResult() >>> Slc result: $slcServiceResult" }

                val vectorCompareId = data?.getStringExtra("VECTOR_COMPARE_ID")
                when (slcServiceResult) {
                    // Only result 1 continues to the email change page
                    1 -> {
                        openAccountChangePhonePage(vectorCompareId)
                    }
                    else -> {
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ChangePhoneNumberBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)

        super.adaptImmersion(mBinding.toolbar.toolbar, resources.getString(R.string.change_phone_title))
        mBinding.toolbar.toolbar.setNavigationOnClickListener { finish() }

        mBinding.rotation.startAnimation(mRotationAnimation)

        mViewModel.launchPreCheck()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the rotation animation started in onCreate.
        mBinding.rotation.clearAnimation()
    }

    private fun initObserver() {
        // A false pre-check skips the service and opens the URL with no compare id.
        mViewModel.preCheckResult.observe(this) { startSlc ->
            if (startSlc) {
                SlcServiceHolder.getService().startForResult(
                    this,
                    CHANGE_EMAIL_REQUEST_CODE,
                    HovOrderSlcData(taskType = mViewModel.checkType)
                )
            } else {
                openAccountChangePhonePage(null)
            }
        }
    }
}
