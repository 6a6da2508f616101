package com.dalveren.foody.driver

import app.AppContextHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The driver's own screens are reached by their routes: each /driver/... route of the screens, opened
 * through ARouter in the booted app, starts its page (the page tests show each page at work).
 */
@RunWith(RobolectricTestRunner::class)
class ScreensRouteTest {

    private val pages = mapOf(
        "/driver/setting" to "com.dalveren.foody.driver.setting.SettingActivity",
        "/driver/system_settings" to "com.dalveren.foody.driver.setting.SystemSettingsActivity",
        "/driver/notification_settings" to "com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity",
        "/driver/navigation_settings" to "com.dalveren.foody.driver.setting.NavigationSettingsActivity",
        "/driver/language" to "com.dalveren.foody.driver.setting.LanguageActivity",
        "/driver/setting/about" to "com.dalveren.foody.driver.about.AboutActivity",
        "/driver/profile" to "com.dalveren.foody.driver.user.UserProfileActivity",
        "/driver/driver_id" to "com.dalveren.foody.driver.user.DriverIdActivity",
        "/driver/slc/change_email_slc" to "com.dalveren.foody.driver.account.email.ChangeEmailActivity",
        "/driver/slc/change_phone_slc" to "com.dalveren.foody.driver.account.phonenumber.ChangePhoneNumActivity",
        "/driver/consent_acquire" to "com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity",
        "/driver/consent_settings" to "com.dalveren.foody.driver.consent.ui.ConsentSettingsActivity",
        "/driver/spx_consent_acquire" to "com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity",
        "/driver/spx_cod_consent_acquire" to "com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity",
        "/driver/spx_same_day_consent_acquire" to "com.dalveren.foody.driver.consent.ui.SpxSameDayConsentActivity",
        "/driver/user/signature_pad" to "com.dalveren.foody.driver.contract.signature.ContractSignatureActivity",
        "/driver/notification" to "com.dalveren.foody.driver.ar.NotificationActivity",
        "/driver/income_summary" to "com.dalveren.foody.driver.income.ui.IncomeSummaryActivity",
        "/driver/benefit/home" to "com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity",
        "/driver/benefit/native/detail" to "com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity",
        "/driver/benefit/native/use" to "com.dalveren.foody.driver.benefit.ui.BenefitUseActivity",
        "/driver/benefit/saved" to "com.dalveren.foody.driver.benefit.ui.BenefitSavedActivity",
        "/driver/benefit_order" to "com.dalveren.foody.driver.benefit.ui.BenefitOrdersActivity",
        "/driver/wallet/payment_method" to "com.dalveren.foody.driver.wallet.spm.PaymentMethodActivity",
        "/driver/wallet/payment_info" to "com.dalveren.foody.driver.wallet.spm.PaymentInfoActivity",
        "/driver/debug" to "com.dalveren.foody.driver.test.DriverDebugActivity",
        "/driver/debug/config" to "com.dalveren.foody.driver.test.DriveConfigInfoActivity",
        "/driver/debug/cookie" to "com.dalveren.foody.driver.test.DriveCookieInfoActivity",
        "/driver/debug/env" to "com.dalveren.foody.driver.test.EnvSettingActivity",
        "/driver/debug/navigate" to "com.dalveren.foody.driver.test.NavigateDebugActivity",
        "/driver/debug/push" to "com.dalveren.foody.driver.test.DriverPushInfoActivity",
        "/driver/debug/slc" to "com.dalveren.foody.driver.test.SLCErrorTestActivity",
        "/driver/test/location" to "com.dalveren.foody.driver.test.LocationDebugActivity",
    )

    @Test
    fun eachScreenRouteStartsItsPage() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        val started = pages.keys.associateWith { route ->
            ARouter.getInstance().build(route).navigation(app)
            shadowOf(app).nextStartedActivity?.component?.className
        }
        assertEquals(pages, started)
    }
}
