package com.dalveren.foody.driver.consent.ui

import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import app.compat.AopHelper
import app.databinding.FrameBaseBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.my.R
import consent2.TermsOfCodConsentFragment
import fragment.nav.FragmentNavigator

/**
 * Asks for the COD terms consent: shows TermsOfCodConsentFragment, which closes this page with
 * RESULT_OK once agreed and RESULT_CANCELED on back.
 */
@Route(path = "/driver/spx_cod_consent_acquire")
class SpxCodConsentsAcquireActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: FrameBaseBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        FragmentNavigator(this).showFragment(
            TermsOfCodConsentFragment::class.java,
            binding.root.id,
            Bundle(),
            true,
            true
        )
    }
}
