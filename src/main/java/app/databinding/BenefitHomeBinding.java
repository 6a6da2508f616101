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
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutFooter;

  @NonNull
  public final ConstraintLayout layoutEmpty;

  @NonNull
  public final AppCompatImageView imageAvatar;

  @NonNull
  public final RoundImageView imageRound;

  @NonNull
  public final RobotoTextView textName;

  @NonNull
  public final RobotoTextView textAmount;

  @NonNull
  public final RobotoTextView textLabel;

  @NonNull
  public final RobotoTextView textDate;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerHistory;

  @Bindable
  public BenefitHomeViewModel viewModel;

  @Bindable
  public BenefitHomeActivity.BenefitClickHandler handler;

  /**
   * _localFieldCount is passed to ViewDataBinding and fixes how many observable slots the subclass
   * can register.
   */
  public BenefitHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutHeader, ConstraintLayout layoutContent, ConstraintLayout layoutFooter,
      ConstraintLayout layoutEmpty, AppCompatImageView imageAvatar, RoundImageView imageRound,
      RobotoTextView textName, RobotoTextView textAmount, RobotoTextView textLabel,
      RobotoTextView textDate, RecyclerView recyclerView, RecyclerView recyclerHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutHeader = layoutHeader;
    this.layoutContent = layoutContent;
    this.layoutFooter = layoutFooter;
    this.layoutEmpty = layoutEmpty;
    this.imageAvatar = imageAvatar;
    this.imageRound = imageRound;
    this.textName = textName;
    this.textAmount = textAmount;
    this.textLabel = textLabel;
    this.textDate = textDate;
    this.recyclerView = recyclerView;
    this.recyclerHistory = recyclerHistory;
  }

  /**
   * Both setters accept null.
   */
  public abstract void setViewModel(@Nullable BenefitHomeViewModel viewModel);

  public abstract void setHandler(@Nullable BenefitHomeActivity.BenefitClickHandler handler);
}
