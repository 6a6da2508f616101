package com.dalveren.foody.driver.consent.ui

import android.os.Bundle
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import consent2.SameDayTermsConsentFragment
import fragment.nav.FragmentNavigator

/**
 * Asks for the same-day delivery terms consent: shows SameDayTermsConsentFragment in its content, which
 * closes this page with RESULT_OK once agreed and RESULT_CANCELED on back.
 */
@Route(path = "/driver/spx_same_day_consent_acquire")
class SpxSameDayConsentActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        if (savedInstanceState == null) {
            FragmentNavigator(this).showFragment(SameDayTermsConsentFragment::class.java, Bundle())
        }
    }
}
