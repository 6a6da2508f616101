package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the class the data-binding compiler generates for an app: DataBindingUtil creates
 * it and asks it for every binding. It hands on to the app's own mapper
 * (com.dalveren.foody.driver.DataBinderMapperImpl, which adds the library modules' mappers through
 * collectDependencies). The mappers are named by package (MergedDataBinderMapper.addMapper(String)
 * adds ".DataBinderMapperImpl") so that this compiles while the app mapper is not yet in the build;
 * MergedDataBinderMapper loads each on the first lookup it misses, and
 * skips a mapper class it already has. Until the app mapper builds, its dependencies (the library
 * modules' mappers) are named here too, and {@link InBuildBindings} resolves the app's layouts to
 * the binding classes the app mapper names, for those of them that are in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dalveren.foody.driver");
        addMapper("androidx.databinding.library.baseAdapters");
        addMapper("com.dalveren.android.networkstatus.service");
        addMapper("com.dalveren.android.player.videoplayer");
        addMapper("com.dalveren.foody.camera.camerax");
        addMapper("com.dalveren.foody.voip");
        addMapper("com.dalveren.sz.sdkversions");
        addMapper(new InBuildBindings());
    }

    /**
     * The app mapper's layout table (layout name, binding class), read by class name: a layout
     * whose binding class is in the build gets it, built from its root view as the app mapper
     * builds it (after the same root-tag check); others get null. Once the app mapper builds it
     * answers first, and this one is not reached for its layouts.
     */
    static final class InBuildBindings extends DataBinderMapper {
        private static final String[][] LAYOUTS = {
        {"activity_about", "app.databinding.AboutBinding"},
        {"activity_account_deletion", "app.databinding.DeleteAccountBinding"},
        {"activity_account_deletion_result", "app.databinding.ActivityAccountDeletionResultBinding"},
        {"activity_assign_order", "app.databinding.DeliveryOrderDetailBindingImpl"},
        {"activity_auto_accept_order", "app.databinding.AutoAcceptOrderBinding"},
        {"activity_benefit_detail", "app.databinding.BenefitDetailBinding2"},
        {"activity_benefit_home", "app.databinding.ActivityBenefitHomeBinding"},
        {"activity_benefit_orders", "app.databinding.ActivityBenefitOrdersBinding"},
        {"activity_benefit_saved", "app.databinding.BenefitSavedActivityBinding"},
        {"activity_benefit_use", "app.databinding.BenefitUseActivityBinding2"},
        {"activity_camera_layout", "app.databinding.CameraActivityBinding2"},
        {"activity_consent_acquire", "app.databinding.FrameLayoutBinding"},
        {"activity_consent_settings", "app.databinding.ActivityConsentSettingsBinding"},
        {"activity_contract_signature", "app.databinding.ActivityContractSignatureBinding"},
        {"activity_download_single", "app.databinding.DownloadTaskBindingImpl"},
        {"activity_hub_slot_summary", "app.databinding.ActivityHubSlotSummaryBinding"},
        {"activity_id_camera_layout", "app.databinding.ActivityIdCameraLayoutBinding"},
        {"activity_income_summary", "app.databinding.ActivityIncomeSummaryBinding"},
        {"activity_language", "app.databinding.LanguageSettingBinding"},
        {"activity_login", "app.databinding.ActivityLoginBinding"},
        {"activity_navigation_settings", "app.databinding.ActivityNavigationSettingsBinding"},
        {"activity_notification", "app.databinding.ActivityNotificationBinding"},
        {"activity_notification_settings", "app.databinding.NotificationSettingsBindingImpl"},
        {"activity_order_complete", "app.databinding.OrderEarningsBinding"},
        {"activity_order_stack_cancel", "app.databinding.OrderAmountBinding"},
        {"activity_pfb_search", "app.databinding.PfbSearchBindingImpl"},
        {"activity_profile_camera_layout", "app.databinding.ActivityProfileCameraLayoutBinding"},
        {"activity_qr_scan", "app.databinding.CameraImportBinding"},
        {"activity_self_reg_normal_camera_layout", "app.databinding.ActivitySelfRegNormalCameraLayoutBinding"},
        {"activity_selfie_camera_layout", "app.databinding.CameraActivityBinding"},
        {"activity_selfie_tip_camera_layout", "app.databinding.ActivitySelfieTipCameraLayoutBinding"},
        {"activity_setting", "app.databinding.ActivitySettingBinding"},
        {"activity_slc", "app.databinding.ActivitySlcBinding"},
        {"activity_splash", "app.databinding.LoadingImageBinding"},
        {"activity_system_settings", "app.databinding.SystemSettingsBinding2"},
        {"activity_test_login_scope", "app.databinding.ToggleItemBinding"},
        {"activity_test_spx_chat", "app.databinding.ChatTestActivityBinding"},
        {"activity_test_wheel_date_picker", "app.databinding.WheelDatePickerBinding"},
        {"activity_tracking", "app.databinding.ActivityTrackingBinding2"},
        {"activity_unreponsive_pickups", "app.databinding.ActivityUnreponsivePickupsBinding"},
        {"activity_user_info", "app.databinding.ProfileDetailBinding"},
        {"activty_chat", "app.databinding.ChatFragmentBinding"},
        {"base_title_bar", "app.databinding.ToolbarLayoutBinding"},
        {"camera_scan_layout", "app.binding.ScanLayoutBindingImpl"},
        {"chat_msg_notify_layout", "app.databinding.ChatNotifyBinding"},
        {"dialog_income_summary_fee_detail", "app.databinding.DialogBindingImpl"},
        {"dialog_shopee_food_kjn_tos_consent", "app.databinding.DialogFoodTosConsentBinding"},
        {"dialog_shopee_tos_consent", "app.databinding.DialogTosConsentBinding"},
        {"dialog_taxpayer_consent", "app.databinding.TaxpayerGuidanceDialogBinding"},
        {"drawer_content", "app.databinding.DriverProfileBinding"},
        {"face_recognition_config_dialog_layout", "app.databinding.InputDialogBinding"},
        {"fragment_consent_web", "app.databinding.FragmentConsentWebBinding"},
        {"fragment_data_sharing", "app.databinding.ConsentBinding"},
        {"fragment_location_requirement", "app.databinding.PermissionDialogBinding"},
        {"item_benefit_category", "app.databinding.ItemBenefitCategoryBinding"},
        {"item_benefit_home_header", "app.databinding.ItemBenefitHomeHeaderBinding"},
        {"item_benefit_home_view", "app.databinding.RoundImageItemBinding"},
        {"item_benefit_order_common", "app.databinding.ItemBenefitOrderCommonBinding"},
        {"item_benefit_order_status", "app.databinding.ItemBenefitOrderStatusBinding"},
        {"item_benefit_saved", "app.databinding.SwipeMenuItemBinding"},
        {"layout_day_item", "app.databinding.LayoutDayItemBinding"},
        {"layout_debug_activity", "app.databinding.DriverDebugActivityBinding"},
        {"layout_debug_location", "app.databinding.LayoutDebugLocationBinding"},
        {"layout_debug_location_list_item", "app.databinding.LayoutDebugLocationListItemBinding"},
        {"layout_drawer_item", "app.databinding.DrawerItemBinding"},
        {"layout_income_daily_detail", "app.databinding.LayoutIncomeDailyDetailBinding"},
        {"layout_income_summary_tag", "app.databinding.LayoutIncomeSummaryTagBinding"},
        {"layout_income_weekly_detail", "app.databinding.IncomeSummaryBinding"},
        {"layout_mock_gps", "app.databinding.MockGpsBinding2"},
        {"layout_mock_login", "app.databinding.LayoutMockLoginBinding"},
        {"layout_week_item", "app.databinding.LayoutWeekItemBinding"},
        {"loadable_switch_compat", "app.databinding.LoadableSwitchCompatBinding"},
        {"loading_footer_item", "app.databinding.NotificationStatusBinding"},
        {"notification_item", "app.databinding.NotificationItemBinding"},
        {"pfb_normal_item", "app.databinding.PfbNormalItemBinding"},
        {"self_reg_avatar_camera_layout", "app.databinding.SelfRegAvatarCameraLayoutBinding"},
        {"simple_notify_layout", "app.databinding.SimpleNotifyLayoutBinding"},
        {"v5_chat_msg_notify_layout", "app.databinding.ChatNotifyItemBinding"},
        {"workmanager_config_dialog_layout", "app.databinding.WorkManagerSettingsBinding"},
        };
        private static final String R_LAYOUT = "com.dalveren.foody.driver.my.R$layout";
        private final Map<String, String> bindings = new HashMap<>();

        InBuildBindings() {
            for (String[] row : LAYOUTS) {
                bindings.put(row[0], row[1]);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            String name = view.getResources().getResourceEntryName(layoutId);
            String cls = bindings.get(name);
            if (cls == null) {
                return null;
            }
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (!("layout/" + name + "_0").equals(tag)) {
                throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
            }
            try {
                return (ViewDataBinding) Class.forName(cls)
                        .getConstructor(DataBindingComponent.class, View.class)
                        .newInstance(component, view);
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot bind " + name + " with " + cls, e);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            if (views == null || views.length == 0) {
                return null;
            }
            String name = views[0].getResources().getResourceEntryName(layoutId);
            String cls = bindings.get(name);
            if (cls == null) {
                return null;
            }
            try {
                return (ViewDataBinding) Class.forName(cls)
                        .getConstructor(DataBindingComponent.class, View[].class)
                        .newInstance(component, views);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot bind " + name + " with " + cls, e);
            }
        }

        @Override
        public int getLayoutId(String tag) {
            if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
                return 0;
            }
            String name = tag.substring("layout/".length(), tag.length() - 2);
            if (!bindings.containsKey(name)) {
                return 0;
            }
            try {
                return Class.forName(R_LAYOUT).getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }

        @Override
        public String convertBrIdToString(int localId) {
            return null;
        }
    }
}
