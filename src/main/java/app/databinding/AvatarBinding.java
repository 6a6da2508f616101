/*
 * Abstract data binding that holds four non-null view references and two bindable variables, a
 * CommonCameraViewModel and a CameraActions callback. A concrete subclass passes the views to the
 * constructor and implements the two setters.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;
import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

public abstract class AvatarBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final AsyncImageView imageView;

  @NonNull
  public final RobotoTextView cameraButtonDesc;

  @Bindable
  public CommonCameraViewModel mViewModel;

  @Bindable
  public CommonCameraActivity.CameraActions mCallback;

  /**
   * Passes the binding component, root view and count of observed fields to ViewDataBinding, then
   * stores each view as given, with no null check.
   */
  public AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, ConstraintLayout constraintLayout, AsyncImageView imageView,
      RobotoTextView cameraButtonDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
    this.cameraButtonDesc = cameraButtonDesc;
  }

  /**
   * Both setters accept null, so mViewModel and mCallback can be null at any point after
   * construction.
   */
  public abstract void setViewModel(@Nullable CommonCameraViewModel viewModel);

  public abstract void setCallback(@Nullable CommonCameraActivity.CameraActions callback);
}
