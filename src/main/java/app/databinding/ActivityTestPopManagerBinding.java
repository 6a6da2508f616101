/*
 * Wraps the inflated activity_test_pop_manager layout in a ViewBinding that exposes its ScrollView
 * root and a fixed set of required buttons as final fields. Callers either use an inflate
 * overload, which inflates the layout detached, optionally attaches it, and then delegates to
 * bind, or call bind directly on an existing view. bind looks up each button by ID in a fixed
 * order. The first one that is absent aborts with a NullPointerException naming its resource, and
 * the constructor runs only when every lookup succeeds. Once built, the references never change.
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

import com.dalveren.foody.driver.my.R;

/**
 * Immutable holder of view references. The constructor does no lookups or null checks of its own,
 * so bind is the path that confirms every view exists before an instance is made.
 */
public final class ActivityTestPopManagerBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot. bind casts the passed view to ScrollView
   * only after all button lookups succeed, so a root of another type fails at that point with a
   * ClassCastException.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Taken from the view with ID btn_close_low_priority_pop, which is the first lookup in bind.
   */
  @NonNull
  public final Button btnGpsAndDelayedGps;

  /**
   * Taken from the view with ID btn_close_same_low_priority_pop.
   */
  @NonNull
  public final Button btnLowAndDelayedLow;

  @NonNull
  public final Button btnOrderGuidance;

  @NonNull
  public final Button btnConsentsDialog;

  @NonNull
  public final Button btnTosConsents;

  @NonNull
  public final Button btnDialogWithCheckbox;

  /**
   * Taken from the view with ID btn_low_priority_pop_can_not_show.
   */
  @NonNull
  public final Button btnGpsAndDelayedLow;

  /**
   * Taken from the view with ID btn_priority_high_pop.
   */
  @NonNull
  public final Button btnLowAndDelayedGps;

  @NonNull
  public final Button btnAccountBanned;

  @NonNull
  public final Button btnAccountDeleted;

  @NonNull
  public final Button btnActionSheet;

  @NonNull
  public final Button btnAttributeChange;

  @NonNull
  public final Button btnHubSlotSummary;

  @NonNull
  public final Button btnSessionExpiry;

  @NonNull
  public final Button btnMultipleDeviceLogin;

  @NonNull
  public final Button btnFeeDetailIncentive;

  @NonNull
  public final Button btnFeeDetailDelivery;

  @NonNull
  public final Button btnFeeDetailBonus;

  /**
   * Taken from the view with ID btn_show_pop_by_default_limit.
   */
  @NonNull
  public final Button btnPermissionNoCallbacks;

  @NonNull
  public final Button btnPermissionTestDismiss;

  @NonNull
  public final Button btnNoOpPermission;

  /**
   * Taken from the view with ID btn_show_pop_normal_icon_title.
   */
  @NonNull
  public final Button btnPermissionStyle2;

  /**
   * Taken from the view with ID btn_show_pop_normal_long_btn.
   */
  @NonNull
  public final Button btnIconTitlePermission;

  @NonNull
  public final Button btnLongMessagePermission;

  @NonNull
  public final Button btnPermissionStyle1;

  /**
   * Taken from btn_show_spannable_msg_im. The five DialogStyle fields map in this order to the
   * suffixes im, itm, m, tm and u, so the digits do not follow the order of the lookups.
   */
  @NonNull
  public final Button btnDialogStyle0;

  @NonNull
  public final Button btnDialogStyle2;

  @NonNull
  public final Button btnDialogStyle3;

  @NonNull
  public final Button btnDialogStyle1;

  @NonNull
  public final Button btnDialogStyle4;

  @NonNull
  public final Button btnPermissionShowIfAbsent;

  @NonNull
  public final Button btnUpdateDialog;

  /**
   * This field and the two after it come from confirm_dialog_test, date_picker_dialog_test and
   * time_picker_dialog_test, the last three lookups in bind.
   */
  @NonNull
  public final Button btnConfirmDialog;

  @NonNull
  public final Button btnDatePicker;

  @NonNull
  public final Button btnTimePicker;

  public ActivityTestPopManagerBinding(@NonNull ScrollView rootView,
      @NonNull Button btnGpsAndDelayedGps, @NonNull Button btnLowAndDelayedLow,
      @NonNull Button btnOrderGuidance, @NonNull Button btnConsentsDialog,
      @NonNull Button btnTosConsents, @NonNull Button btnDialogWithCheckbox,
      @NonNull Button btnGpsAndDelayedLow, @NonNull Button btnLowAndDelayedGps,
      @NonNull Button btnAccountBanned, @NonNull Button btnAccountDeleted,
      @NonNull Button btnActionSheet, @NonNull Button btnAttributeChange,
      @NonNull Button btnHubSlotSummary, @NonNull Button btnSessionExpiry,
      @NonNull Button btnMultipleDeviceLogin, @NonNull Button btnFeeDetailIncentive,
      @NonNull Button btnFeeDetailDelivery, @NonNull Button btnFeeDetailBonus,
      @NonNull Button btnPermissionNoCallbacks, @NonNull Button btnPermissionTestDismiss,
      @NonNull Button btnNoOpPermission, @NonNull Button btnPermissionStyle2,
      @NonNull Button btnIconTitlePermission, @NonNull Button btnLongMessagePermission,
      @NonNull Button btnPermissionStyle1, @NonNull Button btnDialogStyle0,
      @NonNull Button btnDialogStyle2, @NonNull Button btnDialogStyle3,
      @NonNull Button btnDialogStyle1, @NonNull Button btnDialogStyle4,
      @NonNull Button btnPermissionShowIfAbsent, @NonNull Button btnUpdateDialog,
      @NonNull Button btnConfirmDialog, @NonNull Button btnDatePicker,
      @NonNull Button btnTimePicker) {
    this.rootView = rootView;
    this.btnGpsAndDelayedGps = btnGpsAndDelayedGps;
    this.btnLowAndDelayedLow = btnLowAndDelayedLow;
    this.btnOrderGuidance = btnOrderGuidance;
    this.btnConsentsDialog = btnConsentsDialog;
    this.btnTosConsents = btnTosConsents;
    this.btnDialogWithCheckbox = btnDialogWithCheckbox;
    this.btnGpsAndDelayedLow = btnGpsAndDelayedLow;
    this.btnLowAndDelayedGps = btnLowAndDelayedGps;
    this.btnAccountBanned = btnAccountBanned;
    this.btnAccountDeleted = btnAccountDeleted;
    this.btnActionSheet = btnActionSheet;
    this.btnAttributeChange = btnAttributeChange;
    this.btnHubSlotSummary = btnHubSlotSummary;
    this.btnSessionExpiry = btnSessionExpiry;
    this.btnMultipleDeviceLogin = btnMultipleDeviceLogin;
    this.btnFeeDetailIncentive = btnFeeDetailIncentive;
    this.btnFeeDetailDelivery = btnFeeDetailDelivery;
    this.btnFeeDetailBonus = btnFeeDetailBonus;
    this.btnPermissionNoCallbacks = btnPermissionNoCallbacks;
    this.btnPermissionTestDismiss = btnPermissionTestDismiss;
    this.btnNoOpPermission = btnNoOpPermission;
    this.btnPermissionStyle2 = btnPermissionStyle2;
    this.btnIconTitlePermission = btnIconTitlePermission;
    this.btnLongMessagePermission = btnLongMessagePermission;
    this.btnPermissionStyle1 = btnPermissionStyle1;
    this.btnDialogStyle0 = btnDialogStyle0;
    this.btnDialogStyle2 = btnDialogStyle2;
    this.btnDialogStyle3 = btnDialogStyle3;
    this.btnDialogStyle1 = btnDialogStyle1;
    this.btnDialogStyle4 = btnDialogStyle4;
    this.btnPermissionShowIfAbsent = btnPermissionShowIfAbsent;
    this.btnUpdateDialog = btnUpdateDialog;
    this.btnConfirmDialog = btnConfirmDialog;
    this.btnDatePicker = btnDatePicker;
    this.btnTimePicker = btnTimePicker;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers can use scroll methods
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment. The resulting view has no parent, and its root
   * layout attributes are not resolved against one.
   */
  @NonNull
  public static ActivityTestPopManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for the root's layout params even when attachToParent is false. When
   * attachToParent is true, parent must be non-null, or the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityTestPopManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so it returns the layout's own
    // root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_test_pop_manager, parent, false);
    if (attachToParent) {
      // Attaches only after inflation, so bind still receives the layout root and not the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a view inflated from this layout. A view from another layout fails at its first missing
   * ID. Lookups stop at the first failure, so only that one ID is reported even when several are
   * absent.
   */
  @NonNull
  public static ActivityTestPopManagerBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // A break leaves this labeled block and jumps to the error code below it. A successful pass
    // always ends in the return, so the error code is reached only through a break.
    missingId: {
      id = R.id.btn_close_low_priority_pop;
      // findChildViewById returns null when no view with this ID exists under rootView, which
      // triggers the break.
      Button btnGpsAndDelayedGps = ViewBindings.findChildViewById(rootView, id);
      if (btnGpsAndDelayedGps == null) {
        break missingId;
      }

      id = R.id.btn_close_same_low_priority_pop;
      Button btnLowAndDelayedLow = ViewBindings.findChildViewById(rootView, id);
      if (btnLowAndDelayedLow == null) {
        break missingId;
      }

      id = R.id.btn_dialog_ca_guidance;
      Button btnOrderGuidance = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderGuidance == null) {
        break missingId;
      }

      id = R.id.btn_dialog_shopee_kjn;
      Button btnConsentsDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnConsentsDialog == null) {
        break missingId;
      }

      id = R.id.btn_dialog_shopee_tos;
      Button btnTosConsents = ViewBindings.findChildViewById(rootView, id);
      if (btnTosConsents == null) {
        break missingId;
      }

      id = R.id.btn_dialog_with_checkbox;
      Button btnDialogWithCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogWithCheckbox == null) {
        break missingId;
      }

      id = R.id.btn_low_priority_pop_can_not_show;
      Button btnGpsAndDelayedLow = ViewBindings.findChildViewById(rootView, id);
      if (btnGpsAndDelayedLow == null) {
        break missingId;
      }

      id = R.id.btn_priority_high_pop;
      Button btnLowAndDelayedGps = ViewBindings.findChildViewById(rootView, id);
      if (btnLowAndDelayedGps == null) {
        break missingId;
      }

      id = R.id.btn_show_account_ban_noti;
      Button btnAccountBanned = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountBanned == null) {
        break missingId;
      }

      id = R.id.btn_show_account_delete_noti;
      Button btnAccountDeleted = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountDeleted == null) {
        break missingId;
      }

      id = R.id.btn_show_action_sheet_dialog;
      Button btnActionSheet = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSheet == null) {
        break missingId;
      }

      id = R.id.btn_show_cred_change_noti;
      Button btnAttributeChange = ViewBindings.findChildViewById(rootView, id);
      if (btnAttributeChange == null) {
        break missingId;
      }

      id = R.id.btn_show_hub_slot_summary;
      Button btnHubSlotSummary = ViewBindings.findChildViewById(rootView, id);
      if (btnHubSlotSummary == null) {
        break missingId;
      }

      id = R.id.btn_show_long_inactive_noti;
      Button btnSessionExpiry = ViewBindings.findChildViewById(rootView, id);
      if (btnSessionExpiry == null) {
        break missingId;
      }

      id = R.id.btn_show_multi_login_noti;
      Button btnMultipleDeviceLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnMultipleDeviceLogin == null) {
        break missingId;
      }

      id = R.id.btn_show_other_fee_double_dialog;
      Button btnFeeDetailIncentive = ViewBindings.findChildViewById(rootView, id);
      if (btnFeeDetailIncentive == null) {
        break missingId;
      }

      id = R.id.btn_show_other_fee_single_dialog;
      Button btnFeeDetailDelivery = ViewBindings.findChildViewById(rootView, id);
      if (btnFeeDetailDelivery == null) {
        break missingId;
      }

      id = R.id.btn_show_other_fee_third_dialog;
      Button btnFeeDetailBonus = ViewBindings.findChildViewById(rootView, id);
      if (btnFeeDetailBonus == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_by_default_limit;
      Button btnPermissionNoCallbacks = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionNoCallbacks == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_by_limit;
      Button btnPermissionTestDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionTestDismiss == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal;
      Button btnNoOpPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnNoOpPermission == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_icon_title;
      Button btnPermissionStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionStyle2 == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_long_btn;
      Button btnIconTitlePermission = ViewBindings.findChildViewById(rootView, id);
      if (btnIconTitlePermission == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_long_content;
      Button btnLongMessagePermission = ViewBindings.findChildViewById(rootView, id);
      if (btnLongMessagePermission == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_title;
      Button btnPermissionStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionStyle1 == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_im;
      Button btnDialogStyle0 = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogStyle0 == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_itm;
      Button btnDialogStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogStyle2 == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_m;
      Button btnDialogStyle3 = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogStyle3 == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_tm;
      Button btnDialogStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogStyle1 == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_u;
      Button btnDialogStyle4 = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogStyle4 == null) {
        break missingId;
      }

      id = R.id.btn_show_unique_pop;
      Button btnPermissionShowIfAbsent = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionShowIfAbsent == null) {
        break missingId;
      }

      id = R.id.btn_show_update_reminder;
      Button btnUpdateDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateDialog == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_test;
      Button btnConfirmDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDialog == null) {
        break missingId;
      }

      id = R.id.date_picker_dialog_test;
      Button btnDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePicker == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means every ID was resolved.
      id = R.id.time_picker_dialog_test;
      Button btnTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (btnTimePicker == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's parameter list. Because the names are paired
      // positionally, each local must sit in the slot of the field it is meant for.
      return new ActivityTestPopManagerBinding((ScrollView) rootView, btnGpsAndDelayedGps,
          btnLowAndDelayedLow, btnOrderGuidance, btnConsentsDialog, btnTosConsents,
          btnDialogWithCheckbox, btnGpsAndDelayedLow, btnLowAndDelayedGps,
          btnAccountBanned, btnAccountDeleted, btnActionSheet,
          btnAttributeChange, btnHubSlotSummary, btnSessionExpiry,
          btnMultipleDeviceLogin, btnFeeDetailIncentive, btnFeeDetailDelivery,
          btnFeeDetailBonus, btnPermissionNoCallbacks, btnPermissionTestDismiss,
          btnNoOpPermission, btnPermissionStyle2, btnIconTitlePermission,
          btnLongMessagePermission, btnPermissionStyle1, btnDialogStyle0,
          btnDialogStyle2, btnDialogStyle3, btnDialogStyle1,
          btnDialogStyle4, btnPermissionShowIfAbsent, btnUpdateDialog, btnConfirmDialog,
          btnDatePicker, btnTimePicker);
    }
    // getResourceName turns the numeric ID back into a package:type/entry string. For example, if
    // btn_show_hub_slot_summary is absent, the message ends in ":id/btn_show_hub_slot_summary".
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException is thrown directly, so callers see a failure at bind time instead
    // of a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
