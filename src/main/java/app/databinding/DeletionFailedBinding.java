/*
 * Holds typed references to seven views (a button, a divider, a conditions view, an icon, a
 * toolbar and two texts) plus a bindable AccountDeletionViewModel. The constructor passes the
 * binding component, root and local field count to ViewDataBinding and stores the views. Pushing
 * the view model into those views is left to a subclass through setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import account.deletion.AccountDeletionViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.account.deletion.view.DeletionFailedConditionsView;
import com.dalveren.foody.driver.widgets.CommonButton;

public abstract class DeletionFailedBinding extends ViewDataBinding {
  @NonNull
  public final CommonButton submitButton;

  @NonNull
  public final View divider;

  @NonNull
  public final DeletionFailedConditionsView conditionsView;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView messageText;

  @Bindable
  public AccountDeletionViewModel mViewModel;

  public DeletionFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonButton submitButton, View divider, DeletionFailedConditionsView conditionsView,
      AppCompatImageView closeIcon, RobotoToolBar toolbar, RobotoTextView titleText,
      RobotoTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.divider = divider;
    this.conditionsView = conditionsView;
    this.closeIcon = closeIcon;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  /**
   * Abstract, so a concrete binding decides how the model is stored and applied to the views.
   */
  public abstract void setViewModel(@Nullable AccountDeletionViewModel viewModel);

  @Nullable
  public AccountDeletionViewModel getViewModel() {
    return mViewModel;
  }
}
