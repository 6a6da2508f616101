package com.dalveren.foody.driver.account.phonenumber

import account.ToBAccModule
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import app.base2.BaseActivity2
import app.databinding.ChangePhoneNumberBinding
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import app.slc.SlcServiceHolder
import order.HovOrderSlcData
import changephone2.ChangePhoneViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R

/**
 * Changing the driver's phone number: while the pre-check says so, the selfie check (trigger 5)
 * runs first; then the accounts site's phone page opens (with the check's id) and this page closes.
 */
@Route(path = "/driver/slc/change_phone_slc")
class ChangePhoneNumActivity : BaseActivity2() {

    private lateinit var binding: ChangePhoneNumberBinding
    private val viewModel by viewModels<ChangePhoneViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangePhoneNumberBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        adaptImmersion(binding.toolbar.toolbar, getString(R.string.change_phone_title))
        binding.toolbar.toolbar.setNavigationOnClickListener { finish() }
        binding.rotation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation))

        viewModel.liveValue.observe(this) { startSlc ->
            if (startSlc) {
                SlcServiceHolder.getService().startForResult(this, REQUEST_CODE, HovOrderSlcData(TRIGGER_TYPE))
            } else {
                openPhonePage(null)
            }
        }
        viewModel.preCheck()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.rotation.clearAnimation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        // Only a passed check (1) goes on to the phone page.
        if (resultCode == RESULT_OK && data?.getIntExtra("K_SLC_RESULT", -1) == 1) {
            openPhonePage(data.getStringExtra("VECTOR_COMPARE_ID"))
        } else {
            finish()
        }
    }

    private fun openPhonePage(vectorCompareId: String?) {
        try {
            val vectorId = if (vectorCompareId.isNullOrBlank()) "" else "&face_verification_id=$vectorCompareId"
            ToBAccModule.openUrl("${LoginConfig2.phoneUrl}$vectorId", this, true)
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "openPhonePage() >>> failed $e" }
        }
        finish()
    }

    companion object {
        private const val TAG = "ChangePhoneNumActivity"
        private const val REQUEST_CODE = 2001
        private const val TRIGGER_TYPE = 5
    }
}
