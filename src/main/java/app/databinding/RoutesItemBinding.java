/*
 * Gives typed access to every view of one route list item layout. inflate loads the layout and
 * passes its root to bind, which resolves 34 child ids one after another and builds the binding
 * only when all of them are present. Most views come in numbered sets: four slots, each with a
 * sequence number, an icon container, a distance text and a distance container, plus six dividers.
 * The first absent id stops the lookup and raises a NullPointerException that names it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * All fields are final and set once at construction, so pointing at a different item view needs a
 * new call to bind.
 */
public final class RoutesItemBinding implements ViewBinding {
  /**
   * The item root, which bind casts to ConstraintLayout; getRoot hands back this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView d1Detail;

  @NonNull
  public final RobotoTextView d2Detail;

  /**
   * The distance texts and their containers are separate fields with matching indices 1 to 4; that
   * index is the only link the code makes between them.
   */
  @NonNull
  public final RobotoTextView distance1;

  @NonNull
  public final RobotoTextView distance2;

  @NonNull
  public final RobotoTextView distance3;

  @NonNull
  public final RobotoTextView distance4;

  /**
   * The containers are typed LinearLayout, so a caller can change a whole container without
   * touching the text field of the same index.
   */
  @NonNull
  public final LinearLayout distanceContainer1;

  @NonNull
  public final LinearLayout distanceContainer2;

  @NonNull
  public final LinearLayout distanceContainer3;

  @NonNull
  public final LinearLayout distanceContainer4;

  /**
   * There are six dividers against four members in each other numbered set; they are typed as
   * plain View, so only View methods are available without a cast.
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
  public final View divider5;

  @NonNull
  public final View divider6;

  @NonNull
  public final RobotoTextView endPointLabel;

  /**
   * The guideline's id is resolved from a different R class than every other view; see the lookup
   * in bind.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RobotoTextView p1Detail;

  @NonNull
  public final RobotoTextView p1Name;

  @NonNull
  public final RobotoTextView p2Detail;

  @NonNull
  public final RobotoTextView p2Name;

  /**
   * The only point icon exposed as an image; slots 1, 3 and 4 are reached only through their
   * FrameLayout containers.
   */
  @NonNull
  public final ImageView pointIcon2;

  @NonNull
  public final FrameLayout pointIconContainer1;

  @NonNull
  public final FrameLayout pointIconContainer2;

  @NonNull
  public final FrameLayout pointIconContainer3;

  @NonNull
  public final FrameLayout pointIconContainer4;

  @NonNull
  public final RobotoTextView sequenceNum1;

  @NonNull
  public final RobotoTextView sequenceNum2;

  @NonNull
  public final RobotoTextView sequenceNum3;

  @NonNull
  public final RobotoTextView sequenceNum4;

  /**
   * Typed as plain View, so whatever widget the layout uses here is accepted without a narrower
   * type.
   */
  @NonNull
  public final View sideBarContainer;

  @NonNull
  public final RobotoTextView startPointLabel;

  @NonNull
  public final RobotoTextView warehouseTips;

