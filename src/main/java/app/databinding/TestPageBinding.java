/*
 * Collects typed references to the Buttons of one inflated scrolling layout into a single
 * immutable holder, so callers reach each Button through a field instead of a runtime lookup.
 * Control runs from the one-argument inflate to the three-argument inflate, which inflates the
 * layout, optionally attaches it to a parent, and hands the root to bind. bind looks up every
 * required child id in a fixed order and either passes all results to the constructor or throws,
 * naming the first id it could not find. The constructor only stores what it is given, and getRoot
 * returns the ScrollView passed to bind. Nothing is shared between calls: each successful bind
 * returns a new holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so generic code can ask any binding for its root through getRoot without
 * knowing this type. All fields are final and public and are set once in the constructor; when the
 * object comes from bind, none of them is null.
 */
public final class TestPageBinding implements ViewBinding {
  /**
   * Declared as a ScrollView because bind casts its argument to ScrollView, so the inflated
   * layout's root element must be a ScrollView or binding fails with ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Typed as Button despite the field name, because bind stores the lookup result for this id in a
   * Button variable. findChildViewById is generic, so a view of another class under this id would
   * throw ClassCastException at that assignment rather than return null.
   */
  @NonNull
  public final Button amountEditTextTest;

  /**
   * The fields from here down follow the alphabetical order of their layout ids, and that same
   * order is used by the constructor parameters and by the lookups in bind. A new field has to be
   * added in the matching position in all three places.
   */
  @NonNull
  public final Button btnBenefitOrders;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Button btnChangeLanguage;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnCheckBackgroundPopup;

  @NonNull
  public final Button btnClearAfCert;

  @NonNull
  public final Button btnCoreServer;

  @NonNull
  public final Button btnDailyCheckInToSlc;

  @NonNull
  public final Button btnDeliveriesRequest;

  @NonNull
  public final Button btnDownloadTest;

  @NonNull
  public final Button btnDriverDeliveriesRequest;

  @NonNull
  public final Button btnFileCache;

  @NonNull
  public final Button btnFloatingTest;

  @NonNull
  public final Button btnFontSetting;

  @NonNull
  public final Button btnGetDeliveries;

  @NonNull
  public final Button btnGetProfile;

  @NonNull
  public final Button btnGotoLivechat;

  @NonNull
  public final Button btnHovToSlc;

  @NonNull
  public final Button btnImageTest;

  @NonNull
  public final Button btnJumpEldanorPage;

  @NonNull
  public final Button btnJumpH5Page;

  @NonNull
  public final Button btnJumpMainPage;

  @NonNull
  public final Button btnJumpWithAppPath;

  @NonNull
  public final Button btnLaunchConsentAcquirePage;

  @NonNull
  public final Button btnLaunchConsentSettingsPage;

  @NonNull
  public final Button btnLaunchToggleableTextViewTest;

  @NonNull
  public final Button btnLocation;

  @NonNull
  public final Button btnLogTest;

  @NonNull
  public final Button btnNotification;

  @NonNull
  public final Button btnNotificationTest;

  @NonNull
  public final Button btnOffline;

  @NonNull
  public final Button btnOpenBackgroundPopup;

  @NonNull
  public final Button btnOpenQrActivity;

  @NonNull
  public final Button btnOrderTest;

  @NonNull
  public final Button btnPhotoSelect;

  @NonNull
  public final Button btnPhotoSelectOne;

  @NonNull
  public final Button btnPhotoViewTest;

  @NonNull
  public final Button btnPlaySoundTest;

  @NonNull
  public final Button btnPopManager;

  @NonNull
  public final Button btnRcToSlc;

  @NonNull
  public final Button btnReportNoFatal;

  @NonNull
  public final Button btnSelfRegistration;

  @NonNull
  public final Button btnSendVnRegisterSuccess;

  @NonNull
  public final Button btnSpxConsentPage;

  @NonNull
  public final Button btnSpxExpressesRequest;

  @NonNull
  public final Button btnSpxSameDayTrainingFinished;

  @NonNull
  public final Button btnSpxWarehousePickupOrderConfirmed;

  @NonNull
  public final Button btnSpxWarehouseQrScanned;

