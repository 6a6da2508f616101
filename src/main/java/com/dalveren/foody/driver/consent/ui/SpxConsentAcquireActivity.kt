package com.dalveren.foody.driver.consent.ui

import android.os.Bundle
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import consent2.InstantTermsConsentFragment
import fragment.nav.FragmentNavigator

/**
 * Asks for the instant terms consent: shows InstantTermsConsentFragment in its content, which
 * closes this page with RESULT_OK once agreed and RESULT_CANCELED on back.
 */
@Route(path = "/driver/spx_consent_acquire")
class SpxConsentAcquireActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        if (savedInstanceState == null) {
            FragmentNavigator(this).showFragment(InstantTermsConsentFragment::class.java, Bundle())
        }
    }
}
