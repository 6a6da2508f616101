/*
 * Holds typed references to the twenty child views of the routes_item_type_p_x_d layout, whose
 * root is a ConstraintLayout. inflate builds the layout and hands its root to bind. bind looks up
 * the views in a fixed order and calls the constructor only when all of them are found, so a
 * finished binding holds no null view. A failed lookup stops bind at that view and throws an error
 * that carries its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

/**
 * Only the three-argument inflate is offered, so callers must always give a parent and say whether
 * to attach.
 */
public final class RoutesItemBinding2 implements ViewBinding {
  /**
   * The root passed to bind. bind casts it to ConstraintLayout, so the layout's root must be of
   * that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView detailOneText;

  @NonNull
  public final RobotoTextView distanceOneText;

  @NonNull
  public final RobotoTextView distanceTwoText;

  @NonNull
  public final LinearLayout distanceContainerOne;

  @NonNull
  public final LinearLayout distanceContainerTwo;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final RobotoTextView endPointLabel;

  /**
   * Its id comes from a different R class than every other view here, so moving that resource
   * changes which id is searched.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RobotoTextView pointOneDetailText;

  @NonNull
  public final RobotoTextView pointOneNameText;

  @NonNull
  public final FrameLayout pointIconContainerOne;

  @NonNull
  public final FrameLayout pointIconContainerTwo;

  /**
   * This field and the dividers are typed as plain View, so only View methods can be used on them
   * without a cast.
   */
  @NonNull
  public final View redDot;

  @NonNull
  public final RobotoTextView sequenceNumOne;

  @NonNull
  public final RobotoTextView sequenceNumTwo;

  @NonNull
  public final View sideBarContainer;

  @NonNull
  public final RobotoTextView startPointLabel;

  @NonNull
  public final RobotoTextView warehouseTips;

  @NonNull
  public final RobotoTextView xLocationsLabel;

  /**
   * Stores the root and the twenty views in bind's lookup order without checking any of them.
   */
  public RoutesItemBinding2(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView detailOneText, @NonNull RobotoTextView distanceOneText,
      @NonNull RobotoTextView distanceTwoText, @NonNull LinearLayout distanceContainerOne,
      @NonNull LinearLayout distanceContainerTwo, @NonNull View dividerOne,
      @NonNull View dividerTwo, @NonNull RobotoTextView endPointLabel, @NonNull Guideline guideline,
      @NonNull RobotoTextView pointOneDetailText, @NonNull RobotoTextView pointOneNameText,
      @NonNull FrameLayout pointIconContainerOne, @NonNull FrameLayout pointIconContainerTwo,
      @NonNull View redDot, @NonNull RobotoTextView sequenceNumOne,
      @NonNull RobotoTextView sequenceNumTwo, @NonNull View sideBarContainer,
      @NonNull RobotoTextView startPointLabel, @NonNull RobotoTextView warehouseTips,
      @NonNull RobotoTextView xLocationsLabel) {
    this.rootView = rootView;
    this.detailOneText = detailOneText;
    this.distanceOneText = distanceOneText;
    this.distanceTwoText = distanceTwoText;
    this.distanceContainerOne = distanceContainerOne;
    this.distanceContainerTwo = distanceContainerTwo;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.endPointLabel = endPointLabel;
    this.guideline = guideline;
    this.pointOneDetailText = pointOneDetailText;
    this.pointOneNameText = pointOneNameText;
    this.pointIconContainerOne = pointIconContainerOne;
    this.pointIconContainerTwo = pointIconContainerTwo;
    this.redDot = redDot;
    this.sequenceNumOne = sequenceNumOne;
    this.sequenceNumTwo = sequenceNumTwo;
    this.sideBarContainer = sideBarContainer;
    this.startPointLabel = startPointLabel;
    this.warehouseTips = warehouseTips;
    this.xLocationsLabel = xLocationsLabel;
  }