  @NonNull
  public final Button btnStartPinService;

  @NonNull
  public final Button btnSwitchVnDrawerFull;

  @NonNull
  public final Button btnSwitchVnDrawerPart;

  @NonNull
  public final Button btnSystemTest;

  @NonNull
  public final Button btnTestBackgroundPopup;

  @NonNull
  public final Button btnTestRnForbiddenZone;

  @NonNull
  public final Button btnTestRnPageNotFound;

  /**
   * The field name describes what the Button is labelled for, not anything this class does: like
   * every field here it is just a reference, and any click handling is attached by whoever uses
   * the binding.
   */
  @NonNull
  public final Button btnThrowCrashContextNpe;

  @NonNull
  public final Button btnThrowCrashResourceNpe;

  @NonNull
  public final Button btnThrowNativeCrash;

  @NonNull
  public final Button btnToConditionTaskTest;

  @NonNull
  public final Button btnUpdateLocation;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final Button btnUploadReceipt;

  @NonNull
  public final Button btnUploadS3;

  @NonNull
  public final Button btnVideoTesting;

  @NonNull
  public final Button btnVnChat;

  @NonNull
  public final Button btnWssDisconnect;

  /**
   * From here the ids no longer share the btn_ prefix, which is why these fields sort after the
   * btn entries and do not start with btn.
   */
  @NonNull
  public final Button clearPushMsgDb;

  @NonNull
  public final Button eventBroadcast;

  @NonNull
  public final Button h5Test;

  @NonNull
  public final Button idCameraTest;

  @NonNull
  public final Button incomeSummeryTest;

  @NonNull
  public final Button jsBridgeTest;

  @NonNull
  public final Button levelScrollTest;

  @NonNull
  public final Button loginScopePage;

  @NonNull
  public final Button mockCall;

  @NonNull
  public final Button mockMissCall;

  @NonNull
  public final Button mockReceiveCall;

  @NonNull
  public final Button notifyTest;

  @NonNull
  public final Button profileCameraTest;

  /**
   * Despite the Id suffix, this is a Button bound to the layout id profile_camera_test_id,
   * separate from profileCameraTest above. It is not an integer id.
   */
  @NonNull
  public final Button profileCameraTestId;

  @NonNull
  public final Button qmsTextTest;

  @NonNull
  public final Button safeModePage;

  @NonNull
  public final Button selfRegNormalCameraTest;

  @NonNull
  public final Button selfieCameraTest;

  @NonNull
  public final Button selfieTipCameraTest;

  @NonNull
  public final Button switchUploadStrategy;

  @NonNull
  public final Button testFilePreview;

  @NonNull
  public final Button tierScrollTest;

  @NonNull
  public final Button tierViewTest;

  @NonNull
  public final Button vnContractsSigningTest;

  @NonNull
  public final Button vnContractsTest;

  @NonNull
  public final Button wheelDatePickerTest;

