/*
 * Binds one route list item layout to final typed fields. The layout has a ConstraintLayout root,
 * three numbered slots with distance rows, point icons and sequence numbers, plus dividers, labels
 * and a guideline. inflate creates the root unattached, adds it to the parent if asked, and passes
 * it to bind. bind looks up twenty-five required children by id in a fixed order and either
 * constructs the binding or throws a NullPointerException naming the first id it could not find.
 * The instance only keeps references and sets no text or visibility.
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

public final class RoutesItemTypePddBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView d1Detail;

  @NonNull
  public final RobotoTextView d2Detail;

  @NonNull
  public final RobotoTextView distance1;

  @NonNull
  public final RobotoTextView distance2;

  @NonNull
  public final RobotoTextView distance3;

  @NonNull
  public final LinearLayout distanceContainer1;

  @NonNull
  public final LinearLayout distanceContainer2;

  @NonNull
  public final LinearLayout distanceContainer3;

  /**
   * The four dividers are typed as plain View, so any widget class carrying these ids satisfies
   * the lookup.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final RobotoTextView endPointLabel;

  /**
   * Filled from the one lookup in bind that uses a different R class from the other fields.
   */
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
  public final FrameLayout pointIconContainer3;

  @NonNull
  public final RobotoTextView sequenceNum1;

  @NonNull
  public final RobotoTextView sequenceNum2;

  @NonNull
  public final RobotoTextView sequenceNum3;

  /**
   * Also typed as plain View, so the layout may use any widget for this id.
   */
  @NonNull
  public final View sideBarContainer;

  @NonNull
  public final RobotoTextView startPointLabel;

  @NonNull
  public final RobotoTextView warehouseTips;

  /**
   * Receives the views that bind already found and does no lookups or checks of its own. A caller
   * other than bind must pass non-null views itself.
   */
  public RoutesItemTypePddBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView d1Detail, @NonNull RobotoTextView d2Detail,
      @NonNull RobotoTextView distance1, @NonNull RobotoTextView distance2,
      @NonNull RobotoTextView distance3, @NonNull LinearLayout distanceContainer1,
      @NonNull LinearLayout distanceContainer2, @NonNull LinearLayout distanceContainer3,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull View divider4, @NonNull RobotoTextView endPointLabel, @NonNull Guideline guideline,
      @NonNull RobotoTextView p1Detail, @NonNull RobotoTextView p1Name,
      @NonNull FrameLayout pointIconContainer1, @NonNull FrameLayout pointIconContainer2,
      @NonNull FrameLayout pointIconContainer3, @NonNull RobotoTextView sequenceNum1,
      @NonNull RobotoTextView sequenceNum2, @NonNull RobotoTextView sequenceNum3,
      @NonNull View sideBarContainer, @NonNull RobotoTextView startPointLabel,
      @NonNull RobotoTextView warehouseTips) {
    this.rootView = rootView;
    this.d1Detail = d1Detail;
    this.d2Detail = d2Detail;
    this.distance1 = distance1;
    this.distance2 = distance2;
    this.distance3 = distance3;
    this.distanceContainer1 = distanceContainer1;
    this.distanceContainer2 = distanceContainer2;
    this.distanceContainer3 = distanceContainer3;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.endPointLabel = endPointLabel;
    this.guideline = guideline;
    this.p1Detail = p1Detail;
    this.p1Name = p1Name;
    this.pointIconContainer1 = pointIconContainer1;
    this.pointIconContainer2 = pointIconContainer2;
    this.pointIconContainer3 = pointIconContainer3;
    this.sequenceNum1 = sequenceNum1;
    this.sequenceNum2 = sequenceNum2;
    this.sequenceNum3 = sequenceNum3;
    this.sideBarContainer = sideBarContainer;
    this.startPointLabel = startPointLabel;
    this.warehouseTips = warehouseTips;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use it without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutesItemTypePddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent still supplies layout params for the root, and the attach
    // decision is left to the flag below.
    View root = inflater.inflate(R.layout.routes_item_type_p_d_d, parent, false);
    // When true, the root is added as parent's last child. Binding does not depend on this,
    // because it searches from the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds against the inflated root rather than the parent, so getRoot returns the item view.
    return bind(root);
  }

  @NonNull
  public static RoutesItemTypePddBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it still names the view that was missing.
    int id;
    // Any failed lookup jumps to the error path after this block, and reaching the return means
    // all twenty-five views were found. For example, if distance_2 is absent, the first three
    // lookups succeed, id is left as distance_2, and the exception names that id.
    missingId: {
      id = R.id.d_1_detail;
      // findChildViewById searches rootView's descendants and infers its generic return type from
      // the local's declared type. A view of another class under this id therefore fails with
      // ClassCastException, not with the missing-id error.
      RobotoTextView d1Detail = ViewBindings.findChildViewById(rootView, id);
      if (d1Detail == null) {
        break missingId;
      }

      id = R.id.d_2_detail;
      RobotoTextView d2Detail = ViewBindings.findChildViewById(rootView, id);
      if (d2Detail == null) {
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

      id = R.id.distance_3;
      RobotoTextView distance3 = ViewBindings.findChildViewById(rootView, id);
      if (distance3 == null) {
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

      id = R.id.distance_container_3;
      LinearLayout distanceContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer3 == null) {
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

      id = R.id.divider_3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider_4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.end_point_label;
      RobotoTextView endPointLabel = ViewBindings.findChildViewById(rootView, id);
      if (endPointLabel == null) {
        break missingId;
      }

      // This id comes from com.dalveren.safe.R rather than the app R used elsewhere. The guideline
      // in the layout must carry that same id value or binding fails here.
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

      id = R.id.point_icon_container_3;
      FrameLayout pointIconContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (pointIconContainer3 == null) {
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

      id = R.id.sequence_num_3;
      RobotoTextView sequenceNum3 = ViewBindings.findChildViewById(rootView, id);
      if (sequenceNum3 == null) {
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

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException, and only after every lookup has succeeded.
      return new RoutesItemTypePddBinding((ConstraintLayout) rootView, d1Detail, d2Detail,
          distance1, distance2, distance3, distanceContainer1, distanceContainer2,
          distanceContainer3, divider1, divider2, divider3, divider4, endPointLabel, guideline,
          p1Detail, p1Name, pointIconContainer1, pointIconContainer2, pointIconContainer3,
          sequenceNum1, sequenceNum2, sequenceNum3, sideBarContainer, startPointLabel,
          warehouseTips);
    }
    // Runs only when some lookup broke out of the block, and turns the numeric id into its
    // resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
