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
 * Typed handle over the activity_test_pop_manager layout: the ScrollView root plus 35 buttons,
 * each looked up once and held for the binding's lifetime. Every button is required. bind refuses
 * a view tree that lacks any of them, so no field here is null on an instance built through bind.
 */
public final class TestDorroVikBinding implements ViewBinding {
  /**
   * This is the same object getRoot returns: the view that was inflated or passed to bind.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnCloseLowPriorityPop;

  @NonNull
  public final Button btnCloseSameLowPriorityPop;

  @NonNull
  public final Button btnDialogCaGuidance;

  @NonNull
  public final Button btnDialogShopeeKjn;

  @NonNull
  public final Button btnDialogShopeeTos;

  @NonNull
  public final Button btnDialogWithCheckbox;

  @NonNull
  public final Button btnLowPriorityPopCanNotShow;

  @NonNull
  public final Button btnPriorityHighPop;

  @NonNull
  public final Button btnShowAccountBanNoti;

  @NonNull
  public final Button btnShowAccountDeleteNoti;

  @NonNull
  public final Button btnShowActionSheetDialog;

  @NonNull
  public final Button btnShowCredChangeNoti;

  @NonNull
  public final Button btnShowPrileTiaSummary;

  @NonNull
  public final Button btnShowLongInactiveNoti;

  @NonNull
  public final Button btnShowMultiLoginNoti;

  @NonNull
  public final Button btnShowOtherFeeDoubleDialog;

  @NonNull
  public final Button btnShowOtherFeeSingleDialog;

  @NonNull
  public final Button btnShowOtherFeeThirdDialog;

  @NonNull
  public final Button btnShowPopByDefaultLimit;

  @NonNull
  public final Button btnShowPopByLimit;

  @NonNull
  public final Button btnShowPopNormal;

  @NonNull
  public final Button btnShowPopNormalIconTitle;

  @NonNull
  public final Button btnShowPopNormalLongBtn;

  @NonNull
  public final Button btnShowPopNormalLongContent;

  @NonNull
  public final Button btnShowPopNormalTitle;

  @NonNull
  public final Button btnShowSpannableMsgIm;

  @NonNull
  public final Button btnShowSpannableMsgItm;

  @NonNull
  public final Button btnShowSpannableMsgM;

  @NonNull
  public final Button btnShowSpannableMsgTm;

  @NonNull
  public final Button btnShowSpannableMsgU;

  @NonNull
  public final Button btnShowUniquePop;

  @NonNull
  public final Button btnShowUpdateReminder;

  @NonNull
  public final Button btnConfirmDialogTest;

  @NonNull
  public final Button btnDatePickerDialogTest;

  @NonNull
  public final Button btnTimePickerDialogTest;

  /**
   * Stores each reference as given, with no lookups or null checks. A caller other than bind must
   * supply the matching views itself.
   */
  public TestDorroVikBinding(@NonNull ScrollView rootView,
      @NonNull Button btnCloseLowPriorityPop, @NonNull Button btnCloseSameLowPriorityPop,
      @NonNull Button btnDialogCaGuidance, @NonNull Button btnDialogShopeeKjn,
      @NonNull Button btnDialogShopeeTos, @NonNull Button btnDialogWithCheckbox,
      @NonNull Button btnLowPriorityPopCanNotShow, @NonNull Button btnPriorityHighPop,
      @NonNull Button btnShowAccountBanNoti, @NonNull Button btnShowAccountDeleteNoti,
      @NonNull Button btnShowActionSheetDialog, @NonNull Button btnShowCredChangeNoti,
      @NonNull Button btnShowPrileTiaSummary, @NonNull Button btnShowLongInactiveNoti,
      @NonNull Button btnShowMultiLoginNoti, @NonNull Button btnShowOtherFeeDoubleDialog,
      @NonNull Button btnShowOtherFeeSingleDialog, @NonNull Button btnShowOtherFeeThirdDialog,
      @NonNull Button btnShowPopByDefaultLimit, @NonNull Button btnShowPopByLimit,
      @NonNull Button btnShowPopNormal, @NonNull Button btnShowPopNormalIconTitle,
      @NonNull Button btnShowPopNormalLongBtn, @NonNull Button btnShowPopNormalLongContent,
      @NonNull Button btnShowPopNormalTitle, @NonNull Button btnShowSpannableMsgIm,
      @NonNull Button btnShowSpannableMsgItm, @NonNull Button btnShowSpannableMsgM,
      @NonNull Button btnShowSpannableMsgTm, @NonNull Button btnShowSpannableMsgU,
      @NonNull Button btnShowUniquePop, @NonNull Button btnShowUpdateReminder,
      @NonNull Button btnConfirmDialogTest, @NonNull Button btnDatePickerDialogTest,
      @NonNull Button btnTimePickerDialogTest) {
    this.rootView = rootView;
    this.btnCloseLowPriorityPop = btnCloseLowPriorityPop;
    this.btnCloseSameLowPriorityPop = btnCloseSameLowPriorityPop;
    this.btnDialogCaGuidance = btnDialogCaGuidance;
    this.btnDialogShopeeKjn = btnDialogShopeeKjn;
    this.btnDialogShopeeTos = btnDialogShopeeTos;
    this.btnDialogWithCheckbox = btnDialogWithCheckbox;
    this.btnLowPriorityPopCanNotShow = btnLowPriorityPopCanNotShow;
    this.btnPriorityHighPop = btnPriorityHighPop;
    this.btnShowAccountBanNoti = btnShowAccountBanNoti;
    this.btnShowAccountDeleteNoti = btnShowAccountDeleteNoti;
    this.btnShowActionSheetDialog = btnShowActionSheetDialog;
    this.btnShowCredChangeNoti = btnShowCredChangeNoti;
    this.btnShowPrileTiaSummary = btnShowPrileTiaSummary;
    this.btnShowLongInactiveNoti = btnShowLongInactiveNoti;
    this.btnShowMultiLoginNoti = btnShowMultiLoginNoti;
    this.btnShowOtherFeeDoubleDialog = btnShowOtherFeeDoubleDialog;
    this.btnShowOtherFeeSingleDialog = btnShowOtherFeeSingleDialog;
    this.btnShowOtherFeeThirdDialog = btnShowOtherFeeThirdDialog;
    this.btnShowPopByDefaultLimit = btnShowPopByDefaultLimit;
    this.btnShowPopByLimit = btnShowPopByLimit;
    this.btnShowPopNormal = btnShowPopNormal;
    this.btnShowPopNormalIconTitle = btnShowPopNormalIconTitle;
    this.btnShowPopNormalLongBtn = btnShowPopNormalLongBtn;
    this.btnShowPopNormalLongContent = btnShowPopNormalLongContent;
    this.btnShowPopNormalTitle = btnShowPopNormalTitle;
    this.btnShowSpannableMsgIm = btnShowSpannableMsgIm;
    this.btnShowSpannableMsgItm = btnShowSpannableMsgItm;
    this.btnShowSpannableMsgM = btnShowSpannableMsgM;
    this.btnShowSpannableMsgTm = btnShowSpannableMsgTm;
    this.btnShowSpannableMsgU = btnShowSpannableMsgU;
    this.btnShowUniquePop = btnShowUniquePop;
    this.btnShowUpdateReminder = btnShowUpdateReminder;
    this.btnConfirmDialogTest = btnConfirmDialogTest;
    this.btnDatePickerDialogTest = btnDatePickerDialogTest;
    this.btnTimePickerDialogTest = btnTimePickerDialogTest;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root comes back detached and the caller must add it to a
   * hierarchy, for example through setContentView.
   */
  @NonNull
  public static TestDorroVikBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static TestDorroVikBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params be generated for the
    // root while still returning the inflated root itself. Inflating with true would return the
    // parent instead, which bind could not cast to ScrollView.
    View root = inflater.inflate(R.layout.activity_test_pop_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same root feeds bind whether or not it was attached.
    return bind(root);
  }

  /**
   * Resolves every required button under rootView in field order, then builds the binding.
   * rootView must be a ScrollView. The final cast throws ClassCastException otherwise, but only
   * after all 35 lookups succeed.
   */
  @NonNull
  public static TestDorroVikBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // A missing view breaks out of this block to the throw below, and reaching the return means
    // every lookup succeeded. Lookups stop at the first miss, so only one missing id is reported
    // even when several are absent.
    missingId: {
      // findChildViewById searches the root's descendants, not the root itself, so an id placed on
      // the ScrollView would not match.
      id = R.id.btn_close_low_priority_pop;
      Button btnCloseLowPriorityPop = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseLowPriorityPop == null) {
        break missingId;
      }

      id = R.id.btn_close_same_low_priority_pop;
      Button btnCloseSameLowPriorityPop = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSameLowPriorityPop == null) {
        break missingId;
      }

