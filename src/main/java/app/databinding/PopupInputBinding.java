/*
 * Holds the popup's confirm button and input field, fixed at construction, with two bindable
 * variables that a subclass sets.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.facerecognition.FaceRecognitionConfigBean;
import app.facerecognition.FaceRecognitionDialog;

/**
 * Abstract base of a data binding. Concrete subclasses implement both setters, and uiState and
 * config are the bindable variables the layout reads.
 */
public abstract class PopupInputBinding extends ViewDataBinding {
  @Bindable
  public FaceRecognitionConfigBean uiState;

  @Bindable
  public FaceRecognitionDialog config;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final EditText inputField;

  public PopupInputBinding(Object bindingComponent, View rootView, int localFieldCount,
      Button confirmButton, EditText inputField) {
    // localFieldCount is passed on so the superclass knows how many observable fields the subclass
    // watches.
    super(bindingComponent, rootView, localFieldCount);
    this.confirmButton = confirmButton;
    this.inputField = inputField;
  }

  public abstract void setUiState(@Nullable FaceRecognitionConfigBean uiState);

  public abstract void setConfig(@Nullable FaceRecognitionDialog config);
}
