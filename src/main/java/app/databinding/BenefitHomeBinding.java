/*
 * Declares the typed view references and bindable variables for the benefit home screen layout,
 * and leaves the variable setters to a concrete subclass that pushes values into these views. The
 * constructor only stores the views it is given, while the superclass receives the binding
 * component, the root and the observed field count.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.benefit.home.BenefitHomeViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity;
import com.dalveren.foody.driver.ui.RoundImageView;

public abstract class BenefitHomeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRecommendBenefit;

  @NonNull
  public final ConstraintLayout clSingleItem;

  @NonNull
  public final ConstraintLayout layoutFooter;

  @NonNull
  public final ConstraintLayout layoutEmpty;

  @NonNull
  public final AppCompatImageView imageAvatar;

  @NonNull
  public final RoundImageView ivSingleItem;

  @NonNull
  public final RobotoTextView textName;

  @NonNull
  public final RobotoTextView textAmount;

  @NonNull
  public final RobotoTextView textLabel;

  @NonNull
  public final RobotoTextView textDate;

  @NonNull
  public final RecyclerView rvBenefitBanner;

  @NonNull
  public final RecyclerView recyclerHistory;

  /**
   * This field is public and bindable: setViewModel writes it and the binding expressions read it,
   * and other code can read it directly because there is no getter.
   */
  @Bindable
  public BenefitHomeViewModel viewModel;

  /**
   * Set through the abstract setHandler; the subclass decides whether a change schedules a rebind.
   */
  @Bindable
  public BenefitHomeActivity.BenefitClickHandler handler;

  public BenefitHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRecommendBenefit, ConstraintLayout clSingleItem, ConstraintLayout layoutFooter,
      ConstraintLayout layoutEmpty, AppCompatImageView imageAvatar, RoundImageView ivSingleItem,
      RobotoTextView textName, RobotoTextView textAmount, RobotoTextView textLabel,
      RobotoTextView textDate, RecyclerView rvBenefitBanner, RecyclerView recyclerHistory) {
    // _localFieldCount tells the base class how many observable fields the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.clRecommendBenefit = clRecommendBenefit;
    this.clSingleItem = clSingleItem;
    this.layoutFooter = layoutFooter;
    this.layoutEmpty = layoutEmpty;
    this.imageAvatar = imageAvatar;
    this.ivSingleItem = ivSingleItem;
    this.textName = textName;
    this.textAmount = textAmount;
    this.textLabel = textLabel;
    this.textDate = textDate;
    this.rvBenefitBanner = rvBenefitBanner;
    this.recyclerHistory = recyclerHistory;
  }

  /**
   * Null is accepted for both setters, per their annotations.
   */
  public abstract void setViewModel(@Nullable BenefitHomeViewModel viewModel);

  public abstract void setHandler(@Nullable BenefitHomeActivity.BenefitClickHandler handler);
}
