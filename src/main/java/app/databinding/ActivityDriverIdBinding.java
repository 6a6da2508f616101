/*
 * Holds typed references to the views of the activity_driver_id layout. The inflate overloads
 * build the layout and pass its root to bind, which finds five child views by id and stores them
 * with the root in final fields. The class only locates views; filling them or attaching listeners
 * is left to the caller.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class ActivityDriverIdBinding implements ViewBinding {
  /**
   * This is the object getRoot returns, and bind casts the given view to ConstraintLayout, so the
   * layout's top view must be of that type.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View dashLine;

  @NonNull
  public final LinearLayoutCompat driverIdContainer;

  @NonNull
  public final AppCompatImageView imgBarCode;

  @NonNull
  public final RobotoTextView tvCopy;

  @NonNull
  public final RobotoTextView tvDriverId;

  public ActivityDriverIdBinding(@NonNull ConstraintLayout root, @NonNull View dashLine,
      @NonNull LinearLayoutCompat driverIdContainer, @NonNull AppCompatImageView imgBarCode,
      @NonNull RobotoTextView tvCopy, @NonNull RobotoTextView tvDriverId) {
    this.root = root;
    this.dashLine = dashLine;
    this.driverIdContainer = driverIdContainer;
    this.imgBarCode = imgBarCode;
    this.tvCopy = tvCopy;
    this.tvDriverId = tvDriverId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityDriverIdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root comes back detached, and the caller must add it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent; attaching is done
    // separately afterwards. If attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_driver_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverIdBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.dash_line;
      View dashLine = ViewBindings.findChildViewById(rootView, id);
      if (dashLine == null) {
        break missingId;
      }

      id = R.id.driver_id_container;
      LinearLayoutCompat driverIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverIdContainer == null) {
        break missingId;
      }

      id = R.id.img_bar_code;
      AppCompatImageView imgBarCode = ViewBindings.findChildViewById(rootView, id);
      if (imgBarCode == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      RobotoTextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_driver_id;
      RobotoTextView tvDriverId = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverId == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityDriverIdBinding((ConstraintLayout) rootView, dashLine, driverIdContainer,
          imgBarCode, tvCopy, tvDriverId);
    }
    // getResourceName turns the remembered int id into its full resource name, so the message
    // names the view. For example, if both dash_line and tv_copy are absent, dash_line is reported
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
