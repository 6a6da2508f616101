package com.dalveren.foody.driver.consent.ui

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import app.base2.BaseActivity2
import app.consent.ConsentSettingViewModel
import app.databinding.ActivityConsentSettingsBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import consent.ConsentSettings

/**
 * The consent settings page: one switch each for marketing communication and data sharing with
 * affiliates, shown from the server's consent status; a tap grants or revokes the consent there.
 */
@Route(path = "/driver/consent_settings")
class ConsentSettingsActivity : BaseActivity2() {

    private val viewModel: ConsentSettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityConsentSettingsBinding>(this, R.layout.activity_consent_settings)
        binding.lifecycleOwner = this
        bindSwitch(R.id.switch_marketing, viewModel.marketing, ConsentType.MARKETING_COMMUNICATION)
        bindSwitch(R.id.switch_data_sharing, viewModel.dataSharing, ConsentType.DATA_SHARING_AFFILIATES)
        viewModel.toastMessage.observe(this) { ToastUtil.showToast(this, it, Toast.LENGTH_SHORT) }
        viewModel.declineMessage.observe(this) { ToastUtil.showToast(this, it, Toast.LENGTH_SHORT) }
        viewModel.fetchConsents()
    }

    private fun bindSwitch(id: Int, settings: LiveData<ConsentSettings>, type: ConsentType) {
        val switch = findViewById<SwitchCompat>(id)
        settings.observe(this) {
            switch.isEnabled = it.switchStatus.enabled
            switch.isChecked = it.switchStatus.consentStatus == ConsentStatus.AGREE
        }
        switch.setOnClickListener { viewModel.toggleConsent(type) }
    }
}
