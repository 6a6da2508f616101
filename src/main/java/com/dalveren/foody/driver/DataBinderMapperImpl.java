/*
 * Maps layout IDs and view tags to the binding classes that wrap inflated views, for the data
 * binding library's DataBinderMapper contract. getDataBinder turns a layout ID into a local number
 * from 1 to 78 through layoutIds, reads the root view's tag, and passes both to binderForRangeZero
 * (1–50) or binderForRangeOne (51–78). Each of those checks that the tag names the expected
 * layout, then builds the binding or throws. getLayoutId and convertBrIdToString answer reverse
 * lookups from the static tables in InnerLayoutIdLookup and InnerBrLookup, and collectDependencies
 * lists six further mappers. Every table is filled once in a static initializer, so the constants,
 * layoutIds, the switch cases and the tag keys must all be changed together.
 */
package com.dalveren.foody.driver;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.my.R;

import app.databinding.ActivityConsentSettingsBinding;
import app.databinding.ActivityContractSignatureBinding;
import app.databinding.ActivityNotificationBinding;
import app.databinding.ActivityLoginBinding;
import app.databinding.ActivityIdCameraLayoutBinding;
import app.databinding.ActivityIncomeSummaryBinding;
import app.databinding.ActivityHubSlotSummaryBinding;
import app.databinding.ActivityNavigationSettingsBinding;
import app.databinding.ActivitySlcBinding;
import app.databinding.AboutBinding;
import app.databinding.DeleteAccountBinding;
import app.databinding.ActivityAccountDeletionResultBinding;
import app.databinding.DeliveryOrderDetailBindingImpl;
import app.databinding.AutoAcceptOrderBinding;
import app.databinding.BenefitDetailBinding2;
import app.databinding.ActivityBenefitHomeBinding;
import app.databinding.ActivityBenefitOrdersBinding;
import app.databinding.BenefitSavedActivityBinding;
import app.databinding.BenefitUseActivityBinding2;
import app.databinding.CameraActivityBinding2;
import app.databinding.ConsentBinding;
import app.databinding.DownloadTaskBindingImpl;
import app.databinding.ActivityUnreponsivePickupsBinding;
import app.databinding.ActivityProfileCameraLayoutBinding;
import app.databinding.ActivitySelfRegNormalCameraLayoutBinding;
import app.databinding.ActivitySelfieTipCameraLayoutBinding;
import app.databinding.ActivitySettingBinding;
import app.databinding.LoadingImageBinding;
import app.databinding.SystemSettingsBinding2;
import app.databinding.ToggleItemBinding;
import app.databinding.ChatTestActivityBinding;
import app.databinding.WheelDatePickerBinding;
import app.databinding.ActivityTrackingBinding2;
import app.databinding.ProfileDetailBinding;
import app.databinding.ChatFragmentBinding;
import app.databinding.ToolbarLayoutBinding;
import app.databinding.ChatNotifyBinding;
import app.databinding.DialogBindingImpl;
import app.databinding.DialogFoodTosConsentBinding;
import app.databinding.DialogTosConsentBinding;
import app.databinding.TaxpayerGuidanceDialogBinding;
import app.databinding.DriverProfileBinding;
import app.databinding.InputDialogBinding;
import app.databinding.FragmentConsentWebBinding;
import app.databinding.PermissionDialogBinding;
import app.databinding.ItemBenefitCategoryBinding;
import app.databinding.ItemBenefitHomeHeaderBinding;
import app.databinding.RoundImageItemBinding;
import app.databinding.ItemBenefitOrderCommonBinding;
import app.databinding.ItemBenefitOrderStatusBinding;
import app.databinding.SwipeMenuItemBinding;
import app.databinding.LayoutDayItemBinding;
import app.databinding.DriverDebugActivityBinding;
import app.databinding.LayoutDebugLocationBinding;
import app.databinding.LayoutDebugLocationListItemBinding;
import app.databinding.DrawerItemBinding;
import app.databinding.LayoutIncomeDailyDetailBinding;
import app.databinding.LayoutIncomeSummaryTagBinding;
import app.databinding.IncomeSummaryBinding;
import app.databinding.MockGpsBinding2;
import app.databinding.LayoutMockLoginBinding;
import app.databinding.LayoutWeekItemBinding;
import app.databinding.LoadableSwitchCompatBinding;
import app.databinding.NotificationStatusBinding;
import app.databinding.NotificationItemBinding;
import app.databinding.PfbNormalItemBinding;
import app.databinding.SelfRegAvatarCameraLayoutBinding;
import app.databinding.SimpleNotifyLayoutBinding;
import app.databinding.ChatNotifyItemBinding;
import app.databinding.WorkManagerSettingsBinding;
import app.databinding.FrameLayoutBinding;
import app.databinding.OrderEarningsBinding;
import app.databinding.OrderAmountBinding;
import app.databinding.PfbSearchBindingImpl;
import app.databinding.CameraImportBinding;
import app.databinding.CameraActivityBinding;
import app.databinding.NotificationSettingsBindingImpl;
import app.databinding.LanguageSettingBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every lookup reads static tables or constants, so any instance answers
 * exactly like any other and instances can be created freely, as collectDependencies does for the
 * other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because layoutIds returns 0 for a layout it does not know, and
     * getDataBinder treats only values above 0 as known. The ids are consecutive, so (id - 1) / 50
     * picks the range method: 1 gives 0 / 50 = 0.
     */
    private static final int LAYOUT_ACTIVITYABOUT = 1;

    private static final int LAYOUT_ACTIVITYACCOUNTDELETION = 2;

    private static final int LAYOUT_ACTIVITYACCOUNTDELETIONRESULT = 3;

    private static final int LAYOUT_ACTIVITYASSIGNORDER = 4;

    private static final int LAYOUT_ACTIVITYAUTOACCEPTORDER = 5;

    private static final int LAYOUT_ACTIVITYBENEFITDETAIL = 6;

    private static final int LAYOUT_ACTIVITYBENEFITHOME = 7;

    private static final int LAYOUT_ACTIVITYBENEFITORDERS = 8;

    private static final int LAYOUT_ACTIVITYBENEFITSAVED = 9;

    private static final int LAYOUT_ACTIVITYBENEFITUSE = 10;

    private static final int LAYOUT_ACTIVITYCAMERALAYOUT = 11;

    private static final int LAYOUT_ACTIVITYCONSENTACQUIRE = 12;

    private static final int LAYOUT_ACTIVITYCONSENTSETTINGS = 13;

    private static final int LAYOUT_ACTIVITYCONTRACTSIGNATURE = 14;

    private static final int LAYOUT_ACTIVITYDOWNLOADSINGLE = 15;

    private static final int LAYOUT_ACTIVITYHUBSLOTSUMMARY = 16;

    private static final int LAYOUT_ACTIVITYIDCAMERALAYOUT = 17;

    private static final int LAYOUT_ACTIVITYINCOMESUMMARY = 18;

    private static final int LAYOUT_ACTIVITYLANGUAGE = 19;

    private static final int LAYOUT_ACTIVITYLOGIN = 20;

    private static final int LAYOUT_ACTIVITYNAVIGATIONSETTINGS = 21;

    private static final int LAYOUT_ACTIVITYNOTIFICATION = 22;

    private static final int LAYOUT_ACTIVITYNOTIFICATIONSETTINGS = 23;

    private static final int LAYOUT_ACTIVITYORDERCOMPLETE = 24;

    private static final int LAYOUT_ACTIVITYORDERSTACKCANCEL = 25;

    private static final int LAYOUT_ACTIVITYPFBSEARCH = 26;

    private static final int LAYOUT_ACTIVITYPROFILECAMERALAYOUT = 27;

    private static final int LAYOUT_ACTIVITYQRSCAN = 28;

    private static final int LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT = 29;

    private static final int LAYOUT_ACTIVITYSELFIECAMERALAYOUT = 30;

    private static final int LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT = 31;

    private static final int LAYOUT_ACTIVITYSETTING = 32;

    private static final int LAYOUT_ACTIVITYSLC = 33;

    private static final int LAYOUT_ACTIVITYSPLASH = 34;

    private static final int LAYOUT_ACTIVITYSYSTEMSETTINGS = 35;

    private static final int LAYOUT_ACTIVITYTESTLOGINSCOPE = 36;

    private static final int LAYOUT_ACTIVITYTESTSPXCHAT = 37;

    private static final int LAYOUT_ACTIVITYTESTWHEELDATEPICKER = 38;

    private static final int LAYOUT_ACTIVITYTRACKING = 39;

    private static final int LAYOUT_ACTIVITYUNREPONSIVEPICKUPS = 40;

    private static final int LAYOUT_ACTIVITYUSERINFO = 41;

    /**
     * The constant keeps the spelling activty used by the layout name, the tag string and the
     * lookup key; all three must stay spelled the same for a lookup to succeed.
     */
    private static final int LAYOUT_ACTIVTYCHAT = 42;

    private static final int LAYOUT_BASETITLEBAR = 43;

    private static final int LAYOUT_CHATMSGNOTIFYLAYOUT = 44;

    private static final int LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL = 45;

    /**
     * The constant name is shorter than the layout it stands for; the switch case and the error
     * message use the full layout name, so search by the number rather than by this name when
     * tracing it.
     */
    private static final int LAYOUT_DIALOGFOODTOSCONSENT = 46;

    private static final int LAYOUT_DIALOGTOSCONSENT = 47;

    private static final int LAYOUT_DIALOGTAXPAYERCONSENT = 48;

    private static final int LAYOUT_DRAWERCONTENT = 49;

    /**
     * 50 is the last id routed to binderForRangeZero, since (50 - 1) / 50 = 0; adding a layout
     * before this one shifts later ids and can move a layout into the other range method.
     */
    private static final int LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT = 50;

    /**
     * 51 is the first id routed to binderForRangeOne, since (51 - 1) / 50 = 1; its case must
     * therefore sit in binderForRangeOne, or getDataBinder will return null for it.
     */
    private static final int LAYOUT_FRAGMENTCONSENTWEB = 51;

    private static final int LAYOUT_FRAGMENTDATASHARING = 52;

    private static final int LAYOUT_FRAGMENTLOCATIONREQUIREMENT = 53;

    private static final int LAYOUT_ITEMBENEFITCATEGORY = 54;

    private static final int LAYOUT_ITEMBENEFITHOMEHEADER = 55;

    private static final int LAYOUT_ITEMBENEFITHOMEVIEW = 56;

    private static final int LAYOUT_ITEMBENEFITORDERCOMMON = 57;

    private static final int LAYOUT_ITEMBENEFITORDERSTATUS = 58;

    private static final int LAYOUT_ITEMBENEFITSAVED = 59;

    private static final int LAYOUT_LAYOUTDAYITEM = 60;

    private static final int LAYOUT_LAYOUTDEBUGACTIVITY = 61;

    private static final int LAYOUT_LAYOUTDEBUGLOCATION = 62;

    private static final int LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM = 63;

    private static final int LAYOUT_LAYOUTDRAWERITEM = 64;

    private static final int LAYOUT_LAYOUTINCOMEDAILYDETAIL = 65;

    private static final int LAYOUT_LAYOUTINCOMESUMMARYTAG = 66;

    private static final int LAYOUT_LAYOUTINCOMEWEEKLYDETAIL = 67;

    private static final int LAYOUT_LAYOUTMOCKGPS = 68;

    private static final int LAYOUT_LAYOUTMOCKLOGIN = 69;

    private static final int LAYOUT_LAYOUTWEEKITEM = 70;

    /**
     * The only layout that the array form of getDataBinder also handles; both paths build
     * LoadableSwitchCompatBinding from an array of root views.
     */
    private static final int LAYOUT_LOADABLESWITCHCOMPAT = 71;

    private static final int LAYOUT_LOADINGFOOTERITEM = 72;

    private static final int LAYOUT_NOTIFICATIONITEM = 73;

    private static final int LAYOUT_PFBNORMALITEM = 74;

    private static final int LAYOUT_SELFREGAVATARCAMERALAYOUT = 75;

    private static final int LAYOUT_SIMPLENOTIFYLAYOUT = 76;

    private static final int LAYOUT_V5CHATMSGNOTIFYLAYOUT = 77;

    /**
     * 78 is the highest local id; it equals the number of layouts and the initial capacity given
     * to layoutIds and to InnerLayoutIdLookup. With (78 - 1) / 50 = 1, every id still lands in one
     * of the two range methods.
     */
    private static final int LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT = 78;

    /**
     * Keyed by a layout ID, valued by the local id from the constants above. A key that was never
     * put reads back as 0, which getDataBinder uses to mean not handled here. The initial capacity
     * of 78 matches the 78 puts below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(78);

    static {
        // Each put pairs one layout with its local id. Adding a layout needs a new constant, a put
        // here, a case in the range method its id falls in, and a tag entry in
        // InnerLayoutIdLookup; leaving out the put makes getDataBinder return null for that layout
        // even if its case exists.
        layoutIds.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
        layoutIds.put(R.layout.activity_account_deletion, LAYOUT_ACTIVITYACCOUNTDELETION);
        layoutIds.put(R.layout.activity_account_deletion_result, LAYOUT_ACTIVITYACCOUNTDELETIONRESULT);
        layoutIds.put(R.layout.activity_assign_order, LAYOUT_ACTIVITYASSIGNORDER);
        layoutIds.put(R.layout.activity_auto_accept_order, LAYOUT_ACTIVITYAUTOACCEPTORDER);
        layoutIds.put(R.layout.activity_benefit_detail, LAYOUT_ACTIVITYBENEFITDETAIL);
        layoutIds.put(R.layout.activity_benefit_home, LAYOUT_ACTIVITYBENEFITHOME);
        layoutIds.put(R.layout.activity_benefit_orders, LAYOUT_ACTIVITYBENEFITORDERS);
        layoutIds.put(R.layout.activity_benefit_saved, LAYOUT_ACTIVITYBENEFITSAVED);
        layoutIds.put(R.layout.activity_benefit_use, LAYOUT_ACTIVITYBENEFITUSE);
        layoutIds.put(R.layout.activity_camera_layout, LAYOUT_ACTIVITYCAMERALAYOUT);
        layoutIds.put(R.layout.activity_consent_acquire, LAYOUT_ACTIVITYCONSENTACQUIRE);
        layoutIds.put(R.layout.activity_consent_settings, LAYOUT_ACTIVITYCONSENTSETTINGS);
        layoutIds.put(R.layout.activity_contract_signature, LAYOUT_ACTIVITYCONTRACTSIGNATURE);
        layoutIds.put(R.layout.activity_download_single, LAYOUT_ACTIVITYDOWNLOADSINGLE);
        layoutIds.put(R.layout.activity_hub_slot_summary, LAYOUT_ACTIVITYHUBSLOTSUMMARY);
        layoutIds.put(R.layout.activity_id_camera_layout, LAYOUT_ACTIVITYIDCAMERALAYOUT);
        layoutIds.put(R.layout.activity_income_summary, LAYOUT_ACTIVITYINCOMESUMMARY);
        layoutIds.put(R.layout.activity_language, LAYOUT_ACTIVITYLANGUAGE);
        layoutIds.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        layoutIds.put(R.layout.activity_navigation_settings, LAYOUT_ACTIVITYNAVIGATIONSETTINGS);
        layoutIds.put(R.layout.activity_notification, LAYOUT_ACTIVITYNOTIFICATION);
        layoutIds.put(R.layout.activity_notification_settings, LAYOUT_ACTIVITYNOTIFICATIONSETTINGS);
        layoutIds.put(R.layout.activity_order_complete, LAYOUT_ACTIVITYORDERCOMPLETE);
        layoutIds.put(R.layout.activity_order_stack_cancel, LAYOUT_ACTIVITYORDERSTACKCANCEL);
        layoutIds.put(R.layout.activity_pfb_search, LAYOUT_ACTIVITYPFBSEARCH);
        layoutIds.put(R.layout.activity_profile_camera_layout, LAYOUT_ACTIVITYPROFILECAMERALAYOUT);
        layoutIds.put(R.layout.activity_qr_scan, LAYOUT_ACTIVITYQRSCAN);
        layoutIds.put(R.layout.activity_self_reg_normal_camera_layout, LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT);
        layoutIds.put(R.layout.activity_selfie_camera_layout, LAYOUT_ACTIVITYSELFIECAMERALAYOUT);
        layoutIds.put(R.layout.activity_selfie_tip_camera_layout, LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT);
        layoutIds.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        layoutIds.put(R.layout.activity_slc, LAYOUT_ACTIVITYSLC);
        layoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        layoutIds.put(R.layout.activity_system_settings, LAYOUT_ACTIVITYSYSTEMSETTINGS);
        layoutIds.put(R.layout.activity_test_login_scope, LAYOUT_ACTIVITYTESTLOGINSCOPE);
        layoutIds.put(R.layout.activity_test_spx_chat, LAYOUT_ACTIVITYTESTSPXCHAT);
        layoutIds.put(R.layout.activity_test_wheel_date_picker, LAYOUT_ACTIVITYTESTWHEELDATEPICKER);
        layoutIds.put(R.layout.activity_tracking, LAYOUT_ACTIVITYTRACKING);
        layoutIds.put(R.layout.activity_unreponsive_pickups, LAYOUT_ACTIVITYUNREPONSIVEPICKUPS);
        layoutIds.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
        // Spelled activty to match the layout as it stands; a corrected spelling here alone would
        // no longer match the tag checked in binderForRangeZero.
        layoutIds.put(R.layout.activty_chat, LAYOUT_ACTIVTYCHAT);
        layoutIds.put(R.layout.base_title_bar, LAYOUT_BASETITLEBAR);
        layoutIds.put(R.layout.chat_msg_notify_layout, LAYOUT_CHATMSGNOTIFYLAYOUT);
        layoutIds.put(R.layout.dialog_income_summary_fee_detail, LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL);
        // The layout name and constant name differ in length but both refer to the same layout;
        // the value 46 is what binderForRangeZero switches on.
        layoutIds.put(R.layout.dialog_shopee_food_kjn_tos_consent, LAYOUT_DIALOGFOODTOSCONSENT);
        layoutIds.put(R.layout.dialog_shopee_tos_consent, LAYOUT_DIALOGTOSCONSENT);
        layoutIds.put(R.layout.dialog_taxpayer_consent, LAYOUT_DIALOGTAXPAYERCONSENT);
        layoutIds.put(R.layout.drawer_content, LAYOUT_DRAWERCONTENT);
        layoutIds.put(R.layout.face_recognition_config_dialog_layout, LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT);
        layoutIds.put(R.layout.fragment_consent_web, LAYOUT_FRAGMENTCONSENTWEB);
        layoutIds.put(R.layout.fragment_data_sharing, LAYOUT_FRAGMENTDATASHARING);
        layoutIds.put(R.layout.fragment_location_requirement, LAYOUT_FRAGMENTLOCATIONREQUIREMENT);
        layoutIds.put(R.layout.item_benefit_category, LAYOUT_ITEMBENEFITCATEGORY);
        layoutIds.put(R.layout.item_benefit_home_header, LAYOUT_ITEMBENEFITHOMEHEADER);
        layoutIds.put(R.layout.item_benefit_home_view, LAYOUT_ITEMBENEFITHOMEVIEW);
        layoutIds.put(R.layout.item_benefit_order_common, LAYOUT_ITEMBENEFITORDERCOMMON);
        layoutIds.put(R.layout.item_benefit_order_status, LAYOUT_ITEMBENEFITORDERSTATUS);
        layoutIds.put(R.layout.item_benefit_saved, LAYOUT_ITEMBENEFITSAVED);
        layoutIds.put(R.layout.layout_day_item, LAYOUT_LAYOUTDAYITEM);
        layoutIds.put(R.layout.layout_debug_activity, LAYOUT_LAYOUTDEBUGACTIVITY);
        layoutIds.put(R.layout.layout_debug_location, LAYOUT_LAYOUTDEBUGLOCATION);
        layoutIds.put(R.layout.layout_debug_location_list_item, LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM);
        layoutIds.put(R.layout.layout_drawer_item, LAYOUT_LAYOUTDRAWERITEM);
        layoutIds.put(R.layout.layout_income_daily_detail, LAYOUT_LAYOUTINCOMEDAILYDETAIL);
        layoutIds.put(R.layout.layout_income_summary_tag, LAYOUT_LAYOUTINCOMESUMMARYTAG);
        layoutIds.put(R.layout.layout_income_weekly_detail, LAYOUT_LAYOUTINCOMEWEEKLYDETAIL);
        layoutIds.put(R.layout.layout_mock_gps, LAYOUT_LAYOUTMOCKGPS);
        layoutIds.put(R.layout.layout_mock_login, LAYOUT_LAYOUTMOCKLOGIN);
        layoutIds.put(R.layout.layout_week_item, LAYOUT_LAYOUTWEEKITEM);
        layoutIds.put(R.layout.loadable_switch_compat, LAYOUT_LOADABLESWITCHCOMPAT);
        layoutIds.put(R.layout.loading_footer_item, LAYOUT_LOADINGFOOTERITEM);
        layoutIds.put(R.layout.notification_item, LAYOUT_NOTIFICATIONITEM);
        layoutIds.put(R.layout.pfb_normal_item, LAYOUT_PFBNORMALITEM);
        layoutIds.put(R.layout.self_reg_avatar_camera_layout, LAYOUT_SELFREGAVATARCAMERALAYOUT);
        layoutIds.put(R.layout.simple_notify_layout, LAYOUT_SIMPLENOTIFYLAYOUT);
        layoutIds.put(R.layout.v5_chat_msg_notify_layout, LAYOUT_V5CHATMSGNOTIFYLAYOUT);
        // Last of the 78 entries; the order of puts has no effect on lookups, since SparseIntArray
        // keeps its keys sorted internally.
        layoutIds.put(R.layout.workmanager_config_dialog_layout, LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT);
    }

    /**
     * Builds the binding for local ids 1 through 50. Each case compares the tag with the string
     * layout/<layout name>_0; a match constructs the binding over the given root view, and any
     * other tag throws IllegalArgumentException with the received value in the message.
     * getDataBinder only sends ids 1–50 here, and every one of them has a case, so the closing
     * return null is reached only by a direct call with another id.
     */
    public final ViewDataBinding binderForRangeZero(DataBindingComponent component, android.view.View view,
            int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            case  LAYOUT_ACTIVITYABOUT: {
                // The comparison is called on the string constant, so a tag of another type, such
                // as a view holder object set on the same view, simply fails the match instead of
                // throwing a ClassCastException, and then the case throws IllegalArgumentException
                // below.
                if ("layout/activity_about_0".equals(tag)) {
                    // The binding class names do not follow the layout names, here about maps to
                    // AboutBinding, so this switch is the only place that ties a layout to its
                    // binding class; renaming a class means changing the matching case.
                    return new AboutBinding(component, view);
                }
                // The tag is joined into the message through its toString, so a tag from a
                // different layout, for example layout/activity_login_0, shows up by name and
                // points at the view that was inflated from the wrong file.
                throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYACCOUNTDELETION: {
                if ("layout/activity_account_deletion_0".equals(tag)) {
                    return new DeleteAccountBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_account_deletion is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYACCOUNTDELETIONRESULT: {
                if ("layout/activity_account_deletion_result_0".equals(tag)) {
                    return new ActivityAccountDeletionResultBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_account_deletion_result is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYASSIGNORDER: {
                if ("layout/activity_assign_order_0".equals(tag)) {
                    // activity_assign_order is bound by DeliveryOrderDetailBindingImpl, another
                    // case where only this switch links layout and class.
                    return new DeliveryOrderDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_assign_order is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYAUTOACCEPTORDER: {
                if ("layout/activity_auto_accept_order_0".equals(tag)) {
                    return new AutoAcceptOrderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_auto_accept_order is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITDETAIL: {
                if ("layout/activity_benefit_detail_0".equals(tag)) {
                    return new BenefitDetailBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_detail is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITHOME: {
                if ("layout/activity_benefit_home_0".equals(tag)) {
                    return new ActivityBenefitHomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_home is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITORDERS: {
                if ("layout/activity_benefit_orders_0".equals(tag)) {
                    return new ActivityBenefitOrdersBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_orders is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITSAVED: {
                if ("layout/activity_benefit_saved_0".equals(tag)) {
                    return new BenefitSavedActivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_saved is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYBENEFITUSE: {
                if ("layout/activity_benefit_use_0".equals(tag)) {
                    return new BenefitUseActivityBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_benefit_use is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCAMERALAYOUT: {
                if ("layout/activity_camera_layout_0".equals(tag)) {
                    return new CameraActivityBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONSENTACQUIRE: {
                if ("layout/activity_consent_acquire_0".equals(tag)) {
                    // activity_consent_acquire yields a FrameLayoutBinding; callers that cast the
                    // result must cast to this class, not to one named after the layout.
                    return new FrameLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_consent_acquire is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONSENTSETTINGS: {
                if ("layout/activity_consent_settings_0".equals(tag)) {
                    return new ActivityConsentSettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_consent_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYCONTRACTSIGNATURE: {
                if ("layout/activity_contract_signature_0".equals(tag)) {
                    return new ActivityContractSignatureBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_contract_signature is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYDOWNLOADSINGLE: {
                if ("layout/activity_download_single_0".equals(tag)) {
                    return new DownloadTaskBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_download_single is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYHUBSLOTSUMMARY: {
                if ("layout/activity_hub_slot_summary_0".equals(tag)) {
                    return new ActivityHubSlotSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_hub_slot_summary is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYIDCAMERALAYOUT: {
                if ("layout/activity_id_camera_layout_0".equals(tag)) {
                    return new ActivityIdCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_id_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYINCOMESUMMARY: {
                if ("layout/activity_income_summary_0".equals(tag)) {
                    return new ActivityIncomeSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_income_summary is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYLANGUAGE: {
                if ("layout/activity_language_0".equals(tag)) {
                    return new LanguageSettingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_language is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYLOGIN: {
                if ("layout/activity_login_0".equals(tag)) {
                    return new ActivityLoginBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNAVIGATIONSETTINGS: {
                if ("layout/activity_navigation_settings_0".equals(tag)) {
                    return new ActivityNavigationSettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_navigation_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNOTIFICATION: {
                if ("layout/activity_notification_0".equals(tag)) {
                    return new ActivityNotificationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYNOTIFICATIONSETTINGS: {
                if ("layout/activity_notification_settings_0".equals(tag)) {
                    return new NotificationSettingsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_notification_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYORDERCOMPLETE: {
                if ("layout/activity_order_complete_0".equals(tag)) {
                    return new OrderEarningsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_order_complete is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYORDERSTACKCANCEL: {
                if ("layout/activity_order_stack_cancel_0".equals(tag)) {
                    return new OrderAmountBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_order_stack_cancel is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYPFBSEARCH: {
                if ("layout/activity_pfb_search_0".equals(tag)) {
                    return new PfbSearchBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pfb_search is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYPROFILECAMERALAYOUT: {
                if ("layout/activity_profile_camera_layout_0".equals(tag)) {
                    return new ActivityProfileCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_profile_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYQRSCAN: {
                if ("layout/activity_qr_scan_0".equals(tag)) {
                    return new CameraImportBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qr_scan is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT: {
                if ("layout/activity_self_reg_normal_camera_layout_0".equals(tag)) {
                    return new ActivitySelfRegNormalCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_self_reg_normal_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSELFIECAMERALAYOUT: {
                if ("layout/activity_selfie_camera_layout_0".equals(tag)) {
                    return new CameraActivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_selfie_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT: {
                if ("layout/activity_selfie_tip_camera_layout_0".equals(tag)) {
                    return new ActivitySelfieTipCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_selfie_tip_camera_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSETTING: {
                if ("layout/activity_setting_0".equals(tag)) {
                    return new ActivitySettingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSLC: {
                if ("layout/activity_slc_0".equals(tag)) {
                    return new ActivitySlcBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_slc is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSPLASH: {
                if ("layout/activity_splash_0".equals(tag)) {
                    // activity_splash yields LoadingImageBinding; the tag still has to be
                    // layout/activity_splash_0, the class name has no part in the check.
                    return new LoadingImageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSYSTEMSETTINGS: {
                if ("layout/activity_system_settings_0".equals(tag)) {
                    return new SystemSettingsBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_system_settings is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTESTLOGINSCOPE: {
                if ("layout/activity_test_login_scope_0".equals(tag)) {
                    // The test login scope layout yields ToggleItemBinding, so a view inflated
                    // from it must carry the activity_test_login_scope tag or this case throws.
                    return new ToggleItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_test_login_scope is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTESTSPXCHAT: {
                if ("layout/activity_test_spx_chat_0".equals(tag)) {
                    return new ChatTestActivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_test_spx_chat is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTESTWHEELDATEPICKER: {
                if ("layout/activity_test_wheel_date_picker_0".equals(tag)) {
                    return new WheelDatePickerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_test_wheel_date_picker is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYTRACKING: {
                if ("layout/activity_tracking_0".equals(tag)) {
                    return new ActivityTrackingBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_tracking is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYUNREPONSIVEPICKUPS: {
                if ("layout/activity_unreponsive_pickups_0".equals(tag)) {
                    return new ActivityUnreponsivePickupsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_unreponsive_pickups is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYUSERINFO: {
                if ("layout/activity_user_info_0".equals(tag)) {
                    return new ProfileDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVTYCHAT: {
                if ("layout/activty_chat_0".equals(tag)) {
                    return new ChatFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activty_chat is invalid. Received: " + tag);
            }
            case  LAYOUT_BASETITLEBAR: {
                if ("layout/base_title_bar_0".equals(tag)) {
                    return new ToolbarLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for base_title_bar is invalid. Received: " + tag);
            }
            case  LAYOUT_CHATMSGNOTIFYLAYOUT: {
                if ("layout/chat_msg_notify_layout_0".equals(tag)) {
                    return new ChatNotifyBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for chat_msg_notify_layout is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL: {
                if ("layout/dialog_income_summary_fee_detail_0".equals(tag)) {
                    // dialog_income_summary_fee_detail yields DialogBindingImpl; like the other
                    // cases it is built only after the tag matches exactly.
                    return new DialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_income_summary_fee_detail is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGFOODTOSCONSENT: {
                // The tag string carries the full layout name, not the shorter constant name; both
                // must match the layout exactly or this case throws.
                if ("layout/dialog_shopee_food_kjn_tos_consent_0".equals(tag)) {
                    return new DialogFoodTosConsentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_shopee_food_kjn_tos_consent is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGTOSCONSENT: {
                if ("layout/dialog_shopee_tos_consent_0".equals(tag)) {
                    return new DialogTosConsentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_shopee_tos_consent is invalid. Received: " + tag);
            }
            case  LAYOUT_DIALOGTAXPAYERCONSENT: {
                if ("layout/dialog_taxpayer_consent_0".equals(tag)) {
                    return new TaxpayerGuidanceDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_taxpayer_consent is invalid. Received: " + tag);
            }
            case  LAYOUT_DRAWERCONTENT: {
                if ("layout/drawer_content_0".equals(tag)) {
                    return new DriverProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for drawer_content is invalid. Received: " + tag);
            }
            case  LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT: {
                if ("layout/face_recognition_config_dialog_layout_0".equals(tag)) {
                    // Id 50, the last case in this method; the next layout, fragment_consent_web
                    // with id 51, is handled in binderForRangeOne.
                    return new InputDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for face_recognition_config_dialog_layout is invalid. Received: " + tag);
            }
        }
        // Reached only for ids that have no case here, which getDataBinder never passes; a null
        // result means this mapper made no binding.
        return null;
    }

    /**
     * Builds the binding for local ids 51 through 78 with the same rule as binderForRangeZero: an
     * exact tag match constructs the binding, any other tag throws IllegalArgumentException naming
     * the layout and the received tag. Every id from 51 to 78 has a case, so the closing null is
     * reached only by a direct call with an id outside that range.
     */
    public final ViewDataBinding binderForRangeOne(DataBindingComponent component, android.view.View view,
            int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            case LAYOUT_FRAGMENTCONSENTWEB: {
                if ("layout/fragment_consent_web_0".equals(tag)) {
                    return new FragmentConsentWebBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_consent_web is invalid. Received: " + tag);
            }
            case LAYOUT_FRAGMENTDATASHARING: {
                if ("layout/fragment_data_sharing_0".equals(tag)) {
                    // fragment_data_sharing yields ConsentBinding, and
                    // fragment_location_requirement below yields PermissionDialogBinding; the
                    // switch is the only mapping from these layouts to their classes.
                    return new ConsentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_data_sharing is invalid. Received: " + tag);
            }
            case LAYOUT_FRAGMENTLOCATIONREQUIREMENT: {
                if ("layout/fragment_location_requirement_0".equals(tag)) {
                    return new PermissionDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_location_requirement is invalid. Received: " + tag);
            }
            case LAYOUT_ITEMBENEFITCATEGORY: {
                if ("layout/item_benefit_category_0".equals(tag)) {
                    return new ItemBenefitCategoryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_category is invalid. Received: " + tag);
            }
            case LAYOUT_ITEMBENEFITHOMEHEADER: {
                if ("layout/item_benefit_home_header_0".equals(tag)) {
                    return new ItemBenefitHomeHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_home_header is invalid. Received: " + tag);
            }
            case LAYOUT_ITEMBENEFITHOMEVIEW: {
                if ("layout/item_benefit_home_view_0".equals(tag)) {
                    return new RoundImageItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_home_view is invalid. Received: " + tag);
            }
            case LAYOUT_ITEMBENEFITORDERCOMMON: {
                if ("layout/item_benefit_order_common_0".equals(tag)) {
                    return new ItemBenefitOrderCommonBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_order_common is invalid. Received: " + tag);
            }
            case LAYOUT_ITEMBENEFITORDERSTATUS: {
                if ("layout/item_benefit_order_status_0".equals(tag)) {
                    return new ItemBenefitOrderStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_order_status is invalid. Received: " + tag);
            }
            case LAYOUT_ITEMBENEFITSAVED: {
                if ("layout/item_benefit_saved_0".equals(tag)) {
                    // item_benefit_saved yields SwipeMenuItemBinding; the tag check is on the
                    // layout name alone.
                    return new SwipeMenuItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_benefit_saved is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTDAYITEM: {
                if ("layout/layout_day_item_0".equals(tag)) {
                    return new LayoutDayItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_day_item is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTDEBUGACTIVITY: {
                if ("layout/layout_debug_activity_0".equals(tag)) {
                    return new DriverDebugActivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_debug_activity is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTDEBUGLOCATION: {
                if ("layout/layout_debug_location_0".equals(tag)) {
                    return new LayoutDebugLocationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_debug_location is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM: {
                if ("layout/layout_debug_location_list_item_0".equals(tag)) {
                    return new LayoutDebugLocationListItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_debug_location_list_item is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTDRAWERITEM: {
                if ("layout/layout_drawer_item_0".equals(tag)) {
                    return new DrawerItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_drawer_item is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTINCOMEDAILYDETAIL: {
                if ("layout/layout_income_daily_detail_0".equals(tag)) {
                    return new LayoutIncomeDailyDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_income_daily_detail is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTINCOMESUMMARYTAG: {
                if ("layout/layout_income_summary_tag_0".equals(tag)) {
                    return new LayoutIncomeSummaryTagBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_income_summary_tag is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTINCOMEWEEKLYDETAIL: {
                if ("layout/layout_income_weekly_detail_0".equals(tag)) {
                    // layout_income_weekly_detail yields IncomeSummaryBinding, while
                    // layout_income_daily_detail above has a class named after its own layout; the
                    // two are not interchangeable.
                    return new IncomeSummaryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_income_weekly_detail is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTMOCKGPS: {
                if ("layout/layout_mock_gps_0".equals(tag)) {
                    return new MockGpsBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_mock_gps is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTMOCKLOGIN: {
                if ("layout/layout_mock_login_0".equals(tag)) {
                    return new LayoutMockLoginBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_mock_login is invalid. Received: " + tag);
            }
            case LAYOUT_LAYOUTWEEKITEM: {
                if ("layout/layout_week_item_0".equals(tag)) {
                    return new LayoutWeekItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_week_item is invalid. Received: " + tag);
            }
            case LAYOUT_LOADABLESWITCHCOMPAT: {
                if ("layout/loadable_switch_compat_0".equals(tag)) {
                    // LoadableSwitchCompatBinding takes an array of root views, so the single view
                    // is wrapped in a one-element array; this is the same constructor the array
                    // form of getDataBinder uses with all the views it receives.
                    return new LoadableSwitchCompatBinding(component, new android.view.View[]{view});
                }
                throw new IllegalArgumentException("The tag for loadable_switch_compat is invalid. Received: " + tag);
            }
            case LAYOUT_LOADINGFOOTERITEM: {
                if ("layout/loading_footer_item_0".equals(tag)) {
                    // loading_footer_item yields NotificationStatusBinding, so a footer row built
                    // from this layout is bound by that class.
                    return new NotificationStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for loading_footer_item is invalid. Received: " + tag);
            }
            case LAYOUT_NOTIFICATIONITEM: {
                if ("layout/notification_item_0".equals(tag)) {
                    return new NotificationItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for notification_item is invalid. Received: " + tag);
            }
            case LAYOUT_PFBNORMALITEM: {
                if ("layout/pfb_normal_item_0".equals(tag)) {
                    return new PfbNormalItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for pfb_normal_item is invalid. Received: " + tag);
            }
            case LAYOUT_SELFREGAVATARCAMERALAYOUT: {
                if ("layout/self_reg_avatar_camera_layout_0".equals(tag)) {
                    return new SelfRegAvatarCameraLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for self_reg_avatar_camera_layout is invalid. Received: " + tag);
            }
            case LAYOUT_SIMPLENOTIFYLAYOUT: {
                if ("layout/simple_notify_layout_0".equals(tag)) {
                    return new SimpleNotifyLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for simple_notify_layout is invalid. Received: " + tag);
            }
            case LAYOUT_V5CHATMSGNOTIFYLAYOUT: {
                if ("layout/v5_chat_msg_notify_layout_0".equals(tag)) {
                    return new ChatNotifyItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for v5_chat_msg_notify_layout is invalid. Received: " + tag);
            }
            case LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT: {
                if ("layout/workmanager_config_dialog_layout_0".equals(tag)) {
                    // Id 78, the highest local id and the last case of this method.
                    return new WorkManagerSettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for workmanager_config_dialog_layout is invalid. Received: " + tag);
            }
        }
        // Reached only for ids with no case here; getDataBinder sends only ids 51–78, all of which
        // are covered above.
        return null;
    }

    /**
     * Returns a new list holding six new mapper instances on each call, the androidx base adapters
     * mapper first and then five others from library modules, in a fixed order. The initial
     * capacity of 6 matches the six adds, so the list does not grow. Nothing from these mappers is
     * cached here.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.dalveren.android.networkstatus.service.DataBinderMapperImpl());
        result.add(new com.dalveren.android.player.videoplayer.DataBinderMapperImpl());
        result.add(new com.dalveren.foody.camera.camerax.DataBinderMapperImpl());
        result.add(new com.dalveren.foody.voip.DataBinderMapperImpl());
        result.add(new com.dalveren.sz.sdkversions.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves a binding for one root view. Example: for activity_login, layoutIds gives 20, the
     * tag is read, (20 - 1) / 50 = 0 selects binderForRangeZero, and the tag
     * layout/activity_login_0 yields ActivityLoginBinding. For layout_mock_gps the id is 68 and
     * (68 - 1) / 50 = 1 selects binderForRangeOne. A layout ID this mapper does not know returns
     * null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View view,
            int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, and 0 is never used as a local id, so
        // unknown layouts skip the block and fall to the null at the end.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so a view without a tag for an
            // unknown layout still yields null rather than an exception.
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root view has no tag at all cannot be checked, so this
                // throws before any range method runs; a non-null tag that does not match throws
                // IllegalArgumentException inside the range method instead.
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are split into groups of 50 per lookup method.
            int methodIndex = (localizedLayoutId - 1) / 50;
            // With local ids 1 to 78, methodIndex is only ever 0 or 1; a future id above 100 would
            // give 2 and fall through to null unless a third branch is added.
            if (methodIndex == 0) {
                return binderForRangeZero(component, view, localizedLayoutId, tag);
            }
            if (methodIndex == 1) {
                return binderForRangeOne(component, view, localizedLayoutId, tag);
            }
        }
        // Null tells the caller that this mapper has no binding for the layout ID.
        return null;
    }

    /**
     * Resolves a binding built over several root views. A null or empty array returns null before
     * any lookup, and the tag is read from the first view only.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View[] views,
            int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is checked; the other views in the array are passed to the binding
            // without any tag check here.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // loadable_switch_compat is the only layout handled here; any other known layout, even
            // with a correct tag, falls through to null, so its multi-view form is not supported
            // by this mapper.
            switch(localizedLayoutId) {
                case  LAYOUT_LOADABLESWITCHCOMPAT: {
                    if ("layout/loadable_switch_compat_0".equals(tag)) {
                        // The whole array is passed, not just the first view, so the binding can
                        // reach every root.
                        return new LoadableSwitchCompatBinding(component, views);
                    }
                    throw new IllegalArgumentException("The tag for loadable_switch_compat is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Turns a tag string back into a layout ID. A null tag returns 0 and a tag not in the table
     * also returns 0, so 0 means not found. Example: layout/pfb_normal_item_0 returns the
     * pfb_normal_item layout ID, the same key that layoutIds maps to local id 74.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The map holds Integer values, so a missing key comes back as null and must be checked
        // before unboxing; unboxing null directly would throw a NullPointerException.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Looks up the property name for a numeric id. Ids 0 through 37 are in the table; any other
     * id, negative or 38 and above, gets null, since SparseArray.get returns null for a missing
     * key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Fixed table from numeric ids to property names, read only by convertBrIdToString. The keys
     * run from 0 to 37 with no gaps, and the capacity of 38 matches that count.
     */
    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(38);

        static {
            // Id 0 maps to _all, which is kept apart from the named properties that start at id 1.
            sKeys.put(0, "_all");
            sKeys.put(1, "activity");
            sKeys.put(2, "addressType");
            sKeys.put(3, "afterTextChanged");
            sKeys.put(4, "categoryText");
            sKeys.put(5, "chatMsgData");
            sKeys.put(6, "clickHandler");
            sKeys.put(7, "clickListener");
            sKeys.put(8, "content");
            sKeys.put(9, "data");
            sKeys.put(10, "dataBinding");
            sKeys.put(11, "dividerVisibility");
            sKeys.put(12, "entity");
            sKeys.put(13, "gpsModel");
            sKeys.put(14, "handler");
            sKeys.put(15, "info");
            sKeys.put(16, "item");
            sKeys.put(17, "location");
            sKeys.put(18, "mActivity");
            sKeys.put(19, "mViewModel");
            sKeys.put(20, "mockLoginModel");
            sKeys.put(21, "navigationButtonOnClickListener");
            sKeys.put(22, "onBackImageIconClickListener");
            sKeys.put(23, "order");
            sKeys.put(24, "orderStatusText");
            sKeys.put(25, "rightButtonClickListener");
            sKeys.put(26, "rightButtonVisibility");
            sKeys.put(27, "rightIconClickListener");
            sKeys.put(28, "rightIconVisibility");
            sKeys.put(29, "selected");
            sKeys.put(30, "state");
            sKeys.put(31, "style");
            sKeys.put(32, "switchCompat");
            sKeys.put(33, "unread");
            // viewModel, viewModule, viewmodel and vm are four different entries; the lookup is by
            // id and the names are compared nowhere here, so each keeps its own id.
            sKeys.put(34, "viewModel");
            sKeys.put(35, "viewModule");
            sKeys.put(36, "viewmodel");
            sKeys.put(37, "vm");
        }
    }

    /**
     * Fixed table from tag strings to layout IDs, read only by getLayoutId. Its keys are the same
     * strings the range methods compare against, and its values are the same layout IDs used as
     * keys in layoutIds, so a layout added to one table must be added to the others.
     */
    public static class InnerLayoutIdLookup {
        /**
         * An initial capacity of 78 gives a HashMap table of 128 slots with a resize threshold of
         * 96 at the default load factor, so the 78 puts below fit without rehashing.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(78);

        static {
            // Every key has the form layout/<layout name>_0, the exact tag that the matching case
            // in binderForRangeZero or binderForRangeOne accepts.
            sKeys.put("layout/activity_about_0", com.dalveren.foody.driver.my.R.layout.activity_about);
            sKeys.put("layout/activity_account_deletion_0", com.dalveren.foody.driver.my.R.layout.activity_account_deletion);
            sKeys.put("layout/activity_account_deletion_result_0", com.dalveren.foody.driver.my.R.layout.activity_account_deletion_result);
            sKeys.put("layout/activity_assign_order_0", com.dalveren.foody.driver.my.R.layout.activity_assign_order);
            sKeys.put("layout/activity_auto_accept_order_0", com.dalveren.foody.driver.my.R.layout.activity_auto_accept_order);
            sKeys.put("layout/activity_benefit_detail_0", com.dalveren.foody.driver.my.R.layout.activity_benefit_detail);
            sKeys.put("layout/activity_benefit_home_0", com.dalveren.foody.driver.my.R.layout.activity_benefit_home);
            sKeys.put("layout/activity_benefit_orders_0", com.dalveren.foody.driver.my.R.layout.activity_benefit_orders);
            sKeys.put("layout/activity_benefit_saved_0", com.dalveren.foody.driver.my.R.layout.activity_benefit_saved);
            sKeys.put("layout/activity_benefit_use_0", com.dalveren.foody.driver.my.R.layout.activity_benefit_use);
            sKeys.put("layout/activity_camera_layout_0", com.dalveren.foody.driver.my.R.layout.activity_camera_layout);
            sKeys.put("layout/activity_consent_acquire_0", com.dalveren.foody.driver.my.R.layout.activity_consent_acquire);
            sKeys.put("layout/activity_consent_settings_0", com.dalveren.foody.driver.my.R.layout.activity_consent_settings);
            sKeys.put("layout/activity_contract_signature_0", com.dalveren.foody.driver.my.R.layout.activity_contract_signature);
            sKeys.put("layout/activity_download_single_0", com.dalveren.foody.driver.my.R.layout.activity_download_single);
            sKeys.put("layout/activity_hub_slot_summary_0", com.dalveren.foody.driver.my.R.layout.activity_hub_slot_summary);
            sKeys.put("layout/activity_id_camera_layout_0", com.dalveren.foody.driver.my.R.layout.activity_id_camera_layout);
            sKeys.put("layout/activity_income_summary_0", com.dalveren.foody.driver.my.R.layout.activity_income_summary);
            sKeys.put("layout/activity_language_0", com.dalveren.foody.driver.my.R.layout.activity_language);
            sKeys.put("layout/activity_login_0", com.dalveren.foody.driver.my.R.layout.activity_login);
            sKeys.put("layout/activity_navigation_settings_0", com.dalveren.foody.driver.my.R.layout.activity_navigation_settings);
            sKeys.put("layout/activity_notification_0", com.dalveren.foody.driver.my.R.layout.activity_notification);
            sKeys.put("layout/activity_notification_settings_0", com.dalveren.foody.driver.my.R.layout.activity_notification_settings);
            sKeys.put("layout/activity_order_complete_0", com.dalveren.foody.driver.my.R.layout.activity_order_complete);
            sKeys.put("layout/activity_order_stack_cancel_0", com.dalveren.foody.driver.my.R.layout.activity_order_stack_cancel);
            sKeys.put("layout/activity_pfb_search_0", com.dalveren.foody.driver.my.R.layout.activity_pfb_search);
            sKeys.put("layout/activity_profile_camera_layout_0", com.dalveren.foody.driver.my.R.layout.activity_profile_camera_layout);
            sKeys.put("layout/activity_qr_scan_0", com.dalveren.foody.driver.my.R.layout.activity_qr_scan);
            sKeys.put("layout/activity_self_reg_normal_camera_layout_0", com.dalveren.foody.driver.my.R.layout.activity_self_reg_normal_camera_layout);
            sKeys.put("layout/activity_selfie_camera_layout_0", com.dalveren.foody.driver.my.R.layout.activity_selfie_camera_layout);
            sKeys.put("layout/activity_selfie_tip_camera_layout_0", com.dalveren.foody.driver.my.R.layout.activity_selfie_tip_camera_layout);
            sKeys.put("layout/activity_setting_0", com.dalveren.foody.driver.my.R.layout.activity_setting);
            sKeys.put("layout/activity_slc_0", com.dalveren.foody.driver.my.R.layout.activity_slc);
            sKeys.put("layout/activity_splash_0", com.dalveren.foody.driver.my.R.layout.activity_splash);
            sKeys.put("layout/activity_system_settings_0", com.dalveren.foody.driver.my.R.layout.activity_system_settings);
            sKeys.put("layout/activity_test_login_scope_0", com.dalveren.foody.driver.my.R.layout.activity_test_login_scope);
            sKeys.put("layout/activity_test_spx_chat_0", com.dalveren.foody.driver.my.R.layout.activity_test_spx_chat);
            sKeys.put("layout/activity_test_wheel_date_picker_0", com.dalveren.foody.driver.my.R.layout.activity_test_wheel_date_picker);
            sKeys.put("layout/activity_tracking_0", com.dalveren.foody.driver.my.R.layout.activity_tracking);
            sKeys.put("layout/activity_unreponsive_pickups_0", com.dalveren.foody.driver.my.R.layout.activity_unreponsive_pickups);
            sKeys.put("layout/activity_user_info_0", com.dalveren.foody.driver.my.R.layout.activity_user_info);
            // The key keeps the activty spelling of the layout name; getLayoutId returns 0 for any
            // other spelling.
            sKeys.put("layout/activty_chat_0", com.dalveren.foody.driver.my.R.layout.activty_chat);
            sKeys.put("layout/base_title_bar_0", com.dalveren.foody.driver.my.R.layout.base_title_bar);
            sKeys.put("layout/chat_msg_notify_layout_0", com.dalveren.foody.driver.my.R.layout.chat_msg_notify_layout);
            sKeys.put("layout/dialog_income_summary_fee_detail_0", com.dalveren.foody.driver.my.R.layout.dialog_income_summary_fee_detail);
            sKeys.put("layout/dialog_shopee_food_kjn_tos_consent_0", com.dalveren.foody.driver.my.R.layout.dialog_shopee_food_kjn_tos_consent);
            sKeys.put("layout/dialog_shopee_tos_consent_0", com.dalveren.foody.driver.my.R.layout.dialog_shopee_tos_consent);
            sKeys.put("layout/dialog_taxpayer_consent_0", com.dalveren.foody.driver.my.R.layout.dialog_taxpayer_consent);
            sKeys.put("layout/drawer_content_0", com.dalveren.foody.driver.my.R.layout.drawer_content);
            sKeys.put("layout/face_recognition_config_dialog_layout_0", com.dalveren.foody.driver.my.R.layout.face_recognition_config_dialog_layout);
            sKeys.put("layout/fragment_consent_web_0", com.dalveren.foody.driver.my.R.layout.fragment_consent_web);
            sKeys.put("layout/fragment_data_sharing_0", com.dalveren.foody.driver.my.R.layout.fragment_data_sharing);
            sKeys.put("layout/fragment_location_requirement_0", com.dalveren.foody.driver.my.R.layout.fragment_location_requirement);
            sKeys.put("layout/item_benefit_category_0", com.dalveren.foody.driver.my.R.layout.item_benefit_category);
            sKeys.put("layout/item_benefit_home_header_0", com.dalveren.foody.driver.my.R.layout.item_benefit_home_header);
            sKeys.put("layout/item_benefit_home_view_0", com.dalveren.foody.driver.my.R.layout.item_benefit_home_view);
            sKeys.put("layout/item_benefit_order_common_0", com.dalveren.foody.driver.my.R.layout.item_benefit_order_common);
            sKeys.put("layout/item_benefit_order_status_0", com.dalveren.foody.driver.my.R.layout.item_benefit_order_status);
            sKeys.put("layout/item_benefit_saved_0", com.dalveren.foody.driver.my.R.layout.item_benefit_saved);
            sKeys.put("layout/layout_day_item_0", com.dalveren.foody.driver.my.R.layout.layout_day_item);
            sKeys.put("layout/layout_debug_activity_0", com.dalveren.foody.driver.my.R.layout.layout_debug_activity);
            sKeys.put("layout/layout_debug_location_0", com.dalveren.foody.driver.my.R.layout.layout_debug_location);
            sKeys.put("layout/layout_debug_location_list_item_0", com.dalveren.foody.driver.my.R.layout.layout_debug_location_list_item);
            sKeys.put("layout/layout_drawer_item_0", com.dalveren.foody.driver.my.R.layout.layout_drawer_item);
            sKeys.put("layout/layout_income_daily_detail_0", com.dalveren.foody.driver.my.R.layout.layout_income_daily_detail);
            sKeys.put("layout/layout_income_summary_tag_0", com.dalveren.foody.driver.my.R.layout.layout_income_summary_tag);
            sKeys.put("layout/layout_income_weekly_detail_0", com.dalveren.foody.driver.my.R.layout.layout_income_weekly_detail);
            sKeys.put("layout/layout_mock_gps_0", com.dalveren.foody.driver.my.R.layout.layout_mock_gps);
            sKeys.put("layout/layout_mock_login_0", com.dalveren.foody.driver.my.R.layout.layout_mock_login);
            sKeys.put("layout/layout_week_item_0", com.dalveren.foody.driver.my.R.layout.layout_week_item);
            // loadable_switch_compat is listed like any other layout; its tag is also the one
            // checked by the array form of getDataBinder.
            sKeys.put("layout/loadable_switch_compat_0", com.dalveren.foody.driver.my.R.layout.loadable_switch_compat);
            sKeys.put("layout/loading_footer_item_0", com.dalveren.foody.driver.my.R.layout.loading_footer_item);
            sKeys.put("layout/notification_item_0", com.dalveren.foody.driver.my.R.layout.notification_item);
            sKeys.put("layout/pfb_normal_item_0", com.dalveren.foody.driver.my.R.layout.pfb_normal_item);
            sKeys.put("layout/self_reg_avatar_camera_layout_0", com.dalveren.foody.driver.my.R.layout.self_reg_avatar_camera_layout);
            sKeys.put("layout/simple_notify_layout_0", com.dalveren.foody.driver.my.R.layout.simple_notify_layout);
            sKeys.put("layout/v5_chat_msg_notify_layout_0", com.dalveren.foody.driver.my.R.layout.v5_chat_msg_notify_layout);
            // Last of the 78 entries; it pairs with id 78, the last case in binderForRangeOne.
            sKeys.put("layout/workmanager_config_dialog_layout_0", com.dalveren.foody.driver.my.R.layout.workmanager_config_dialog_layout);
        }
    }
}
