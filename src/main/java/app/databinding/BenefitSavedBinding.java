package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.benefit.home.BenefitSavedViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.ui.BenefitSavedActivity;

/**
 * The saved-benefits page's binding base (activity_benefit_saved): the list, its empty and error
 * views, and the handler / view model the page hands in. BenefitSavedActivityBinding binds them.
 */
public abstract class BenefitSavedBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clEmpty;

  @NonNull
  public final AppCompatImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView rtvEmptyContent;

  @NonNull
  public final RobotoTextView rtvEmptyTitle;

  @NonNull
  public final RobotoTextView errorAction;

  @NonNull
  public final RobotoTextView rtvErrorTitle;

  @NonNull
  public final RobotoTextView emptyAction;

  @NonNull
  public final RecyclerView rvBenefitList;

  @Bindable
  protected BenefitSavedActivity.InputHandler mHandler;

  @Bindable
  protected BenefitSavedViewModel mViewModel;

  protected BenefitSavedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clEmpty, AppCompatImageView ivEmpty, AppCompatImageView ivError,
      LinearLayout emptyLayout, RobotoToolBar toolbar, RobotoTextView rtvEmptyContent,
      RobotoTextView rtvEmptyTitle, RobotoTextView errorAction, RobotoTextView rtvErrorTitle,
      RobotoTextView emptyAction, RecyclerView rvBenefitList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clEmpty = clEmpty;
    this.ivEmpty = ivEmpty;
    this.ivError = ivError;
    this.emptyLayout = emptyLayout;
    this.toolbar = toolbar;
    this.rtvEmptyContent = rtvEmptyContent;
    this.rtvEmptyTitle = rtvEmptyTitle;
    this.errorAction = errorAction;
    this.rtvErrorTitle = rtvErrorTitle;
    this.emptyAction = emptyAction;
    this.rvBenefitList = rvBenefitList;
  }

  public abstract void setHandler(@Nullable BenefitSavedActivity.InputHandler handler);

  public abstract void setViewModel(@Nullable BenefitSavedViewModel viewModel);
}
