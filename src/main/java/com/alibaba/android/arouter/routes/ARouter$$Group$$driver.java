/*
 * Registers the router's "driver" route group. A single loadInto call fills the caller's path
 * table with one RouteMeta per screen, and each entry ties a string path such as "/driver/login"
 * to the Activity class it opens. The router then looks up a requested path in that table and
 * reads the destination class and any declared parameter types from the entry. Nothing is cached
 * here: each call rebuilds every entry, so the caller decides when, and how often, the group is
 * loaded. Every entry uses RouteType.ACTIVITY and the group name "driver".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalveren.foody.driver.MainActivity;
import com.dalveren.foody.driver.about.AboutActivity;
import com.dalveren.foody.driver.account.email.ChangeEmailActivity;
import com.dalveren.foody.driver.account.phonenumber.ChangePhoneNumActivity;
import com.dalveren.foody.driver.ar.NotificationActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitOrdersActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitSavedActivity;
import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity;
import com.dalveren.foody.driver.camera.DriverVideoCaptureActivity;
import com.dalveren.foody.driver.camera.qrcode.QrScanActivity;
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity;
import com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity;
import com.dalveren.foody.driver.consent.ui.ConsentSettingsActivity;
import com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity;
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity;
import com.dalveren.foody.driver.consent.ui.SpxSameDayConsentActivity;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.gallery.CameraActivity;
import com.dalveren.foody.driver.gallery.PhotoPickerActivity;
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity;
import com.dalveren.foody.driver.im.ChatActivity;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import com.dalveren.foody.driver.player.DriverVideoPlayerActivity;
import com.dalveren.foody.driver.selfregistration.camera.id.IdCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.profile.NewProfileCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.profile.ProfileCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfie.ProfileUpdateSelfieIDCardCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfie.SelfieCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.selfregmormal.SelfRegNormalCameraActivity;
import com.dalveren.foody.driver.setting.LanguageActivity;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;
import com.dalveren.foody.driver.setting.SafeModeActivity;
import com.dalveren.foody.driver.setting.SettingActivity;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;
import com.dalveren.foody.driver.slc.view.SlcActivity;
import com.dalveren.foody.driver.test.DriveConfigInfoActivity;
import com.dalveren.foody.driver.test.DriveCookieInfoActivity;
import com.dalveren.foody.driver.test.DriverDebugActivity;
import com.dalveren.foody.driver.test.DriverPushInfoActivity;
import com.dalveren.foody.driver.test.EnvSettingActivity;
import com.dalveren.foody.driver.test.LocationDebugActivity;
import com.dalveren.foody.driver.test.NavigateDebugActivity;
import com.dalveren.foody.driver.test.SLCErrorTestActivity;
import com.dalveren.foody.driver.user.DriverIdActivity;
import com.dalveren.foody.driver.user.UserProfileActivity;
import com.dalveren.foody.driver.wallet.spm.PaymentInfoActivity;
import com.dalveren.foody.driver.wallet.spm.PaymentMethodActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields or state, so one instance can be asked to load the group any number of times,
 * and each call writes the same entries again.
 */
