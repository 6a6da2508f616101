/*
 * Holds direct references to the views of a route list item whose children come mostly in numbered
 * pairs: distances, distance containers, dividers, icon containers and sequence numbers. inflate
 * creates the view from its layout and passes it to bind. bind looks up eighteen children by id in
 * a fixed order and builds the holder only if every one is found; otherwise it throws a
 * NullPointerException naming the first missing id. The root must be a ConstraintLayout, because
 * bind casts it.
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
 * Implements ViewBinding, so getRoot returns the item's top-level view for whatever container adds
 * it.
 */
public final class RouteItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView d1Detail;

  @NonNull
  public final RobotoTextView distance1;

  @NonNull
  public final RobotoTextView distance2;

  @NonNull
  public final LinearLayout distanceContainer1;

  @NonNull
  public final LinearLayout distanceContainer2;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final RobotoTextView endPointLabel;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RobotoTextView p1Detail;

  @NonNull
  public final RobotoTextView p1Name;

  @NonNull
  public final FrameLayout pointIconContainer1;

  @NonNull
  public final FrameLayout pointIconContainer2;

  @NonNull
  public final RobotoTextView sequenceNum1;

  @NonNull
  public final RobotoTextView sequenceNum2;

  @NonNull
  public final View sideBarContainer;

  @NonNull
  public final RobotoTextView startPointLabel;

  @NonNull
  public final RobotoTextView warehouseTips;

  /**
   * Every argument is expected non-null; bind reaches this constructor only after all lookups
   * succeed.
   */
  public RouteItemBinding(@NonNull ConstraintLayout rootView, @NonNull RobotoTextView d1Detail,
      @NonNull RobotoTextView distance1, @NonNull RobotoTextView distance2,
      @NonNull LinearLayout distanceContainer1, @NonNull LinearLayout distanceContainer2,
      @NonNull View divider1, @NonNull View divider2, @NonNull RobotoTextView endPointLabel,
      @NonNull Guideline guideline, @NonNull RobotoTextView p1Detail,
      @NonNull RobotoTextView p1Name, @NonNull FrameLayout pointIconContainer1,
      @NonNull FrameLayout pointIconContainer2, @NonNull RobotoTextView sequenceNum1,
      @NonNull RobotoTextView sequenceNum2, @NonNull View sideBarContainer,
      @NonNull RobotoTextView startPointLabel, @NonNull RobotoTextView warehouseTips) {
    this.rootView = rootView;
    this.d1Detail = d1Detail;
    this.distance1 = distance1;
    this.distance2 = distance2;
    this.distanceContainer1 = distanceContainer1;
    this.distanceContainer2 = distanceContainer2;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.endPointLabel = endPointLabel;
    this.guideline = guideline;
    this.p1Detail = p1Detail;
    this.p1Name = p1Name;
    this.pointIconContainer1 = pointIconContainer1;
    this.pointIconContainer2 = pointIconContainer2;
    this.sequenceNum1 = sequenceNum1;
    this.sequenceNum2 = sequenceNum2;
    this.sideBarContainer = sideBarContainer;
    this.startPointLabel = startPointLabel;
    this.warehouseTips = warehouseTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // While attachToParent is false here, the parent only supplies layout parameters. Attaching is
    // done by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.routes_item_type_p_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws while the view is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static RouteItemBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here. After a break, the value left is the first id that was
    // not found, and later ids are never searched.
    int id;
    // The labeled block lets any failed lookup jump straight to the shared throw below, skipping
    // the constructor call.
    missingId: {
      id = R.id.d_1_detail;
      // findChildViewById searches the views under rootView, so the root itself is not matched by
      // these ids.
      RobotoTextView d1Detail = ViewBindings.findChildViewById(rootView, id);
      if (d1Detail == null) {
        break missingId;
      }

      id = R.id.distance_1;
      RobotoTextView distance1 = ViewBindings.findChildViewById(rootView, id);
      if (distance1 == null) {
        break missingId;
      }

      id = R.id.distance_2;
      RobotoTextView distance2 = ViewBindings.findChildViewById(rootView, id);
      if (distance2 == null) {
        break missingId;
      }

      id = R.id.distance_container_1;
      LinearLayout distanceContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer1 == null) {
        break missingId;
      }

      id = R.id.distance_container_2;
      LinearLayout distanceContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer2 == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.end_point_label;
      RobotoTextView endPointLabel = ViewBindings.findChildViewById(rootView, id);
      if (endPointLabel == null) {
        break missingId;
      }

      // This id comes from a different R class than the others, so the layout must use that shared
      // guideline id.
      id = com.dalveren.safe.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.p_1_detail;
      RobotoTextView p1Detail = ViewBindings.findChildViewById(rootView, id);
      if (p1Detail == null) {
        break missingId;
      }

      id = R.id.p_1_name;
      RobotoTextView p1Name = ViewBindings.findChildViewById(rootView, id);
      if (p1Name == null) {
        break missingId;
      }

      id = R.id.point_icon_container_1;
      FrameLayout pointIconContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (pointIconContainer1 == null) {
        break missingId;
      }

      id = R.id.point_icon_container_2;
      FrameLayout pointIconContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (pointIconContainer2 == null) {
        break missingId;
      }

      id = R.id.sequence_num_1;
      RobotoTextView sequenceNum1 = ViewBindings.findChildViewById(rootView, id);
      if (sequenceNum1 == null) {
        break missingId;
      }

      id = R.id.sequence_num_2;
      RobotoTextView sequenceNum2 = ViewBindings.findChildViewById(rootView, id);
      if (sequenceNum2 == null) {
        break missingId;
      }

      id = R.id.side_bar_container;
      View sideBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (sideBarContainer == null) {
        break missingId;
      }

      id = R.id.start_point_label;
      RobotoTextView startPointLabel = ViewBindings.findChildViewById(rootView, id);
      if (startPointLabel == null) {
        break missingId;
      }

      id = R.id.warehouse_tips;
      RobotoTextView warehouseTips = ViewBindings.findChildViewById(rootView, id);
      if (warehouseTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout. That
      // check happens only after all children were found.
      return new RouteItemBinding((ConstraintLayout) rootView, d1Detail, distance1, distance2,
          distanceContainer1, distanceContainer2, divider1, divider2, endPointLabel, guideline,
          p1Detail, p1Name, pointIconContainer1, pointIconContainer2, sequenceNum1, sequenceNum2,
          sideBarContainer, startPointLabel, warehouseTips);
    }
    // getResourceName turns the int id into its package:type/name form for the message; for
    // example, a missing divider_2 reports a name ending in id/divider_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
