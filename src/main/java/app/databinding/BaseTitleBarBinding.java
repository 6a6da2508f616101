/*
 * Exposes the views of the base_title_bar layout plus six bindable values: three Boolean flags for
 * showing the left, right and title parts, and three click listeners for those parts. The setters
 * are abstract, so the concrete binding decides how each value reaches the views. bind attaches an
 * already inflated view through ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.my.R;

public abstract class BaseTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView tvTitle;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RobotoToolBar toolbar;

  /** The right-hand icon (shown by showRight, clicked through rightClickListener), such as the income export. */
  @NonNull
  public final AppCompatImageView ivExport;

  /**
   * This is a boxed Boolean, so it can be null as well as true or false, and the setter accepts
   * null.
   */
  @Bindable
  public Boolean mShowLeft;

  @Bindable
  public Boolean mShowRight;

  @Bindable
  public Boolean mShowTitle;

  @Bindable
  public View.OnClickListener mLeftClickListener;

  @Bindable
  public View.OnClickListener mRightClickListener;

  @Bindable
  public View.OnClickListener mTitleClickListener;

  public BaseTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView tvTitle, AppCompatImageView ivBack, RobotoToolBar toolbar, AppCompatImageView ivExport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivExport = ivExport;
    this.tvTitle = tvTitle;
    this.ivBack = ivBack;
    this.toolbar = toolbar;
  }

  public abstract void setShowLeft(@Nullable Boolean showLeft);

  public abstract void setShowRight(@Nullable Boolean showRight);

  public abstract void setShowTitle(@Nullable Boolean showTitle);

  public abstract void setLeftClickListener(@Nullable View.OnClickListener leftClickListener);

  public abstract void setRightClickListener(@Nullable View.OnClickListener rightClickListener);

  public abstract void setTitleClickListener(@Nullable View.OnClickListener titleClickListener);

  /**
   * Delegates to the two-argument bind with DataBindingUtil's default component.
   */
  public static BaseTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the given view with the given data binding component.
   */
  @Deprecated
  public static BaseTitleBarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind creates the binding registered for layout base_title_bar, and the
    // result is cast to this type.
    return (BaseTitleBarBinding)ViewDataBinding.bind(component, view, R.layout.base_title_bar);
  }
}
