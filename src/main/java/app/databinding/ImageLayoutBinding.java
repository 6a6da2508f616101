/*
 * Declares a base binding that keeps a FrameLayout root, a ConstraintLayout and an AsyncImageView
 * as final fields. It also has two bindable variables, a camera callback and a camera view model,
 * whose setters a subclass supplies.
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

public abstract class ImageLayoutBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameRoot;

  @NonNull
  public final AsyncImageView imageView;

  @Bindable
  public CommonCameraActivity.CameraActions mCallback;

  @Bindable
  public CommonCameraViewModel mState;

  /**
   * Views are assigned in the order frameRoot, contentLayout, imageView, which differs from the
   * order the fields are declared in.
   */
  public ImageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameRoot, ConstraintLayout contentLayout, AsyncImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameRoot = frameRoot;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
  }

  public abstract void setState(@Nullable CommonCameraViewModel state);

  public abstract void setCallback(@Nullable CommonCameraActivity.CameraActions callback);
}