  /**
   * Takes rootView first and then the 34 children in the same order bind resolves them. The values
   * are stored without checks, so a direct caller must supply non-null views itself.
   */
  public RoutesItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView d1Detail, @NonNull RobotoTextView d2Detail,
      @NonNull RobotoTextView distance1, @NonNull RobotoTextView distance2,
      @NonNull RobotoTextView distance3, @NonNull RobotoTextView distance4,
      @NonNull LinearLayout distanceContainer1, @NonNull LinearLayout distanceContainer2,
      @NonNull LinearLayout distanceContainer3, @NonNull LinearLayout distanceContainer4,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull View divider4, @NonNull View divider5, @NonNull View divider6,
      @NonNull RobotoTextView endPointLabel, @NonNull Guideline guideline,
      @NonNull RobotoTextView p1Detail, @NonNull RobotoTextView p1Name,
      @NonNull RobotoTextView p2Detail, @NonNull RobotoTextView p2Name,
      @NonNull ImageView pointIcon2, @NonNull FrameLayout pointIconContainer1,
      @NonNull FrameLayout pointIconContainer2, @NonNull FrameLayout pointIconContainer3,
      @NonNull FrameLayout pointIconContainer4, @NonNull RobotoTextView sequenceNum1,
      @NonNull RobotoTextView sequenceNum2, @NonNull RobotoTextView sequenceNum3,
      @NonNull RobotoTextView sequenceNum4, @NonNull View sideBarContainer,
      @NonNull RobotoTextView startPointLabel, @NonNull RobotoTextView warehouseTips) {
    this.rootView = rootView;
    this.d1Detail = d1Detail;
    this.d2Detail = d2Detail;
    this.distance1 = distance1;
    this.distance2 = distance2;
    this.distance3 = distance3;
    this.distance4 = distance4;
    this.distanceContainer1 = distanceContainer1;
    this.distanceContainer2 = distanceContainer2;
    this.distanceContainer3 = distanceContainer3;
    this.distanceContainer4 = distanceContainer4;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.endPointLabel = endPointLabel;
    this.guideline = guideline;
    this.p1Detail = p1Detail;
    this.p1Name = p1Name;
    this.p2Detail = p2Detail;
    this.p2Name = p2Name;
    this.pointIcon2 = pointIcon2;
    this.pointIconContainer1 = pointIconContainer1;
    this.pointIconContainer2 = pointIconContainer2;
    this.pointIconContainer3 = pointIconContainer3;
    this.pointIconContainer4 = pointIconContainer4;
    this.sequenceNum1 = sequenceNum1;
    this.sequenceNum2 = sequenceNum2;
    this.sequenceNum3 = sequenceNum3;
    this.sequenceNum4 = sequenceNum4;
    this.sideBarContainer = sideBarContainer;
    this.startPointLabel = startPointLabel;
    this.warehouseTips = warehouseTips;
  }

  /**
   * Returns the object passed as rootView, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists. When a parent is given, it supplies layout params for
   * the root even when attachToParent is false.
   */
  @NonNull
  public static RoutesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps root as the item view;
    // inflate with attach true would return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.routes_item_type_p_p_d_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the lookups search the item's own tree either way.
    return bind(root);
  }

  /**
   * Ids are checked in a fixed order and the first null stops the search. If both distance_2 and
   * divider_5 were absent, the message would name distance_2 and never reach divider_5.
   */
  @NonNull
  public static RoutesItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Each failed lookup jumps to the shared error path after this labeled block; reaching the
    // return inside it means all 34 lookups succeeded.
    missingId: {
      // findChildViewById looks the id up within rootView, and the result is assigned straight to
      // the field's type. A view of some other type under this id fails with ClassCastException
      // instead of the missing-view error.
      id = R.id.d_1_detail;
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

      id = R.id.distance_4;
      RobotoTextView distance4 = ViewBindings.findChildViewById(rootView, id);
      if (distance4 == null) {
        break missingId;
      }

      // The containers are looked up after all four distance texts, so a missing text is reported
      // before any missing container.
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

      id = R.id.distance_container_4;
      LinearLayout distanceContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer4 == null) {
        break missingId;
      }

      // The divider lookups use plain View, so any widget type carrying these ids is accepted.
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

      id = R.id.divider_5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider_6;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.end_point_label;
      RobotoTextView endPointLabel = ViewBindings.findChildViewById(rootView, id);
      if (endPointLabel == null) {
        break missingId;
      }

      // Unlike every other lookup, this id comes from a different R class, so the layout's
      // guideline must carry that class's id or the lookup reports it as missing.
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

      id = R.id.p_2_detail;
      RobotoTextView p2Detail = ViewBindings.findChildViewById(rootView, id);
      if (p2Detail == null) {
        break missingId;
      }

      id = R.id.p_2_name;
      RobotoTextView p2Name = ViewBindings.findChildViewById(rootView, id);
      if (p2Name == null) {
        break missingId;
      }

      // This is the only slot whose icon is looked up as an ImageView; the four point icon
      // containers that follow are FrameLayouts.
      id = R.id.point_icon_2;
      ImageView pointIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (pointIcon2 == null) {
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

      id = R.id.point_icon_container_4;
      FrameLayout pointIconContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (pointIconContainer4 == null) {
        break missingId;
      }

      // The sequence numbers come after the containers in the lookup order, so a missing container
      // is reported before any missing sequence number.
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

      id = R.id.sequence_num_4;
      RobotoTextView sequenceNum4 = ViewBindings.findChildViewById(rootView, id);
      if (sequenceNum4 == null) {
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

      // This is the last lookup; if it fails, id still holds warehouse_tips when control leaves
      // the block.
      id = R.id.warehouse_tips;
      RobotoTextView warehouseTips = ViewBindings.findChildViewById(rootView, id);
      if (warehouseTips == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, only after all 34 lookups have passed.
      return new RoutesItemBinding((ConstraintLayout) rootView, d1Detail, d2Detail, distance1,
          distance2, distance3, distance4, distanceContainer1, distanceContainer2,
          distanceContainer3, distanceContainer4, divider1, divider2, divider3, divider4, divider5,
          divider6, endPointLabel, guideline, p1Detail, p1Name, p2Detail, p2Name, pointIcon2,
          pointIconContainer1, pointIconContainer2, pointIconContainer3, pointIconContainer4,
          sequenceNum1, sequenceNum2, sequenceNum3, sequenceNum4, sideBarContainer, startPointLabel,
          warehouseTips);
    }
    // getResourceName turns the numeric id left in id into its full package:type/entry name, so
    // the message shows a readable id such as the one ending in warehouse_tips.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound item.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
