/*
 * Wraps an already inflated view whose root is a ConstraintLayout holding one RobotoTextView with
 * id tracking_data_text. Only bind is offered, so the caller does the inflating; bind finds the
 * text view and builds the binding, or throws.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class TrackingDataBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView trackingDataText;

  public TrackingDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView trackingDataText) {
    this.rootView = rootView;
    this.trackingDataText = trackingDataText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingDataBinding bind(@NonNull View rootView) {
    int id;
    // If tracking_data_text is absent, the break skips construction and the NullPointerException
    // names that id; a root that is not a ConstraintLayout fails the cast instead.
    missingId: {
      id = R.id.tracking_data_text;
      RobotoTextView trackingDataText = ViewBindings.findChildViewById(rootView, id);
      if (trackingDataText == null) {
        break missingId;
      }

      return new TrackingDataBinding((ConstraintLayout) rootView, trackingDataText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
