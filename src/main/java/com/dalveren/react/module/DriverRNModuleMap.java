/*
 * Builds the full set of native modules that a React Native bridge context exposes to JavaScript
 * in the driver app. The single static method constructs each module against the supplied
 * ReactApplicationContext, gives it a name, and collects every instance into a new list in a fixed
 * order. Nothing is cached or shared between calls. Every call allocates a fresh set of instances
 * bound to the context it is given, so the caller decides how often modules are created and which
 * context owns them.
 */
package com.dalveren.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalveren.foody.driver.react.module.ActionSheetDialog;
import com.dalveren.foody.driver.react.module.AppConfigModule;
import com.dalveren.foody.driver.react.module.AppInfoManagerModule;
import com.dalveren.foody.driver.react.module.AudioPlayerModule;
import com.dalveren.foody.driver.react.module.BITrackerModuleV2;
import com.dalveren.foody.driver.react.module.BadgeModule;
import com.dalveren.foody.driver.react.module.CalendarPickerModule;
import com.dalveren.foody.driver.react.module.ChatModule;
import com.dalveren.foody.driver.react.module.CheckInModule;
import com.dalveren.foody.driver.react.module.CommonInfoModule;
import com.dalveren.foody.driver.react.module.DatePickerModule;
import com.dalveren.foody.driver.react.module.DrawerSideBarModule;
import com.dalveren.foody.driver.react.module.DriverLocationModule;
import com.dalveren.foody.driver.react.module.DriverUserInfoModule;
import com.dalveren.foody.driver.react.module.FoodyMMCUploadSDKModule;
import com.dalveren.foody.driver.react.module.FoodyNavigateModule;
import com.dalveren.foody.driver.react.module.GAAppsFlyer;
import com.dalveren.foody.driver.react.module.GACall;
import com.dalveren.foody.driver.react.module.GADataStore;
import com.dalveren.foody.driver.react.module.GADialog;
import com.dalveren.foody.driver.react.module.GAGlobalPopupView;
import com.dalveren.foody.driver.react.module.GAImagePicker;
import com.dalveren.foody.driver.react.module.GALocation;
import com.dalveren.foody.driver.react.module.GAScaning;
import com.dalveren.foody.driver.react.module.GAUserInfo;
import com.dalveren.foody.driver.react.module.GAVibration;
import com.dalveren.foody.driver.react.module.HttpModule;
import com.dalveren.foody.driver.react.module.LiveChatModule;
import com.dalveren.foody.driver.react.module.LogoutModule;
import com.dalveren.foody.driver.react.module.NavBarModule;
import com.dalveren.foody.driver.react.module.NetworkModule;
import com.dalveren.foody.driver.react.module.OngoingOrderModule;
import com.dalveren.foody.driver.react.module.OrderModule;
import com.dalveren.foody.driver.react.module.PhoneDialModule;
import com.dalveren.foody.driver.react.module.RNNotifier;
import com.dalveren.foody.driver.react.module.SMSModule;
import com.dalveren.foody.driver.react.module.SPMModule;
import com.dalveren.foody.driver.react.module.SPSModule;
import com.dalveren.foody.driver.react.module.SignUpModule;
import com.dalveren.foody.driver.react.module.SystemSettingModule;
import com.dalveren.foody.driver.react.module.TimePickerModule;
import com.dalveren.foody.driver.react.module.ToastModule;
import com.dalveren.foody.driver.react.module.ZenbeDexModule;
import com.dalveren.foody.driver.react.module.TrackerModule;
import com.dalveren.foody.driver.react.module.UploadModule;
import com.dalveren.foody.driver.react.module.WheelDatePickerModule;
import com.dalveren.foody.driver.react.module.securitycaptcha.SecurityCaptchaModule;
import com.dalveren.foody.driver.react.module.video.VideoCaptureModule;
import com.dalveren.react.interfaces.IReactSign;
import com.dalveren.react.sdk.bridge.modules.base.AnnotationReactModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields, so loadRNModules depends only on its argument and repeated calls cannot
 * interfere with one another.
 */
