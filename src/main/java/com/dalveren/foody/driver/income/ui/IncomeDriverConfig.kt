package com.dalveren.foody.driver.income.ui

import com.dalveren.foody.driver.global.config.AppConfigManager
import feature.flags.FeatureChecker
import runtime.AppRuntimeConfig

/**
 * The driver-side switches of the income summary page: whether its export guide is shown. The runtime config's
 * feature checker decides; with no checker it is off.
 */
object IncomeDriverConfig {
    private const val FEATURE_INCOME_GUIDE = "income_guide"

    fun isIncomeGuideEnabled(): Boolean =
        AppRuntimeConfig.getInstance().featureChecker?.isFeatureEnabled(FEATURE_INCOME_GUIDE) == true
}

fun AppConfigManager.getDriverConfig(): IncomeDriverConfig = IncomeDriverConfig
