/*
 * Holds typed references to a wheel date picker dialog's cancel and confirm buttons and its day,
 * month and year NumberPickerViews. Both inflate overloads end in bind, which looks the five views
 * up in a fixed order. It returns a binding only when all five are found, otherwise it throws
 * naming the first absent id. getRoot returns the ConstraintLayout given to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoButton;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.NumberPickerView;

public final class DialogWheelDatePickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoButton cancelButton;

  @NonNull
  public final RobotoButton confirmButton;

  @NonNull
  public final NumberPickerView dayPicker;

  @NonNull
  public final NumberPickerView monthPicker;

  @NonNull
  public final NumberPickerView yearPicker;

  public DialogWheelDatePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoButton cancelButton, @NonNull RobotoButton confirmButton,
      @NonNull NumberPickerView dayPicker, @NonNull NumberPickerView monthPicker,
      @NonNull NumberPickerView yearPicker) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dayPicker = dayPicker;
    this.monthPicker = monthPicker;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWheelDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params; the caller attaches it wherever the
    // dialog needs it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWheelDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the dialog's own root, which bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_wheel_date_picker, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWheelDatePickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the failure message can name the missing view.
    int id;
    // The first null lookup jumps past the return to the throw, so the order below decides which
    // id is reported when several are absent; e.g. with both pickers for month and year gone,
    // picker_month is named.
    missingId: {
      id = R.id.btn_cancel;
      RobotoButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      RobotoButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.picker_day;
      NumberPickerView dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.picker_month;
      NumberPickerView monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.picker_year;
      NumberPickerView yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout or this cast throws ClassCastException.
      return new DialogWheelDatePickerBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, dayPicker, monthPicker, yearPicker);
    }
    // getResourceName turns the numeric id into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