public class ARouter$$Group$$driver implements IRouteGroup {
  /**
   * Puts one entry per path into atlas, replacing any entry already stored under the same key,
   * since Map.put overwrites. The caller owns atlas and must pass a non-null, writable map; a null
   * map throws NullPointerException at the first put. Each key is repeated as the third argument
   * to RouteMeta.build, and the two must stay equal, or a lookup by key returns metadata that
   * reports a different path. All keys here are distinct, so no entry hides another.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Argument order for every build call is route type, destination class, path, group name,
    // parameter type map (null when the screen declares none), priority, extra. Priority -1 and
    // extra Integer.MIN_VALUE are the same on every line, so these two fields set no driver route
    // apart from another.
    atlas.put("/driver/benefit/home", RouteMeta.build(RouteType.ACTIVITY, BenefitHomeActivity.class, "/driver/benefit/home", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/benefit/native/detail", RouteMeta.build(RouteType.ACTIVITY, BenefitDetailActivity.class, "/driver/benefit/native/detail", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/benefit/native/use", RouteMeta.build(RouteType.ACTIVITY, BenefitUseActivity.class, "/driver/benefit/native/use", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/benefit/saved", RouteMeta.build(RouteType.ACTIVITY, BenefitSavedActivity.class, "/driver/benefit/saved", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/benefit_order", RouteMeta.build(RouteType.ACTIVITY, BenefitOrdersActivity.class, "/driver/benefit_order", "driver", null, -1, Integer.MIN_VALUE));
    // /driver/camera opens the gallery package's CameraActivity, while /driver/new_camera further
    // down opens DriverPhotoCaptureActivity, so the two paths lead to different screens.
    atlas.put("/driver/camera", RouteMeta.build(RouteType.ACTIVITY, CameraActivity.class, "/driver/camera", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/chat", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/driver/chat", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/consent_acquire", RouteMeta.build(RouteType.ACTIVITY, ConsentAcquireActivity.class, "/driver/consent_acquire", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/consent_settings", RouteMeta.build(RouteType.ACTIVITY, ConsentSettingsActivity.class, "/driver/consent_settings", "driver", null, -1, Integer.MIN_VALUE));
    // The /driver/debug paths, and /driver/test/location further down, register the screens from
    // the test package alongside the others, so they are reachable by path like any other entry.
    atlas.put("/driver/debug", RouteMeta.build(RouteType.ACTIVITY, DriverDebugActivity.class, "/driver/debug", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/debug/config", RouteMeta.build(RouteType.ACTIVITY, DriveConfigInfoActivity.class, "/driver/debug/config", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/debug/cookie", RouteMeta.build(RouteType.ACTIVITY, DriveCookieInfoActivity.class, "/driver/debug/cookie", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/debug/env", RouteMeta.build(RouteType.ACTIVITY, EnvSettingActivity.class, "/driver/debug/env", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/debug/navigate", RouteMeta.build(RouteType.ACTIVITY, NavigateDebugActivity.class, "/driver/debug/navigate", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/debug/push", RouteMeta.build(RouteType.ACTIVITY, DriverPushInfoActivity.class, "/driver/debug/push", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/debug/slc", RouteMeta.build(RouteType.ACTIVITY, SLCErrorTestActivity.class, "/driver/debug/slc", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/driver_id", RouteMeta.build(RouteType.ACTIVITY, DriverIdActivity.class, "/driver/driver_id", "driver", null, -1, Integer.MIN_VALUE));
    // /driver/home resolves to MainActivity, not to a class named after the path.
    atlas.put("/driver/home", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/driver/home", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/id_camera", RouteMeta.build(RouteType.ACTIVITY, IdCameraActivity.class, "/driver/id_camera", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/income_summary", RouteMeta.build(RouteType.ACTIVITY, IncomeSummaryActivity.class, "/driver/income_summary", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/language", RouteMeta.build(RouteType.ACTIVITY, LanguageActivity.class, "/driver/language", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/driver/login", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/navigation_settings", RouteMeta.build(RouteType.ACTIVITY, NavigationSettingsActivity.class, "/driver/navigation_settings", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/new_camera", RouteMeta.build(RouteType.ACTIVITY, DriverPhotoCaptureActivity.class, "/driver/new_camera", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/notification", RouteMeta.build(RouteType.ACTIVITY, NotificationActivity.class, "/driver/notification", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/notification_settings", RouteMeta.build(RouteType.ACTIVITY, NotificationSettingsActivity.class, "/driver/notification_settings", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/photo_picker", RouteMeta.build(RouteType.ACTIVITY, PhotoPickerActivity.class, "/driver/photo_picker", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/photo_selector", RouteMeta.build(RouteType.ACTIVITY, PhotoSelectorActivity.class, "/driver/photo_selector", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/profile", RouteMeta.build(RouteType.ACTIVITY, UserProfileActivity.class, "/driver/profile", "driver", null, -1, Integer.MIN_VALUE));
    // Three separate profile camera paths exist: profile_camera, profile_camera_new and
    // profile_update_selfie_camera. Each is bound to its own Activity, so changing the class
    // behind one does not move the others.
    atlas.put("/driver/profile_camera", RouteMeta.build(RouteType.ACTIVITY, ProfileCameraActivity.class, "/driver/profile_camera", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/profile_camera_new", RouteMeta.build(RouteType.ACTIVITY, NewProfileCameraActivity.class, "/driver/profile_camera_new", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/profile_update_selfie_camera", RouteMeta.build(RouteType.ACTIVITY, ProfileUpdateSelfieIDCardCameraActivity.class, "/driver/profile_update_selfie_camera", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/safemode", RouteMeta.build(RouteType.ACTIVITY, SafeModeActivity.class, "/driver/safemode", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/scan_code", RouteMeta.build(RouteType.ACTIVITY, QrScanActivity.class, "/driver/scan_code", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/self_reg_normal_camera", RouteMeta.build(RouteType.ACTIVITY, SelfRegNormalCameraActivity.class, "/driver/self_reg_normal_camera", "driver", null, -1, Integer.MIN_VALUE));
    // /driver/selfie opens SelfieTipCameraActivity, and /driver/selfie_camera on the next line
    // opens SelfieCameraActivity, so the shorter path is not the one bound to
    // SelfieCameraActivity.
    atlas.put("/driver/selfie", RouteMeta.build(RouteType.ACTIVITY, SelfieTipCameraActivity.class, "/driver/selfie", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/selfie_camera", RouteMeta.build(RouteType.ACTIVITY, SelfieCameraActivity.class, "/driver/selfie_camera", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/driver/setting", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/setting/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/driver/setting/about", "driver", null, -1, Integer.MIN_VALUE));
    // The /driver/slc prefix groups these paths by string only: change_email_slc and
    // change_phone_slc open classes from the account package, and only slc_checking opens
    // SlcActivity.
    atlas.put("/driver/slc/change_email_slc", RouteMeta.build(RouteType.ACTIVITY, ChangeEmailActivity.class, "/driver/slc/change_email_slc", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/slc/change_phone_slc", RouteMeta.build(RouteType.ACTIVITY, ChangePhoneNumActivity.class, "/driver/slc/change_phone_slc", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/slc/slc_checking", RouteMeta.build(RouteType.ACTIVITY, SlcActivity.class, "/driver/slc/slc_checking", "driver", null, -1, Integer.MIN_VALUE));
    // These three spx consent paths sit beside the plain /driver/consent_acquire route above, and
    // each is bound to its own Activity in the consent.ui package.
    atlas.put("/driver/spx_cod_consent_acquire", RouteMeta.build(RouteType.ACTIVITY, SpxCodConsentsAcquireActivity.class, "/driver/spx_cod_consent_acquire", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/spx_consent_acquire", RouteMeta.build(RouteType.ACTIVITY, SpxConsentAcquireActivity.class, "/driver/spx_consent_acquire", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/spx_same_day_consent_acquire", RouteMeta.build(RouteType.ACTIVITY, SpxSameDayConsentActivity.class, "/driver/spx_same_day_consent_acquire", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/system_settings", RouteMeta.build(RouteType.ACTIVITY, SystemSettingsActivity.class, "/driver/system_settings", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/test/location", RouteMeta.build(RouteType.ACTIVITY, LocationDebugActivity.class, "/driver/test/location", "driver", null, -1, Integer.MIN_VALUE));
    // /driver/user/signature_pad opens ContractSignatureActivity from the contract package; the
    // user segment of the path does not follow the class's package.
    atlas.put("/driver/user/signature_pad", RouteMeta.build(RouteType.ACTIVITY, ContractSignatureActivity.class, "/driver/user/signature_pad", "driver", null, -1, Integer.MIN_VALUE));
    // This is the only route in the group with a parameter map. Its keys name the two parameters
    // the player screen declares, and each value is a type code the router reads to decide how to
    // put that parameter into the launch. The path is spelled vide_player, and callers must use
    // that exact string. The double-brace initializer builds a new anonymous HashMap subclass on
    // each loadInto call.
    atlas.put("/driver/vide_player", RouteMeta.build(RouteType.ACTIVITY, DriverVideoPlayerActivity.class, "/driver/vide_player", "driver", new HashMap<String, Integer>() {{put("K_SHOW_CONFIRM_BUTTON", 0); put("K_VIDEO_PREVIEW_URI", 8); }}, -1, Integer.MIN_VALUE));
    // Like every route here except vide_player, video_capture passes null for the parameter map.
    atlas.put("/driver/video_capture", RouteMeta.build(RouteType.ACTIVITY, DriverVideoCaptureActivity.class, "/driver/video_capture", "driver", null, -1, Integer.MIN_VALUE));
    atlas.put("/driver/wallet/payment_info", RouteMeta.build(RouteType.ACTIVITY, PaymentInfoActivity.class, "/driver/wallet/payment_info", "driver", null, -1, Integer.MIN_VALUE));
    // This is the last entry. A new route needs a unique key, the same string as its path
    // argument, and the group "driver" so it matches the rest of this table.
    atlas.put("/driver/wallet/payment_method", RouteMeta.build(RouteType.ACTIVITY, PaymentMethodActivity.class, "/driver/wallet/payment_method", "driver", null, -1, Integer.MIN_VALUE));
  }
}
