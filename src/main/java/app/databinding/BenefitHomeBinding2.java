/*
 * Declares the abstract data binding for the benefit home screen: a root ConstraintLayout, a
 * toolbar and a RecyclerView held as final fields, plus two bindable variables, a
 * BenefitHomeViewModel and a click handler. A concrete subclass supplies the two setters and the
 * work of pushing these values into the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.benefit.home.BenefitHomeViewModel;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity;

public abstract class BenefitHomeBinding2 extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RobotoToolBar rtbBenefitHomeToolbar;

  @NonNull
  public final RecyclerView rcvBenefitHome;

  @Bindable
  public BenefitHomeViewModel mFilter;

  @Bindable
  public BenefitHomeActivity.BenefitClickHandler mBenefitHome;

  public BenefitHomeBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, RobotoToolBar rtbBenefitHomeToolbar, RecyclerView rcvBenefitHome) {
    // _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observable
    // fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.rtbBenefitHomeToolbar = rtbBenefitHomeToolbar;
    this.rcvBenefitHome = rcvBenefitHome;
  }

  public abstract void setFilter(@Nullable BenefitHomeViewModel filter);

  public abstract void setBenefitHome(@Nullable BenefitHomeActivity.BenefitClickHandler benefitHome);
}
