/*
 * Abstract data binding for a test screen layout with two buttons, two text views, two range
 * EditTexts and three checkboxes, plus one bindable PickerColumnOptions handler. A concrete
 * subclass passes the views to the constructor and implements setPickerHandler, while
 * getPickerHandler returns mPickerHandler as stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.WheelDatePickerTestActivity;

public abstract class WheelDatePickerTestBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText rangeTextEnd;

  @NonNull
  public final EditText rangeTextStart;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final CheckBox thirdCheckBox;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Button cancelButton;

  /**
   * Public and mutable, so it can be read directly as well as through getPickerHandler.
   */
  @Bindable
  public WheelDatePickerTestActivity.PickerColumnOptions mPickerHandler;

  /**
   * The end-range field comes before the start-range field in the parameters, so a caller must
   * pass them in that order; all views are stored unchecked.
   */
  public WheelDatePickerTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, TextView titleText, EditText rangeTextEnd, EditText rangeTextStart,
      CheckBox firstCheckBox, CheckBox secondCheckBox, CheckBox thirdCheckBox, TextView resultText,
      Button cancelButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.rangeTextEnd = rangeTextEnd;
    this.rangeTextStart = rangeTextStart;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.thirdCheckBox = thirdCheckBox;
    this.resultText = resultText;
    this.cancelButton = cancelButton;
  }

  @Nullable
  public WheelDatePickerTestActivity.PickerColumnOptions getPickerHandler() {
    return mPickerHandler;
  }

  /**
   * Accepts null, so getPickerHandler may return null after this call.
   */
  public abstract void setPickerHandler(@Nullable WheelDatePickerTestActivity.PickerColumnOptions pickerHandler);
}