  /**
   * Returns the stored ConstraintLayout with no lookup or cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates, optionally attaches, then binds. A missing view throws from bind after the root may
   * already have been added to parent.
   */
  @NonNull
  public static RoutesItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the item's own root, which bind needs. parent
    // still provides layout params for that root.
    View root = inflater.inflate(R.layout.routes_item_type_p_x_d, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that is already inflated. It either returns a complete binding or throws,
   * and never returns null.
   */
  @NonNull
  public static RoutesItemBinding2 bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed check breaks out of this labeled block and skips the constructor call, leaving
    // id set to the view that was not found.
    missingId: {
      id = R.id.d_1_detail;
      // findChildViewById returns null when no view under rootView has this id. The type of the
      // result comes from the assignment target.
      RobotoTextView detailOneText = ViewBindings.findChildViewById(rootView, R.id.d_1_detail);
      if (detailOneText == null) {
        break missingId;
      }

      id = R.id.distance_1;
      RobotoTextView distanceOneText = ViewBindings.findChildViewById(rootView, R.id.distance_1);
      if (distanceOneText == null) {
        break missingId;
      }

      id = R.id.distance_2;
      RobotoTextView distanceTwoText = ViewBindings.findChildViewById(rootView, R.id.distance_2);
      if (distanceTwoText == null) {
        break missingId;
      }

      id = R.id.distance_container_1;
      LinearLayout distanceContainerOne = ViewBindings.findChildViewById(rootView, R.id.distance_container_1);
      if (distanceContainerOne == null) {
        break missingId;
      }

      id = R.id.distance_container_2;
      LinearLayout distanceContainerTwo = ViewBindings.findChildViewById(rootView, R.id.distance_container_2);
      if (distanceContainerTwo == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View dividerOne = ViewBindings.findChildViewById(rootView, R.id.divider_1);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View dividerTwo = ViewBindings.findChildViewById(rootView, R.id.divider_2);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.end_point_label;
      RobotoTextView endPointLabel = ViewBindings.findChildViewById(rootView, R.id.end_point_label);
      if (endPointLabel == null) {
        break missingId;
      }

      // Example: if divider_1 and guideline were both absent, id holds R.id.divider_1 when the
      // divider_1 check breaks. Only divider_1 is reported, and this lookup never runs.
      id = com.dalveren.safe.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, com.dalveren.safe.R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.p_1_detail;
      RobotoTextView pointOneDetailText = ViewBindings.findChildViewById(rootView, R.id.p_1_detail);
      if (pointOneDetailText == null) {
        break missingId;
      }

      id = R.id.p_1_name;
      RobotoTextView pointOneNameText = ViewBindings.findChildViewById(rootView, R.id.p_1_name);
      if (pointOneNameText == null) {
        break missingId;
      }

      id = R.id.point_icon_container_1;
      FrameLayout pointIconContainerOne = ViewBindings.findChildViewById(rootView, R.id.point_icon_container_1);
      if (pointIconContainerOne == null) {
        break missingId;
      }

      id = R.id.point_icon_container_2;
      FrameLayout pointIconContainerTwo = ViewBindings.findChildViewById(rootView, R.id.point_icon_container_2);
      if (pointIconContainerTwo == null) {
        break missingId;
      }

      // Looked up as a plain View, so a view of any type with this id satisfies the lookup.
      id = R.id.red_dot;
      View redDot = ViewBindings.findChildViewById(rootView, R.id.red_dot);
      if (redDot == null) {
        break missingId;
      }

      id = R.id.sequence_num_1;
      RobotoTextView sequenceNumOne = ViewBindings.findChildViewById(rootView, R.id.sequence_num_1);
      if (sequenceNumOne == null) {
        break missingId;
      }

      id = R.id.sequence_num_2;
      RobotoTextView sequenceNumTwo = ViewBindings.findChildViewById(rootView, R.id.sequence_num_2);
      if (sequenceNumTwo == null) {
        break missingId;
      }

      id = R.id.side_bar_container;
      View sideBarContainer = ViewBindings.findChildViewById(rootView, R.id.side_bar_container);
      if (sideBarContainer == null) {
        break missingId;
      }

      id = R.id.start_point_label;
      RobotoTextView startPointLabel = ViewBindings.findChildViewById(rootView, R.id.start_point_label);
      if (startPointLabel == null) {
        break missingId;
      }

      id = R.id.warehouse_tips;
      RobotoTextView warehouseTips = ViewBindings.findChildViewById(rootView, R.id.warehouse_tips);
      if (warehouseTips == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all twenty views were found.
      id = R.id.x_locations_label;
      RobotoTextView xLocationsLabel = ViewBindings.findChildViewById(rootView, R.id.x_locations_label);
      if (xLocationsLabel == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a ConstraintLayout
      // fails here with a ClassCastException rather than the missing-view error.
      return new RoutesItemBinding2((ConstraintLayout) rootView, detailOneText, distanceOneText,
          distanceTwoText, distanceContainerOne, distanceContainerTwo, dividerOne, dividerTwo,
          endPointLabel, guideline, pointOneDetailText, pointOneNameText, pointIconContainerOne,
          pointIconContainerTwo, redDot, sequenceNumOne, sequenceNumTwo, sideBarContainer,
          startPointLabel, warehouseTips, xLocationsLabel);
    }
    // Reached only through a break. getResourceName gives the full name of the id left by the
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException carrying that name, so the missing view is identified at bind
    // time rather than through a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
