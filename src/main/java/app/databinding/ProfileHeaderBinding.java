/*
 * Declares an abstract data binding for a header layout that holds a FrameLayout container, a
 * ConstraintLayout content area and an AsyncImageView. It also declares two bindable variables
 * whose setters a subclass implements.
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

public abstract class ProfileHeaderBinding extends ViewDataBinding {
  /**
   * Written by setDriver and may be null.
   */
  @Bindable
  public CommonCameraViewModel mDriver;

  /**
   * Written by setTierInfo and may be null.
   */
  @Bindable
  public CommonCameraActivity.CameraActions mTierInfo;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AsyncImageView ivAvatar;

  /**
   * Views are assigned by position, so the subclass must pass container, content and ivAvatar in
   * that order.
   */
  public ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, ConstraintLayout content, AsyncImageView ivAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.content = content;
    this.ivAvatar = ivAvatar;
  }

  public abstract void setDriver(@Nullable CommonCameraViewModel driver);

  public abstract void setTierInfo(@Nullable CommonCameraActivity.CameraActions tierInfo);
}
