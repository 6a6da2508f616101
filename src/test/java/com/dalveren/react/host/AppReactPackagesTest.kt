package com.dalveren.react.host

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app's own package list, as its start hands it to React Native (ReactTask gives ReactImpl
 * ReactInterfaceImpl; the main mini app's runtime builds its instance from ReactInterfaceImpl's packages):
 * each native module and view manager answers its JS name once, from its own class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class AppReactPackagesTest {
    @Test
    fun everyModuleAndViewManagerAnswersItsJsNameOnce() {
        val host = appReactHost()

        assertEquals(MODULES, host.modules.mapValues { it.value.javaClass.name })
        assertEquals(VIEW_MANAGERS, host.viewManagers.mapValues { it.value.javaClass.name })
    }

    private companion object {
        val MODULES = mapOf(
        "GACookies" to "com.dalveren.addon.cookies.bridge.react.RNCookieModule",
        "GADigitalSignature" to "com.dalveren.addon.digitalsignature.bridge.react.RNDigitalSignatureModule",
        "GANotiRegister" to "com.dalveren.foody.driver.react.module.spp.NotiRegisterModule",
        "GAProgress" to "com.dalveren.addon.progress.bridge.react.RNProgressModule",
        "GAShare" to "com.dalveren.addon.share.bridge.react.RNShareModule",
        "RNCNetInfo" to "com.reactnativecommunity.netinfo.NetInfoModule",
        "GAFirebasePerf" to "com.dalveren.foody.driver.react.module.spp.RNFirebasePerfModule",
        "RNCWebView" to "com.reactnativecommunity.webview.RNCWebViewModule",
        "GASecurityCaptcha" to "com.dalveren.foody.driver.react.module.securitycaptcha.SecurityCaptchaModule",
        "OngoingOrder" to "com.dalveren.foody.driver.react.module.OngoingOrderModule",
        "CalendarPicker" to "com.dalveren.foody.driver.react.module.CalendarPickerModule",
        "GAImagePicker" to "com.dalveren.foody.driver.react.module.GAImagePicker",
        "FoodyMMCUploadSDKModule" to "com.dalveren.foody.driver.react.module.FoodyMMCUploadSDKModule",
        "GAAppsFlyer" to "com.dalveren.foody.driver.react.module.GAAppsFlyer",
        "GAToast" to "com.dalveren.foody.driver.react.module.ToastModule",
        "CommonInfo" to "com.dalveren.foody.driver.react.module.CommonInfoModule",
        "Zenbedex" to "com.dalveren.foody.driver.react.module.ZenbeDexModule",
        "GANavigator" to "com.dalveren.foody.driver.react.module.FoodyNavigateModule",
        "GAGlobalPopupView" to "com.dalveren.foody.driver.react.module.GAGlobalPopupView",
        "GAVideoCapture" to "com.dalveren.foody.driver.react.module.video.VideoCaptureModule",
        "Tracker" to "com.dalveren.foody.driver.react.module.TrackerModule",
        "Order" to "com.dalveren.foody.driver.react.module.OrderModule",
        "GAScanning" to "com.dalveren.foody.driver.react.module.GAScaning",
        "GADialog" to "com.dalveren.foody.driver.react.module.GADialog",
        "GADatePicker" to "com.dalveren.foody.driver.react.module.DatePickerModule",
        "SPM" to "com.dalveren.foody.driver.react.module.SPMModule",
        "Logout" to "com.dalveren.foody.driver.react.module.LogoutModule",
        "GACall" to "com.dalveren.foody.driver.react.module.GACall",
        "Uploader" to "com.dalveren.foody.driver.react.module.UploadModule",
        "GADataStore" to "com.dalveren.foody.driver.react.module.GADataStore",
        "AppConfig" to "com.dalveren.foody.driver.react.module.AppConfigModule",
        "Chat" to "com.dalveren.foody.driver.react.module.ChatModule",
        "GALocation" to "com.dalveren.foody.driver.react.module.GALocation",
        "PhoneDial" to "com.dalveren.foody.driver.react.module.PhoneDialModule",
        "DrawerSideBar" to "com.dalveren.foody.driver.react.module.DrawerSideBarModule",
        "TimePicker" to "com.dalveren.foody.driver.react.module.TimePickerModule",
        "DriverUserInfo" to "com.dalveren.foody.driver.react.module.DriverUserInfoModule",
        "SystemSetting" to "com.dalveren.foody.driver.react.module.SystemSettingModule",
        "GAApplication" to "com.dalveren.foody.driver.react.module.AppInfoManagerModule",
        "Http" to "com.dalveren.foody.driver.react.module.HttpModule",
        "Network" to "com.dalveren.foody.driver.react.module.NetworkModule",
        "CheckIn" to "com.dalveren.foody.driver.react.module.CheckInModule",
        "DriverLocation" to "com.dalveren.foody.driver.react.module.DriverLocationModule",
        "GAShopeeBITrackerV2" to "com.dalveren.foody.driver.react.module.BITrackerModuleV2",
        "Badge" to "com.dalveren.foody.driver.react.module.BadgeModule",
        "GAUserInfo" to "com.dalveren.foody.driver.react.module.GAUserInfo",
        "LiveChat" to "com.dalveren.foody.driver.react.module.LiveChatModule",
        "RNNotifier" to "com.dalveren.foody.driver.react.module.RNNotifier",
        "GAVibration" to "com.dalveren.foody.driver.react.module.GAVibration",
        "SignUp" to "com.dalveren.foody.driver.react.module.SignUpModule",
        "NavBar" to "com.dalveren.foody.driver.react.module.NavBarModule",
        "AudioPlayer" to "com.dalveren.foody.driver.react.module.AudioPlayerModule",
        "SMS" to "com.dalveren.foody.driver.react.module.SMSModule",
        "WheelDatePickerDialog" to "com.dalveren.foody.driver.react.module.WheelDatePickerModule",
        "Sps" to "com.dalveren.foody.driver.react.module.SPSModule",
        "ActionSheetDialog" to "com.dalveren.foody.driver.react.module.ActionSheetDialog",
        "GAPopup" to "com.dalveren.android.react.impl.module.ReactDialogModule",
        "GAFileLoader" to "com.dalveren.react.sdk.bridge.modules.app.fileloader.FileLoaderModule",
        "GALogger" to "com.dalveren.android.react.impl.module.LogModule",
        "GAStatusBar" to "com.dalveren.android.react.impl.module.StatusBarModule",
        "GAAppPermission" to "com.dalveren.addon.permissions.bridge.react.RNPermissionModule",
        "GANotify" to "com.dalveren.react.sdk.bridge.modules.app.notify.NotifyModule",
        "BundleInfo" to "com.dalveren.android.react.impl.module.BundleInfoModule",
        "MMCUploadSDKModule" to "com.dalveren.sz.picuploadsdk.rn.MMCUploadSDKModule",
        "SSZRNTrackingEventModule" to "com.dalveren.sz.ssztracking.rn.SSZRNTrackingEventModule",
        "DynamicFeatures" to "com.dalveren.addon.dynamicfeatures.bridge.react.RNDynamicFeaturesModule",
        "GACSLiveChat" to "com.dalveren.livechat.addon.chat.react.LiveChatSDKModule",
        "GAMediaSelect" to "com.dalveren.livechat.addon.media.react.RNMediaSelectModule",
        "GANetworkInfo" to "com.dalveren.addon.networkinfo.bridge.react.RNNetworkInfoModule",
        "GAFilePicker" to "com.dalveren.addon.filepicker.bridge.react.RNFilePickerModule",
        "GAFilePreview" to "com.dalveren.addon.filepreview.bridge.react.RNFilePreviewModule",
        "GAMediaBrowser" to "com.dalveren.addon.mediabrowser.bridge.react.RNMediaBrowserModule",
        "GAClipboard" to "com.dalveren.addon.clipboard.bridge.react.RNClipboardModule",
        "ImageLoader" to "com.dalveren.react.modules.imageview.bridge.ImageLoaderModule",
        "MMCRNImgUrlManager" to "com.dalveren.sz.mmsimageurlrn.modules.MMCRNImgUrlManager",
        "MMSRNImgUrlManager" to "com.dalveren.sz.mmsimageurlrn.modules.MMSRNImgUrlManager",
        )
        val VIEW_MANAGERS = mapOf(
        "RNCWebView" to "com.reactnativecommunity.webview.RNCWebViewManager",
        "WheelDatePicker" to "com.dalveren.foody.driver.react.viewmanager.WheelDatePickerViewManager",
        "TierScrollView" to "com.dalveren.foody.driver.react.viewmanager.MedalCarouselViewManager",
        "LevelScrollView" to "com.dalveren.foody.driver.react.viewmanager.LevelScrollViewManager",
        "VerticalColumnChart" to "com.dalveren.foody.driver.react.viewmanager.VerticalColumnChartViewManager",
        "TieringView" to "com.dalveren.foody.driver.react.viewmanager.TierViewManager",
        "PdfView" to "com.dalveren.foody.driver.react.viewmanager.PdfViewManager",
        "GestureOverlayView" to "com.dalveren.foody.driver.react.viewmanager.GestureOverlayViewManager",
        "SlideView" to "com.dalveren.foody.driver.react.viewmanager.SlideViewManager",
        "CircleProgressBar" to "com.dalveren.foody.driver.react.viewmanager.CircleProgressBarViewManager",
        "AmountTextInput" to "com.dalveren.foody.driver.react.viewmanager.edittext.AmountEditTextViewManager",
        "GrayScaleView" to "com.dalveren.foody.driver.react.viewmanager.greyscale.GrayScaleManager",
        "HorizontalColumnChart" to "com.dalveren.foody.driver.react.viewmanager.HorizontalColumnChartViewManager",
        "RNScratchView" to "com.dalveren.android.react.impl.view.scratch.RNScratchViewManager",
        "RCTImageView" to "com.dalveren.react.modules.imageview.RNImageViewManager",
        "RCTTextInlineImage" to "com.dalveren.react.modules.imageview.text.ShopeeBasedReactTextInlineImageViewManager",
        )
    }
}
