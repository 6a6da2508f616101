/*
 * Abstract data binding for a login layout that keeps seven view references and two bindable
 * variables, a LoginViewModule and a LoginActivity.ActionHandler. The getters return the stored
 * variables, and a concrete subclass implements the setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.login.ui.LoginActivity;
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.LoadingImageView;

public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LoadingImageView loadingView;

  @NonNull
  public final View divider;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final CommonButton actionButton;

  @NonNull
  public final RobotoTextView footerText;

  /**
   * Null until setViewModel runs; getViewModel returns it as stored, so callers must handle null.
   */
  @Bindable
  public LoginViewModule mViewModel;

  /**
   * Read back by getClickHandler, which returns null before any handler is set.
   */
  @Bindable
  public LoginActivity.ActionHandler mClickHandler;

  /**
   * ViewDataBinding receives the component, root and count of observed fields; the views are then
   * stored unchecked, in parameter order.
   */
  public LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView titleText, Guideline guideline, LoadingImageView loadingView, View divider,
      RobotoTextView subtitleText, CommonButton actionButton, RobotoTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.guideline = guideline;
    this.loadingView = loadingView;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.footerText = footerText;
  }

  @Nullable
  public LoginViewModule getViewModel() {
    return mViewModel;
  }

  @Nullable
  public LoginActivity.ActionHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setViewModel(@Nullable LoginViewModule viewModel);

  public abstract void setClickHandler(@Nullable LoginActivity.ActionHandler clickHandler);
}
