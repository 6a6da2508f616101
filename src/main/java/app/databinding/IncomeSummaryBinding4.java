/*
 * Declares the abstract data binding base for an income summary layout. It keeps six views as
 * final fields and two bindable variables: a view model and a click handler. The constructor
 * passes the component, the root and the local field count to ViewDataBinding, then stores the
 * views. Concrete subclasses supply the two setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.income.data.IncomeSummaryViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;

public abstract class IncomeSummaryBinding4 extends ViewDataBinding {
  /**
   * Public and not final, so code outside setViewModel can read or replace it. It is null until
   * set, because it has no initializer.
   */
  @Bindable
  public IncomeSummaryViewModel mViewModel;

  @Bindable
  public IncomeSummaryActivity.InputHandler mClickHandler;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView amountText;

  /**
   * The field count is passed straight to ViewDataBinding, and the six views are stored without
   * any checks.
   */
  public IncomeSummaryBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      View headerDivider, View footerDivider, ConstraintLayout contentLayout,
      ConstraintLayout emptyLayout, RobotoTextView titleText, RobotoTextView amountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDivider = headerDivider;
    this.footerDivider = footerDivider;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.titleText = titleText;
    this.amountText = amountText;
  }

  public abstract void setViewModel(@Nullable IncomeSummaryViewModel viewModel);

  public abstract void setClickHandler(@Nullable IncomeSummaryActivity.InputHandler clickHandler);
}