  public TestPageBinding(@NonNull ScrollView rootView, @NonNull Button amountEditTextTest,
      @NonNull Button btnBenefitOrders, @NonNull Button btnCamera, @NonNull Button btnChangeLanguage,
      @NonNull Button btnChat, @NonNull Button btnCheckBackgroundPopup,
      @NonNull Button btnClearAfCert, @NonNull Button btnCoreServer,
      @NonNull Button btnDailyCheckInToSlc, @NonNull Button btnDeliveriesRequest,
      @NonNull Button btnDownloadTest, @NonNull Button btnDriverDeliveriesRequest,
      @NonNull Button btnFileCache, @NonNull Button btnFloatingTest,
      @NonNull Button btnFontSetting, @NonNull Button btnGetDeliveries,
      @NonNull Button btnGetProfile, @NonNull Button btnGotoLivechat, @NonNull Button btnHovToSlc,
      @NonNull Button btnImageTest, @NonNull Button btnJumpEldanorPage, @NonNull Button btnJumpH5Page,
      @NonNull Button btnJumpMainPage, @NonNull Button btnJumpWithAppPath,
      @NonNull Button btnLaunchConsentAcquirePage, @NonNull Button btnLaunchConsentSettingsPage,
      @NonNull Button btnLaunchToggleableTextViewTest, @NonNull Button btnLocation,
      @NonNull Button btnLogTest, @NonNull Button btnNotification,
      @NonNull Button btnNotificationTest, @NonNull Button btnOffline,
      @NonNull Button btnOpenBackgroundPopup, @NonNull Button btnOpenQrActivity,
      @NonNull Button btnOrderTest, @NonNull Button btnPhotoSelect,
      @NonNull Button btnPhotoSelectOne, @NonNull Button btnPhotoViewTest,
      @NonNull Button btnPlaySoundTest, @NonNull Button btnPopManager, @NonNull Button btnRcToSlc,
      @NonNull Button btnReportNoFatal, @NonNull Button btnSelfRegistration,
      @NonNull Button btnSendVnRegisterSuccess, @NonNull Button btnSpxConsentPage,
      @NonNull Button btnSpxExpressesRequest, @NonNull Button btnSpxSameDayTrainingFinished,
      @NonNull Button btnSpxWarehousePickupOrderConfirmed, @NonNull Button btnSpxWarehouseQrScanned,
      @NonNull Button btnStartPinService, @NonNull Button btnSwitchVnDrawerFull,
      @NonNull Button btnSwitchVnDrawerPart, @NonNull Button btnSystemTest,
      @NonNull Button btnTestBackgroundPopup, @NonNull Button btnTestRnForbiddenZone,
      @NonNull Button btnTestRnPageNotFound, @NonNull Button btnThrowCrashContextNpe,
      @NonNull Button btnThrowCrashResourceNpe, @NonNull Button btnThrowNativeCrash,
      @NonNull Button btnToConditionTaskTest, @NonNull Button btnUpdateLocation,
      @NonNull Button btnUpload, @NonNull Button btnUploadReceipt, @NonNull Button btnUploadS3,
      @NonNull Button btnVideoTesting, @NonNull Button btnVnChat, @NonNull Button btnWssDisconnect,
      @NonNull Button clearPushMsgDb, @NonNull Button eventBroadcast, @NonNull Button h5Test,
      @NonNull Button idCameraTest, @NonNull Button incomeSummeryTest,
      @NonNull Button jsBridgeTest, @NonNull Button levelScrollTest,
      @NonNull Button loginScopePage, @NonNull Button mockCall, @NonNull Button mockMissCall,
      @NonNull Button mockReceiveCall, @NonNull Button notifyTest,
      @NonNull Button profileCameraTest, @NonNull Button profileCameraTestId,
      @NonNull Button qmsTextTest, @NonNull Button safeModePage,
      @NonNull Button selfRegNormalCameraTest, @NonNull Button selfieCameraTest,
      @NonNull Button selfieTipCameraTest, @NonNull Button switchUploadStrategy,
      @NonNull Button testFilePreview, @NonNull Button tierScrollTest,
      @NonNull Button tierViewTest, @NonNull Button vnContractsSigningTest,
      @NonNull Button vnContractsTest, @NonNull Button wheelDatePickerTest) {
    // The assignments run in the same order as the parameters. Every Button parameter has the same
    // type, so passing two of them in swapped positions still compiles but silently binds each
    // field to the other view; only the positional order keeps field and view matched.
    this.rootView = rootView;
    this.amountEditTextTest = amountEditTextTest;
    this.btnBenefitOrders = btnBenefitOrders;
    this.btnCamera = btnCamera;
    this.btnChangeLanguage = btnChangeLanguage;
    this.btnChat = btnChat;
    this.btnCheckBackgroundPopup = btnCheckBackgroundPopup;
    this.btnClearAfCert = btnClearAfCert;
    this.btnCoreServer = btnCoreServer;
    this.btnDailyCheckInToSlc = btnDailyCheckInToSlc;
    this.btnDeliveriesRequest = btnDeliveriesRequest;
    this.btnDownloadTest = btnDownloadTest;
    this.btnDriverDeliveriesRequest = btnDriverDeliveriesRequest;
    this.btnFileCache = btnFileCache;
    this.btnFloatingTest = btnFloatingTest;
    this.btnFontSetting = btnFontSetting;
    this.btnGetDeliveries = btnGetDeliveries;
    this.btnGetProfile = btnGetProfile;
    this.btnGotoLivechat = btnGotoLivechat;
    this.btnHovToSlc = btnHovToSlc;
    this.btnImageTest = btnImageTest;
    this.btnJumpEldanorPage = btnJumpEldanorPage;
    this.btnJumpH5Page = btnJumpH5Page;
    this.btnJumpMainPage = btnJumpMainPage;
    this.btnJumpWithAppPath = btnJumpWithAppPath;
    this.btnLaunchConsentAcquirePage = btnLaunchConsentAcquirePage;
    this.btnLaunchConsentSettingsPage = btnLaunchConsentSettingsPage;
    this.btnLaunchToggleableTextViewTest = btnLaunchToggleableTextViewTest;
    this.btnLocation = btnLocation;
    this.btnLogTest = btnLogTest;
    this.btnNotification = btnNotification;
    this.btnNotificationTest = btnNotificationTest;
    this.btnOffline = btnOffline;
    this.btnOpenBackgroundPopup = btnOpenBackgroundPopup;
    this.btnOpenQrActivity = btnOpenQrActivity;
    this.btnOrderTest = btnOrderTest;
    this.btnPhotoSelect = btnPhotoSelect;
    this.btnPhotoSelectOne = btnPhotoSelectOne;
    this.btnPhotoViewTest = btnPhotoViewTest;
    this.btnPlaySoundTest = btnPlaySoundTest;
    this.btnPopManager = btnPopManager;
    this.btnRcToSlc = btnRcToSlc;
    this.btnReportNoFatal = btnReportNoFatal;
    this.btnSelfRegistration = btnSelfRegistration;
    this.btnSendVnRegisterSuccess = btnSendVnRegisterSuccess;
    this.btnSpxConsentPage = btnSpxConsentPage;
    this.btnSpxExpressesRequest = btnSpxExpressesRequest;
    this.btnSpxSameDayTrainingFinished = btnSpxSameDayTrainingFinished;
    this.btnSpxWarehousePickupOrderConfirmed = btnSpxWarehousePickupOrderConfirmed;
    this.btnSpxWarehouseQrScanned = btnSpxWarehouseQrScanned;
    this.btnStartPinService = btnStartPinService;
    this.btnSwitchVnDrawerFull = btnSwitchVnDrawerFull;
    this.btnSwitchVnDrawerPart = btnSwitchVnDrawerPart;
    this.btnSystemTest = btnSystemTest;
    this.btnTestBackgroundPopup = btnTestBackgroundPopup;
    this.btnTestRnForbiddenZone = btnTestRnForbiddenZone;
    this.btnTestRnPageNotFound = btnTestRnPageNotFound;
    this.btnThrowCrashContextNpe = btnThrowCrashContextNpe;
    this.btnThrowCrashResourceNpe = btnThrowCrashResourceNpe;
    this.btnThrowNativeCrash = btnThrowNativeCrash;
    this.btnToConditionTaskTest = btnToConditionTaskTest;
    this.btnUpdateLocation = btnUpdateLocation;
    this.btnUpload = btnUpload;
    this.btnUploadReceipt = btnUploadReceipt;
    this.btnUploadS3 = btnUploadS3;
    this.btnVideoTesting = btnVideoTesting;
    this.btnVnChat = btnVnChat;
    this.btnWssDisconnect = btnWssDisconnect;
    // These assignments continue the same alphabetical sequence after the btn-prefixed fields, so
    // the constructor's order still matches the field list and the argument list built in bind.
    this.clearPushMsgDb = clearPushMsgDb;
    this.eventBroadcast = eventBroadcast;
    this.h5Test = h5Test;
    this.idCameraTest = idCameraTest;
    this.incomeSummeryTest = incomeSummeryTest;
    this.jsBridgeTest = jsBridgeTest;
    this.levelScrollTest = levelScrollTest;
    this.loginScopePage = loginScopePage;
    this.mockCall = mockCall;
    this.mockMissCall = mockMissCall;
    this.mockReceiveCall = mockReceiveCall;
    this.notifyTest = notifyTest;
    this.profileCameraTest = profileCameraTest;
    this.profileCameraTestId = profileCameraTestId;
    this.qmsTextTest = qmsTextTest;
    this.safeModePage = safeModePage;
    this.selfRegNormalCameraTest = selfRegNormalCameraTest;
    this.selfieCameraTest = selfieCameraTest;
    this.selfieTipCameraTest = selfieTipCameraTest;
    this.switchUploadStrategy = switchUploadStrategy;
    this.testFilePreview = testFilePreview;
    this.tierScrollTest = tierScrollTest;
    this.tierViewTest = tierViewTest;
    this.vnContractsSigningTest = vnContractsSigningTest;
    this.vnContractsTest = vnContractsTest;
    this.wheelDatePickerTest = wheelDatePickerTest;
  }