public class DriverRNModuleMap implements IReactSign {
    /**
     * Returns 48 modules typed as ReactContextBaseJavaModule. The locals below are declared as
     * BaseReactModule, AnnotationReactModule or a concrete class, and each add compiles only
     * because all of those types extend ReactContextBaseJavaModule. The context is passed straight
     * to every constructor without any check here, so whatever the caller supplies, null included,
     * reaches all 48 modules.
     */
    public static List<ReactContextBaseJavaModule> loadRNModules(ReactApplicationContext reactContext)
    {
        // A new ArrayList is created on each call, so a caller may reorder or trim the returned
        // list without affecting the list built by a later call.
        List<ReactContextBaseJavaModule> modules = new ArrayList<>();
        
        // Each module gets an explicit name through setName, and several names differ from their
        // class: ToastModule becomes "GAToast", UploadModule "Uploader", ZenbeDexModule "Zenbedex",
        // AppInfoManagerModule "GAApplication". Changing a string here renames the module even
        // though its class stays the same. All 48 names are distinct, so give any new module a
        // distinct one too, or two modules would share a name.
        BaseReactModule securityCaptchaModule = new SecurityCaptchaModule(reactContext);
        // Each module is named immediately after construction and before it enters the list. By
        // the time the caller sees the list, every entry already carries the name assigned in this
        // method.
        securityCaptchaModule.setName("GASecurityCaptcha");

        BaseReactModule ongoingOrderModule = new OngoingOrderModule(reactContext);
        ongoingOrderModule.setName("OngoingOrder");

        BaseReactModule calendarPickerModule = new CalendarPickerModule(reactContext);
        calendarPickerModule.setName("CalendarPicker");

        // GAImagePicker is held by its concrete type rather than BaseReactModule, as are
        // FoodyNavigateModule, OrderModule, GAScaning and AppInfoManagerModule. This method uses
        // only their setName method and their ReactContextBaseJavaModule ancestry, so the declared
        // type of the local makes no difference to the list.
        GAImagePicker imagePicker = new GAImagePicker(reactContext);
        imagePicker.setName("GAImagePicker");

        BaseReactModule mmcUploadModule = new FoodyMMCUploadSDKModule(reactContext);
        mmcUploadModule.setName("FoodyMMCUploadSDKModule");

        BaseReactModule appsFlyerModule = new GAAppsFlyer(reactContext);
        appsFlyerModule.setName("GAAppsFlyer");

        BaseReactModule toastModule = new ToastModule(reactContext);
        toastModule.setName("GAToast");

        BaseReactModule commonInfoModule = new CommonInfoModule(reactContext);
        commonInfoModule.setName("CommonInfo");

        BaseReactModule zenbeDexModule = new ZenbeDexModule(reactContext);
        zenbeDexModule.setName("Zenbedex");

        FoodyNavigateModule navigateModule = new FoodyNavigateModule(reactContext);
        navigateModule.setName("GANavigator");

        BaseReactModule globalPopupViewModule = new GAGlobalPopupView(reactContext);
        globalPopupViewModule.setName("GAGlobalPopupView");

        // VideoCaptureModule is the only module here held as AnnotationReactModule, so that base
        // type must also provide setName. Moving it to BaseReactModule, or the reverse, compiles
        // only if the class actually extends the new type.
        AnnotationReactModule videoCaptureModule = new VideoCaptureModule(reactContext);
        videoCaptureModule.setName("GAVideoCapture");

        BaseReactModule trackerModule = new TrackerModule(reactContext);
        trackerModule.setName("Tracker");

        OrderModule orderModule = new OrderModule(reactContext);
        orderModule.setName("Order");

        // The name set here, "GAScanning", is spelled differently from the class GAScaning. The
        // string, not the class name, is the name this method assigns, so code looking the module
        // up must use the string exactly as written.
        GAScaning scanningModule = new GAScaning(reactContext);
        scanningModule.setName("GAScanning");

        BaseReactModule dialogModule = new GADialog(reactContext);
        dialogModule.setName("GADialog");

        BaseReactModule datePickerModule = new DatePickerModule(reactContext);
        datePickerModule.setName("GADatePicker");

        BaseReactModule spmModule = new SPMModule(reactContext);
        spmModule.setName("SPM");

        BaseReactModule logoutModule = new LogoutModule(reactContext);
        logoutModule.setName("Logout");

        BaseReactModule callModule = new GACall(reactContext);
        callModule.setName("GACall");

        BaseReactModule uploadModule = new UploadModule(reactContext);
        uploadModule.setName("Uploader");

        BaseReactModule dataStoreModule = new GADataStore(reactContext);
        dataStoreModule.setName("GADataStore");

        BaseReactModule appConfigModule = new AppConfigModule(reactContext);
        appConfigModule.setName("AppConfig");

        BaseReactModule chatModule = new ChatModule(reactContext);
        chatModule.setName("Chat");

        BaseReactModule locationModule = new GALocation(reactContext);
        locationModule.setName("GALocation");

        BaseReactModule phoneDialModule = new PhoneDialModule(reactContext);
        phoneDialModule.setName("PhoneDial");

        BaseReactModule drawerSideBarModule = new DrawerSideBarModule(reactContext);
        drawerSideBarModule.setName("DrawerSideBar");

        BaseReactModule timePickerModule = new TimePickerModule(reactContext);
        timePickerModule.setName("TimePicker");

        BaseReactModule driverUserInfoModule = new DriverUserInfoModule(reactContext);
        driverUserInfoModule.setName("DriverUserInfo");

        BaseReactModule systemSettingModule = new SystemSettingModule(reactContext);
        systemSettingModule.setName("SystemSetting");

        AppInfoManagerModule appInfoManagerModule = new AppInfoManagerModule(reactContext);
        appInfoManagerModule.setName("GAApplication");

        BaseReactModule httpModule = new HttpModule(reactContext);
        httpModule.setName("Http");

        BaseReactModule networkModule = new NetworkModule(reactContext);
        networkModule.setName("Network");

        BaseReactModule checkInModule = new CheckInModule(reactContext);
        checkInModule.setName("CheckIn");

        BaseReactModule driverLocationModule = new DriverLocationModule(reactContext);
        driverLocationModule.setName("DriverLocation");

        BaseReactModule biTrackerModule = new BITrackerModuleV2(reactContext);
        // Like the other renamed modules, this one gets a name unrelated to its class name. Anyone
        // searching for the module by its registered string will find only this line, not the
        // class.
        biTrackerModule.setName("GAShopeeBITrackerV2");

        BaseReactModule badgeModule = new BadgeModule(reactContext);
        badgeModule.setName("Badge");

        BaseReactModule userInfoModule = new GAUserInfo(reactContext);
        userInfoModule.setName("GAUserInfo");

        BaseReactModule liveChatModule = new LiveChatModule(reactContext);
        liveChatModule.setName("LiveChat");

        BaseReactModule notifierModule = new RNNotifier(reactContext);
        notifierModule.setName("RNNotifier");

        BaseReactModule vibrationModule = new GAVibration(reactContext);
        vibrationModule.setName("GAVibration");

        BaseReactModule signUpModule = new SignUpModule(reactContext);
        signUpModule.setName("SignUp");

        BaseReactModule navBarModule = new NavBarModule(reactContext);
        navBarModule.setName("NavBar");

        BaseReactModule audioPlayerModule = new AudioPlayerModule(reactContext);
        audioPlayerModule.setName("AudioPlayer");

        BaseReactModule smsModule = new SMSModule(reactContext);
        smsModule.setName("SMS");

        BaseReactModule wheelDatePickerModule = new WheelDatePickerModule(reactContext);
        // "WheelDatePickerDialog" is distinct from "WheelDatePicker", the name given to a view
        // manager in the view-manager map. That difference keeps the dialog module and the picker
        // view under separate names.
        wheelDatePickerModule.setName("WheelDatePickerDialog");

        BaseReactModule spsModule = new SPSModule(reactContext);
        spsModule.setName("Sps");

        BaseReactModule actionSheetDialogModule = new ActionSheetDialog(reactContext);
        actionSheetDialogModule.setName("ActionSheetDialog");

        // Modules are added in the same order they were constructed, and that order fixes the
        // order of the returned list. A module that is constructed and named above but never added
        // here is dropped without error, so a new module needs both a construction line above and
        // an add line in this block.
        modules.add(securityCaptchaModule);
        modules.add(ongoingOrderModule);
        modules.add(calendarPickerModule);
        modules.add(imagePicker);
        modules.add(mmcUploadModule);
        modules.add(appsFlyerModule);
        modules.add(toastModule);
        modules.add(commonInfoModule);
        modules.add(zenbeDexModule);
        modules.add(navigateModule);
        modules.add(globalPopupViewModule);
        modules.add(videoCaptureModule);
        modules.add(trackerModule);
        modules.add(orderModule);
        modules.add(scanningModule);
        modules.add(dialogModule);
        modules.add(datePickerModule);
        modules.add(spmModule);
        modules.add(logoutModule);
        modules.add(callModule);
        modules.add(uploadModule);
        modules.add(dataStoreModule);
        modules.add(appConfigModule);
        modules.add(chatModule);
        modules.add(locationModule);
        modules.add(phoneDialModule);
        modules.add(drawerSideBarModule);
        modules.add(timePickerModule);
        modules.add(driverUserInfoModule);
        modules.add(systemSettingModule);
        modules.add(appInfoManagerModule);
        modules.add(httpModule);
        modules.add(networkModule);
        modules.add(checkInModule);
        modules.add(driverLocationModule);
        modules.add(biTrackerModule);
        modules.add(badgeModule);
        modules.add(userInfoModule);
        modules.add(liveChatModule);
        modules.add(notifierModule);
        modules.add(vibrationModule);
        modules.add(signUpModule);
        modules.add(navBarModule);
        modules.add(audioPlayerModule);
        modules.add(smsModule);
        modules.add(wheelDatePickerModule);
        modules.add(spsModule);
        modules.add(actionSheetDialogModule);
        
        // Only the returned list refers to these instances. This method keeps no reference to the
        // list or to any module in it, so the caller alone controls their lifetime.
        return modules;
    }
}
