/*
 * Holds typed references to a LinearLayout and the entrance containers, badge views, labels and
 * icons inside it, using view binding with no data expressions. bind is the entry point: it looks
 * up each child by id in a fixed order and stops at the first one missing. For that id it builds
 * the resource name into a NullPointerException message. When every lookup succeeds, bind casts
 * the root to LinearLayout and passes all the views to the constructor, which only stores them;
 * getRoot then returns that root.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.BadgeView;

public final class MyEntrancesBinding implements ViewBinding {
  /**
   * The view passed to bind, after its cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout benefitEntrance;

  @NonNull
  public final FrameLayout debugEntrance;

  /**
   * Badge views are required children just like the entrances; a layout that lacks one makes bind
   * throw.
   */
  @NonNull
  public final BadgeView helpBadgeView;

  @NonNull
  public final FrameLayout helpEntrance;

  @NonNull
  public final ConstraintLayout hubEntrance;

  @NonNull
  public final ImageView hubEntranceArrow;

  @NonNull
  public final FrameLayout incentivesEntrance;

  @NonNull
  public final FrameLayout notificationEntrance;

  @NonNull
  public final BadgeView notifyBadgeView;

  @NonNull
  public final BadgeView orderHistoryBadgeView;

  @NonNull
  public final FrameLayout orderHistoryEntrance;

  @NonNull
  public final AppCompatTextView qmsEntranceNewIcon;

  @NonNull
  public final RobotoTextView qmsLabel;

  @NonNull
  public final ConstraintLayout qualityEntrance;

  @NonNull
  public final ConstraintLayout referEntrance;

  @NonNull
  public final ImageView referEntranceNewIcon;

  @NonNull
  public final RobotoTextView referEntranceTitle;

  @NonNull
  public final AppCompatTextView rewardLabel;

  @NonNull
  public final BadgeView settingBadgeView;

  @NonNull
  public final FrameLayout settingEntrance;

  @NonNull
  public final FrameLayout tierEntrance;

  @NonNull
  public final RobotoTextView tvJoinUs;

  @NonNull
  public final FrameLayout walletEntrance;

  /**
   * Only stores the references and checks nothing; the non-null guarantee comes from bind, which
   * calls this constructor only after every lookup has returned a view.
   */
  public MyEntrancesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout benefitEntrance, @NonNull FrameLayout debugEntrance,
      @NonNull BadgeView helpBadgeView, @NonNull FrameLayout helpEntrance,
      @NonNull ConstraintLayout hubEntrance, @NonNull ImageView hubEntranceArrow,
      @NonNull FrameLayout incentivesEntrance, @NonNull FrameLayout notificationEntrance,
      @NonNull BadgeView notifyBadgeView, @NonNull BadgeView orderHistoryBadgeView,
      @NonNull FrameLayout orderHistoryEntrance, @NonNull AppCompatTextView qmsEntranceNewIcon,
      @NonNull RobotoTextView qmsLabel, @NonNull ConstraintLayout qualityEntrance,
      @NonNull ConstraintLayout referEntrance, @NonNull ImageView referEntranceNewIcon,
      @NonNull RobotoTextView referEntranceTitle, @NonNull AppCompatTextView rewardLabel,
      @NonNull BadgeView settingBadgeView, @NonNull FrameLayout settingEntrance,
      @NonNull FrameLayout tierEntrance, @NonNull RobotoTextView tvJoinUs,
      @NonNull FrameLayout walletEntrance) {
    this.rootView = rootView;
    this.benefitEntrance = benefitEntrance;
    this.debugEntrance = debugEntrance;
    this.helpBadgeView = helpBadgeView;
    this.helpEntrance = helpEntrance;
    this.hubEntrance = hubEntrance;
    this.hubEntranceArrow = hubEntranceArrow;
    this.incentivesEntrance = incentivesEntrance;
    this.notificationEntrance = notificationEntrance;
    this.notifyBadgeView = notifyBadgeView;
    this.orderHistoryBadgeView = orderHistoryBadgeView;
    this.orderHistoryEntrance = orderHistoryEntrance;
    this.qmsEntranceNewIcon = qmsEntranceNewIcon;
    this.qmsLabel = qmsLabel;
    this.qualityEntrance = qualityEntrance;
    this.referEntrance = referEntrance;
    this.referEntranceNewIcon = referEntranceNewIcon;
    this.referEntranceTitle = referEntranceTitle;
    this.rewardLabel = rewardLabel;
    this.settingBadgeView = settingBadgeView;
    this.settingEntrance = settingEntrance;
    this.tierEntrance = tierEntrance;
    this.tvJoinUs = tvJoinUs;
    this.walletEntrance = walletEntrance;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyEntrancesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when a lookup fails it still holds that id, and the
    // error path reports it.
    int id;
    // Labeled block: a failed lookup breaks out to the error path below and skips the return. The
    // String named missingId further down shares the label's name, which Java allows because
    // labels and variables live in separate namespaces.
    missingId: {
      // Lookups run in this order, so when several children are missing, only the first one
      // reached, such as benefit_entrance ahead of debug_entrance, is reported.
      id = R.id.benefit_entrance;
      // findChildViewById returns null when no view under rootView has the id. The result's type
      // is not checked before the assignment, so a view of another class carrying this id throws
      // ClassCastException here.
      FrameLayout benefitEntrance = ViewBindings.findChildViewById(rootView, id);
      if (benefitEntrance == null) {
        break missingId;
      }

      id = R.id.debug_entrance;
      FrameLayout debugEntrance = ViewBindings.findChildViewById(rootView, id);
      if (debugEntrance == null) {
        break missingId;
      }

      id = R.id.help_badge_view;
      // Example: if help_badge_view is absent, id stays R.id.help_badge_view, the break skips
      // every later lookup, and the message names that id's resource.
      BadgeView helpBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (helpBadgeView == null) {
        break missingId;
      }

      id = R.id.help_entrance;
      FrameLayout helpEntrance = ViewBindings.findChildViewById(rootView, id);
      if (helpEntrance == null) {
        break missingId;
      }

      id = R.id.hub_entrance;
      ConstraintLayout hubEntrance = ViewBindings.findChildViewById(rootView, id);
      if (hubEntrance == null) {
        break missingId;
      }

      id = R.id.hub_entrance_arrow;
      ImageView hubEntranceArrow = ViewBindings.findChildViewById(rootView, id);
      if (hubEntranceArrow == null) {
        break missingId;
      }

      id = R.id.incentives_entrance;
      FrameLayout incentivesEntrance = ViewBindings.findChildViewById(rootView, id);
      if (incentivesEntrance == null) {
        break missingId;
      }

      id = R.id.notification_entrance;
      FrameLayout notificationEntrance = ViewBindings.findChildViewById(rootView, id);
      if (notificationEntrance == null) {
        break missingId;
      }

      id = R.id.notify_badge_view;
      BadgeView notifyBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (notifyBadgeView == null) {
        break missingId;
      }

      id = R.id.order_history_badge_view;
      BadgeView orderHistoryBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryBadgeView == null) {
        break missingId;
      }

      id = R.id.order_history_entrance;
      FrameLayout orderHistoryEntrance = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryEntrance == null) {
        break missingId;
      }

      id = R.id.qms_entrance_new_icon;
      AppCompatTextView qmsEntranceNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (qmsEntranceNewIcon == null) {
        break missingId;
      }

      id = R.id.qms_label;
      RobotoTextView qmsLabel = ViewBindings.findChildViewById(rootView, id);
      if (qmsLabel == null) {
        break missingId;
      }

      id = R.id.quality_entrance;
      ConstraintLayout qualityEntrance = ViewBindings.findChildViewById(rootView, id);
      if (qualityEntrance == null) {
        break missingId;
      }

      id = R.id.refer_entrance;
      ConstraintLayout referEntrance = ViewBindings.findChildViewById(rootView, id);
      if (referEntrance == null) {
        break missingId;
      }

      id = R.id.refer_entrance_new_icon;
      ImageView referEntranceNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (referEntranceNewIcon == null) {
        break missingId;
      }

      id = R.id.refer_entrance_title;
      RobotoTextView referEntranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (referEntranceTitle == null) {
        break missingId;
      }

      id = R.id.reward_label;
      AppCompatTextView rewardLabel = ViewBindings.findChildViewById(rootView, id);
      if (rewardLabel == null) {
        break missingId;
      }

      id = R.id.setting_badge_view;
      BadgeView settingBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (settingBadgeView == null) {
        break missingId;
      }

      id = R.id.setting_entrance;
      FrameLayout settingEntrance = ViewBindings.findChildViewById(rootView, id);
      if (settingEntrance == null) {
        break missingId;
      }

      id = R.id.tier_entrance;
      FrameLayout tierEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tierEntrance == null) {
        break missingId;
      }

      id = R.id.tv_join_us;
      RobotoTextView tvJoinUs = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinUs == null) {
        break missingId;
      }

      // The last required view; getting past this check means every child exists.
      id = R.id.wallet_entrance;
      FrameLayout walletEntrance = ViewBindings.findChildViewById(rootView, id);
      if (walletEntrance == null) {
        break missingId;
      }

      // The cast assumes the view passed in is a LinearLayout; any other type throws
      // ClassCastException here instead of reaching the missing-id message.
      return new MyEntrancesBinding((LinearLayout) rootView, benefitEntrance, debugEntrance,
          helpBadgeView, helpEntrance, hubEntrance, hubEntranceArrow, incentivesEntrance,
          notificationEntrance, notifyBadgeView, orderHistoryBadgeView, orderHistoryEntrance,
          qmsEntranceNewIcon, qmsLabel, qualityEntrance, referEntrance, referEntranceNewIcon,
          referEntranceTitle, rewardLabel, settingBadgeView, settingEntrance, tierEntrance, tvJoinUs,
          walletEntrance);
    }
    // Turns the numeric id into its full resource name to make the message readable;
    // getResourceName throws Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so no caller ever gets an instance with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