      id = R.id.btn_dialog_ca_guidance;
      Button btnDialogCaGuidance = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogCaGuidance == null) {
        break missingId;
      }

      id = R.id.btn_dialog_shopee_kjn;
      Button btnDialogShopeeKjn = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogShopeeKjn == null) {
        break missingId;
      }

      id = R.id.btn_dialog_shopee_tos;
      Button btnDialogShopeeTos = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogShopeeTos == null) {
        break missingId;
      }

      id = R.id.btn_dialog_with_checkbox;
      Button btnDialogWithCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogWithCheckbox == null) {
        break missingId;
      }

      id = R.id.btn_low_priority_pop_can_not_show;
      Button btnLowPriorityPopCanNotShow = ViewBindings.findChildViewById(rootView, id);
      if (btnLowPriorityPopCanNotShow == null) {
        break missingId;
      }

      id = R.id.btn_priority_high_pop;
      Button btnPriorityHighPop = ViewBindings.findChildViewById(rootView, id);
      if (btnPriorityHighPop == null) {
        break missingId;
      }

      id = R.id.btn_show_account_ban_noti;
      Button btnShowAccountBanNoti = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAccountBanNoti == null) {
        break missingId;
      }

      id = R.id.btn_show_account_delete_noti;
      Button btnShowAccountDeleteNoti = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAccountDeleteNoti == null) {
        break missingId;
      }

      id = R.id.btn_show_action_sheet_dialog;
      Button btnShowActionSheetDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowActionSheetDialog == null) {
        break missingId;
      }

      id = R.id.btn_show_cred_change_noti;
      Button btnShowCredChangeNoti = ViewBindings.findChildViewById(rootView, id);
      if (btnShowCredChangeNoti == null) {
        break missingId;
      }

      id = R.id.btn_show_hub_slot_summary;
      Button btnShowPrileTiaSummary = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPrileTiaSummary == null) {
        break missingId;
      }

      id = R.id.btn_show_long_inactive_noti;
      Button btnShowLongInactiveNoti = ViewBindings.findChildViewById(rootView, id);
      if (btnShowLongInactiveNoti == null) {
        break missingId;
      }

      id = R.id.btn_show_multi_login_noti;
      Button btnShowMultiLoginNoti = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMultiLoginNoti == null) {
        break missingId;
      }

      id = R.id.btn_show_other_fee_double_dialog;
      Button btnShowOtherFeeDoubleDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowOtherFeeDoubleDialog == null) {
        break missingId;
      }

      id = R.id.btn_show_other_fee_single_dialog;
      Button btnShowOtherFeeSingleDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowOtherFeeSingleDialog == null) {
        break missingId;
      }

      id = R.id.btn_show_other_fee_third_dialog;
      Button btnShowOtherFeeThirdDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowOtherFeeThirdDialog == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_by_default_limit;
      Button btnShowPopByDefaultLimit = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopByDefaultLimit == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_by_limit;
      Button btnShowPopByLimit = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopByLimit == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal;
      Button btnShowPopNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopNormal == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_icon_title;
      Button btnShowPopNormalIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopNormalIconTitle == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_long_btn;
      Button btnShowPopNormalLongBtn = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopNormalLongBtn == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_long_content;
      Button btnShowPopNormalLongContent = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopNormalLongContent == null) {
        break missingId;
      }

      id = R.id.btn_show_pop_normal_title;
      Button btnShowPopNormalTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPopNormalTitle == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_im;
      Button btnShowSpannableMsgIm = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSpannableMsgIm == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_itm;
      Button btnShowSpannableMsgItm = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSpannableMsgItm == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_m;
      Button btnShowSpannableMsgM = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSpannableMsgM == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_tm;
      Button btnShowSpannableMsgTm = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSpannableMsgTm == null) {
        break missingId;
      }

      id = R.id.btn_show_spannable_msg_u;
      Button btnShowSpannableMsgU = ViewBindings.findChildViewById(rootView, id);
      if (btnShowSpannableMsgU == null) {
        break missingId;
      }

      id = R.id.btn_show_unique_pop;
      Button btnShowUniquePop = ViewBindings.findChildViewById(rootView, id);
      if (btnShowUniquePop == null) {
        break missingId;
      }

      id = R.id.btn_show_update_reminder;
      Button btnShowUpdateReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnShowUpdateReminder == null) {
        break missingId;
      }

      // These three ids drop the btn_ prefix the others use, and their field names do not follow
      // the ids. Renaming either side must keep this mapping.
      id = R.id.confirm_dialog_test;
      Button btnConfirmDialogTest = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDialogTest == null) {
        break missingId;
      }

      id = R.id.date_picker_dialog_test;
      Button btnDatePickerDialogTest = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePickerDialogTest == null) {
        break missingId;
      }

      id = R.id.time_picker_dialog_test;
      Button btnTimePickerDialogTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTimePickerDialogTest == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly. All are Button, so a
      // swap still compiles but binds a field to the wrong view.
      return new TestDorroVikBinding((ScrollView) rootView, btnCloseLowPriorityPop,
          btnCloseSameLowPriorityPop, btnDialogCaGuidance, btnDialogShopeeKjn, btnDialogShopeeTos,
          btnDialogWithCheckbox, btnLowPriorityPopCanNotShow, btnPriorityHighPop,
          btnShowAccountBanNoti, btnShowAccountDeleteNoti, btnShowActionSheetDialog,
          btnShowCredChangeNoti, btnShowPrileTiaSummary, btnShowLongInactiveNoti,
          btnShowMultiLoginNoti, btnShowOtherFeeDoubleDialog, btnShowOtherFeeSingleDialog,
          btnShowOtherFeeThirdDialog, btnShowPopByDefaultLimit, btnShowPopByLimit,
          btnShowPopNormal, btnShowPopNormalIconTitle, btnShowPopNormalLongBtn,
          btnShowPopNormalLongContent, btnShowPopNormalTitle, btnShowSpannableMsgIm,
          btnShowSpannableMsgItm, btnShowSpannableMsgM, btnShowSpannableMsgTm,
          btnShowSpannableMsgU, btnShowUniquePop, btnShowUpdateReminder, btnConfirmDialogTest,
          btnDatePickerDialogTest, btnTimePickerDialogTest);
    }
    // getResourceName turns the numeric id into package:type/name form for the message. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name, for example "Missing required view with ID:
    // <package>:id/btn_show_pop_normal".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