  /**
   * Satisfies ViewBinding by returning the root stored at construction, typically passed to
   * setContentView or returned from a fragment's view factory.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView instance on every call; the binding creates no new view.
    return rootView;
  }

  /**
   * Precondition: rootView is the root of the inflated test-page layout and must be a ScrollView.
   * Every listed child is required, so one missing id fails the whole bind and no partial holder
   * is ever returned. Example: if btn_camera is absent, the lookups for amount_edit_text_test and
   * btn_benefit_orders succeed, the btn_camera lookup returns null, control leaves the block with
   * id set to that id, and the exception names it.
   */
  @NonNull
  public static TestPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing child can be reported by name.
    int id;
    // A labeled block rather than a loop: any break missingId jumps past the return at the end of
    // the block straight to the code after it, carrying the id of the failed lookup in the
    // variable declared above.
    missingId: {
      // Lookups run in the same alphabetical order as the constructor parameters, which makes the
      // order of local variables easy to compare against the argument list at the end.
      id = com.dalveren.foody.driver.my.R.id.amount_edit_text_test;
      // findChildViewById returns null when no view with this id is found below rootView; it does
      // not throw, which is why each lookup is followed by an explicit null test.
      Button amountEditTextTest = ViewBindings.findChildViewById(rootView, id);
      // The first null ends the search, so later ids are never looked up. If several children are
      // missing, only the earliest in this order is reported, and removing it from the layout just
      // moves the error to the next one.
      if (amountEditTextTest == null) {
        break missingId;
      }

      // Same three steps as above: record the id, look it up, and break on null. Each new lookup
      // overwrites id, so after a break id always holds the one that failed.
      id = com.dalveren.foody.driver.my.R.id.btn_benefit_orders;
      Button btnBenefitOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnBenefitOrders == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_camera;
      Button btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_change_language;
      Button btnChangeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeLanguage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_chat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_check_background_popup;
      Button btnCheckBackgroundPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckBackgroundPopup == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_clear_af_cert;
      Button btnClearAfCert = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAfCert == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_core_server;
      Button btnCoreServer = ViewBindings.findChildViewById(rootView, id);
      if (btnCoreServer == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_daily_check_in_to_slc;
      Button btnDailyCheckInToSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnDailyCheckInToSlc == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_deliveries_request;
      Button btnDeliveriesRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveriesRequest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_download_test;
      Button btnDownloadTest = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_driver_deliveries_request;
      Button btnDriverDeliveriesRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverDeliveriesRequest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_file_cache;
      Button btnFileCache = ViewBindings.findChildViewById(rootView, id);
      if (btnFileCache == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_floating_test;
      Button btnFloatingTest = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_font_setting;
      Button btnFontSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnFontSetting == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_get_deliveries;
      Button btnGetDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (btnGetDeliveries == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_get_profile;
      Button btnGetProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnGetProfile == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_goto_livechat;
      Button btnGotoLivechat = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoLivechat == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_hov_to_slc;
      Button btnHovToSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnHovToSlc == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_image_test;
      Button btnImageTest = ViewBindings.findChildViewById(rootView, id);
      if (btnImageTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_jump_eldanor_page;
      Button btnJumpEldanorPage = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpEldanorPage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_jump_h5_page;
      Button btnJumpH5Page = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpH5Page == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_jump_main_page;
      Button btnJumpMainPage = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpMainPage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_jump_with_app_path;
      Button btnJumpWithAppPath = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpWithAppPath == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_launch_consent_acquire_page;
      Button btnLaunchConsentAcquirePage = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchConsentAcquirePage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_launch_consent_settings_page;
      Button btnLaunchConsentSettingsPage = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchConsentSettingsPage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_launch_toggleable_text_view_test;
      Button btnLaunchToggleableTextViewTest = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchToggleableTextViewTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_location;
      Button btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_log_test;
      Button btnLogTest = ViewBindings.findChildViewById(rootView, id);
      if (btnLogTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_notification;
      Button btnNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnNotification == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_notification_test;
      Button btnNotificationTest = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_offline;
      Button btnOffline = ViewBindings.findChildViewById(rootView, id);
      if (btnOffline == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_open_background_popup;
      Button btnOpenBackgroundPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBackgroundPopup == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_open_qr_activity;
      Button btnOpenQrActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenQrActivity == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_order_test;
      Button btnOrderTest = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderTest == null) {
        break missingId;
      }

      // btn_photo_select and btn_photo_select_one are distinct ids, and both must be present; each
      // gets its own lookup and its own null check.
      id = com.dalveren.foody.driver.my.R.id.btn_photo_select;
      Button btnPhotoSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoSelect == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_photo_select_one;
      Button btnPhotoSelectOne = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoSelectOne == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_photo_view_test;
      Button btnPhotoViewTest = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoViewTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_play_sound_test;
      Button btnPlaySoundTest = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySoundTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_pop_manager;
      Button btnPopManager = ViewBindings.findChildViewById(rootView, id);
      if (btnPopManager == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_rc_to_slc;
      Button btnRcToSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnRcToSlc == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_report_no_fatal;
      Button btnReportNoFatal = ViewBindings.findChildViewById(rootView, id);
      if (btnReportNoFatal == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_self_registration;
      Button btnSelfRegistration = ViewBindings.findChildViewById(rootView, id);
      if (btnSelfRegistration == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_send_vn_register_success;
      Button btnSendVnRegisterSuccess = ViewBindings.findChildViewById(rootView, id);
      if (btnSendVnRegisterSuccess == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_spx_consent_page;
      Button btnSpxConsentPage = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxConsentPage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_spx_expresses_request;
      Button btnSpxExpressesRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxExpressesRequest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_spx_same_day_training_finished;
      Button btnSpxSameDayTrainingFinished = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxSameDayTrainingFinished == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_spx_warehouse_pickup_order_confirmed;
      Button btnSpxWarehousePickupOrderConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxWarehousePickupOrderConfirmed == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_spx_warehouse_qr_scanned;
      Button btnSpxWarehouseQrScanned = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxWarehouseQrScanned == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_start_pin_service;
      Button btnStartPinService = ViewBindings.findChildViewById(rootView, id);
      if (btnStartPinService == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_switch_vn_drawer_full;
      Button btnSwitchVnDrawerFull = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchVnDrawerFull == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_switch_vn_drawer_part;
      Button btnSwitchVnDrawerPart = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchVnDrawerPart == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_system_test;
      Button btnSystemTest = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_test_background_popup;
      Button btnTestBackgroundPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnTestBackgroundPopup == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_test_rn_forbidden_zone;
      Button btnTestRnForbiddenZone = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRnForbiddenZone == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_test_rn_page_not_found;
      Button btnTestRnPageNotFound = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRnPageNotFound == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_throw_crash_context_npe;
      Button btnThrowCrashContextNpe = ViewBindings.findChildViewById(rootView, id);
      if (btnThrowCrashContextNpe == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_throw_crash_resource_npe;
      Button btnThrowCrashResourceNpe = ViewBindings.findChildViewById(rootView, id);
      if (btnThrowCrashResourceNpe == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_throw_native_crash;
      Button btnThrowNativeCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnThrowNativeCrash == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_to_condition_task_test;
      Button btnToConditionTaskTest = ViewBindings.findChildViewById(rootView, id);
      if (btnToConditionTaskTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_update_location;
      Button btnUpdateLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateLocation == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_upload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_upload_receipt;
      Button btnUploadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadReceipt == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_upload_s3;
      Button btnUploadS3 = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadS3 == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_video_testing;
      Button btnVideoTesting = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoTesting == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_vn_chat;
      Button btnVnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnVnChat == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.btn_wss_disconnect;
      Button btnWssDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnWssDisconnect == null) {
        break missingId;
      }

      // From here the ids lack the btn_ prefix but follow the same alphabetical order and the same
      // required-view rule.
      id = com.dalveren.foody.driver.my.R.id.clear_push_msg_db;
      Button clearPushMsgDb = ViewBindings.findChildViewById(rootView, id);
      if (clearPushMsgDb == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.event_broadcast;
      Button eventBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (eventBroadcast == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.h5_test;
      Button h5Test = ViewBindings.findChildViewById(rootView, id);
      if (h5Test == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.id_camera_test;
      Button idCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (idCameraTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.income_summery_test;
      Button incomeSummeryTest = ViewBindings.findChildViewById(rootView, id);
      if (incomeSummeryTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.js_bridge_test;
      Button jsBridgeTest = ViewBindings.findChildViewById(rootView, id);
      if (jsBridgeTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.level_scroll_test;
      Button levelScrollTest = ViewBindings.findChildViewById(rootView, id);
      if (levelScrollTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.login_scope_page;
      Button loginScopePage = ViewBindings.findChildViewById(rootView, id);
      if (loginScopePage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.mock_call;
      Button mockCall = ViewBindings.findChildViewById(rootView, id);
      if (mockCall == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.mock_miss_call;
      Button mockMissCall = ViewBindings.findChildViewById(rootView, id);
      if (mockMissCall == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.mock_receive_call;
      Button mockReceiveCall = ViewBindings.findChildViewById(rootView, id);
      if (mockReceiveCall == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.notify_test;
      Button notifyTest = ViewBindings.findChildViewById(rootView, id);
      if (notifyTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.profile_camera_test;
      Button profileCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (profileCameraTest == null) {
        break missingId;
      }

      // This lookup is for the id profile_camera_test_id, distinct from profile_camera_test just
      // above; both are required and each is bound to its own field.
      id = com.dalveren.foody.driver.my.R.id.profile_camera_test_id;
      Button profileCameraTestId = ViewBindings.findChildViewById(rootView, id);
      if (profileCameraTestId == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.qms_text_test;
      Button qmsTextTest = ViewBindings.findChildViewById(rootView, id);
      if (qmsTextTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.safe_mode_page;
      Button safeModePage = ViewBindings.findChildViewById(rootView, id);
      if (safeModePage == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.self_reg_normal_camera_test;
      Button selfRegNormalCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (selfRegNormalCameraTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.selfie_camera_test;
      Button selfieCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (selfieCameraTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.selfie_tip_camera_test;
      Button selfieTipCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (selfieTipCameraTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.switch_upload_strategy;
      Button switchUploadStrategy = ViewBindings.findChildViewById(rootView, id);
      if (switchUploadStrategy == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.test_file_preview;
      Button testFilePreview = ViewBindings.findChildViewById(rootView, id);
      if (testFilePreview == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.tier_scroll_test;
      Button tierScrollTest = ViewBindings.findChildViewById(rootView, id);
      if (tierScrollTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.tier_view_test;
      Button tierViewTest = ViewBindings.findChildViewById(rootView, id);
      if (tierViewTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.vn_contracts_signing_test;
      Button vnContractsSigningTest = ViewBindings.findChildViewById(rootView, id);
      if (vnContractsSigningTest == null) {
        break missingId;
      }

      id = com.dalveren.foody.driver.my.R.id.vn_contracts_test;
      Button vnContractsTest = ViewBindings.findChildViewById(rootView, id);
      if (vnContractsTest == null) {
        break missingId;
      }

      // Last lookup. Passing this check means every required child was found, so the constructor
      // call below is reached only with non-null Buttons.
      id = com.dalveren.foody.driver.my.R.id.wheel_date_picker_test;
      Button wheelDatePickerTest = ViewBindings.findChildViewById(rootView, id);
      if (wheelDatePickerTest == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after every lookup has succeeded, so a layout with the
      // wrong root type fails with ClassCastException here rather than with the missing-view
      // exception. Arguments are listed in the constructor's parameter order.
      return new TestPageBinding((ScrollView) rootView, amountEditTextTest, btnBenefitOrders,
          btnCamera, btnChangeLanguage, btnChat, btnCheckBackgroundPopup, btnClearAfCert,
          btnCoreServer, btnDailyCheckInToSlc, btnDeliveriesRequest, btnDownloadTest,
          btnDriverDeliveriesRequest, btnFileCache, btnFloatingTest, btnFontSetting,
          btnGetDeliveries, btnGetProfile, btnGotoLivechat, btnHovToSlc, btnImageTest,
          btnJumpEldanorPage, btnJumpH5Page, btnJumpMainPage, btnJumpWithAppPath,
          btnLaunchConsentAcquirePage, btnLaunchConsentSettingsPage, btnLaunchToggleableTextViewTest,
          btnLocation, btnLogTest, btnNotification, btnNotificationTest, btnOffline,
          btnOpenBackgroundPopup, btnOpenQrActivity, btnOrderTest, btnPhotoSelect,
          btnPhotoSelectOne, btnPhotoViewTest, btnPlaySoundTest, btnPopManager, btnRcToSlc,
          btnReportNoFatal, btnSelfRegistration, btnSendVnRegisterSuccess, btnSpxConsentPage,
          btnSpxExpressesRequest, btnSpxSameDayTrainingFinished, btnSpxWarehousePickupOrderConfirmed,
          btnSpxWarehouseQrScanned, btnStartPinService, btnSwitchVnDrawerFull,
          btnSwitchVnDrawerPart, btnSystemTest, btnTestBackgroundPopup, btnTestRnForbiddenZone,
          btnTestRnPageNotFound, btnThrowCrashContextNpe, btnThrowCrashResourceNpe,
          btnThrowNativeCrash, btnToConditionTaskTest, btnUpdateLocation, btnUpload,
          btnUploadReceipt, btnUploadS3, btnVideoTesting, btnVnChat, btnWssDisconnect,
          clearPushMsgDb, eventBroadcast, h5Test, idCameraTest, incomeSummeryTest, jsBridgeTest,
          levelScrollTest, loginScopePage, mockCall, mockMissCall, mockReceiveCall, notifyTest,
          profileCameraTest, profileCameraTestId, qmsTextTest, safeModePage, selfRegNormalCameraTest,
          selfieCameraTest, selfieTipCameraTest, switchUploadStrategy, testFilePreview,
          tierScrollTest, tierViewTest, vnContractsSigningTest, vnContractsTest,
          wheelDatePickerTest);
    }
    // Reached only through break missingId, so id holds the first lookup that returned null. The
    // local variable shares its name with the block label, which Java allows because labels and
    // variables live in separate namespaces. getResourceName yields the full package:type/entry
    // form, for example a name ending in id/btn_camera.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so code that wants to recover from a layout lacking one of
    // these views has to catch that type; the message carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates the test-page layout and binds it in one call. When attachToParent is true, parent
   * must be non-null, because it is dereferenced with no check and a null parent gives a
   * NullPointerException from addView.
   */
  @NonNull
  public static TestPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false still lets the inflater build the root's LayoutParams from
    // parent when parent is non-null, but keeps the view detached so that attaching is decided by
    // the flag below.
    View root = inflater.inflate(com.dalveren.foody.driver.my.R.layout.activity_test_page, parent, false);
    // Attaching happens before bind, so if bind throws for a missing child the root has already
    // been added to parent and stays there.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the required-child checks and the ScrollView cast; this method adds nothing to
    // them.
    return bind(root);
  }

  /**
   * Convenience form for callers that set the root themselves, such as an activity passing getRoot
   * to setContentView.
   */
  @NonNull
  public static TestPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated without a parent to resolve its
    // layout parameters, and the three-argument form never reaches addView.
    return inflate(inflater, null, false);
  }
}
