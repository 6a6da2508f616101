package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.benefit.home.BenefitDetailViewModel;
import com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity;

/**
 * The benefit detail page's binding base (activity_benefit_detail), with its views in the order
 * BenefitDetailBinding2 hands them in, the page's back handler and its view model.
 */
public abstract class BenefitDetailBinding extends ViewDataBinding {
  @NonNull
  public final com.pellavio.android.image.service.AsyncImageView aivBenefit;

  @NonNull
  public final com.pellavio.android.image.service.AsyncImageView aivBenefitIcon;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clDetails;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clName;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clTerms;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView expandIcon;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivError;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView selectIcon;

  @NonNull
  public final android.widget.LinearLayout llBenefitIcon;

  @NonNull
  public final android.widget.LinearLayout llBenefitTime;

  @NonNull
  public final android.widget.LinearLayout llBenefitUseCase;

  @NonNull
  public final android.widget.LinearLayout llBottomButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout detailsContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout errorContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout termsContainer;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoToolBar rtbBenefitToolbar;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvBenefitDescription;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvDetailsTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorContent;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvMerchantName;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvName;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvTerms;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvTermsTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvRunningPeriod;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvRunningPeriodLabel;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvUseType;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView tvUseCaseLabel;

  @NonNull
  public final androidx.core.widget.NestedScrollView nsvContent;

  @NonNull
  public final android.widget.Space space;

  @NonNull
  public final android.view.View viewBenefitLoading;

  @Bindable
  protected BenefitDetailActivity.BackHandler mDetail;

  @Bindable
  protected BenefitDetailViewModel mActionHandler;

  protected BenefitDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.pellavio.android.image.service.AsyncImageView aivBenefit,
      com.pellavio.android.image.service.AsyncImageView aivBenefitIcon,
      androidx.constraintlayout.widget.ConstraintLayout clDetails,
      androidx.constraintlayout.widget.ConstraintLayout clName,
      androidx.constraintlayout.widget.ConstraintLayout clTerms,
      androidx.appcompat.widget.AppCompatImageView expandIcon,
      androidx.appcompat.widget.AppCompatImageView ivError,
      androidx.appcompat.widget.AppCompatImageView selectIcon,
      android.widget.LinearLayout llBenefitIcon,
      android.widget.LinearLayout llBenefitTime,
      android.widget.LinearLayout llBenefitUseCase,
      android.widget.LinearLayout llBottomButton,
      androidx.constraintlayout.widget.ConstraintLayout detailsContainer,
      androidx.constraintlayout.widget.ConstraintLayout errorContainer,
      androidx.constraintlayout.widget.ConstraintLayout termsContainer,
      com.dalveren.android.base.roboto.widget.RobotoToolBar rtbBenefitToolbar,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvBenefitDescription,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvDetailsTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorContent,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvMerchantName,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvName,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvTerms,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvTermsTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvRunningPeriod,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvRunningPeriodLabel,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvUseType,
      com.dalveren.android.base.roboto.widget.RobotoTextView tvUseCaseLabel,
      androidx.core.widget.NestedScrollView nsvContent,
      android.widget.Space space,
      android.view.View viewBenefitLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aivBenefit = aivBenefit;
    this.aivBenefitIcon = aivBenefitIcon;
    this.clDetails = clDetails;
    this.clName = clName;
    this.clTerms = clTerms;
    this.expandIcon = expandIcon;
    this.ivError = ivError;
    this.selectIcon = selectIcon;
    this.llBenefitIcon = llBenefitIcon;
    this.llBenefitTime = llBenefitTime;
    this.llBenefitUseCase = llBenefitUseCase;
    this.llBottomButton = llBottomButton;
    this.detailsContainer = detailsContainer;
    this.errorContainer = errorContainer;
    this.termsContainer = termsContainer;
    this.rtbBenefitToolbar = rtbBenefitToolbar;
    this.tvBenefitDescription = tvBenefitDescription;
    this.rtvDetailsTitle = rtvDetailsTitle;
    this.rtvErrorContent = rtvErrorContent;
    this.rtvErrorTitle = rtvErrorTitle;
    this.tvMerchantName = tvMerchantName;
    this.tvName = tvName;
    this.tvTerms = tvTerms;
    this.rtvTermsTitle = rtvTermsTitle;
    this.tvRunningPeriod = tvRunningPeriod;
    this.tvRunningPeriodLabel = tvRunningPeriodLabel;
    this.tvUseType = tvUseType;
    this.tvUseCaseLabel = tvUseCaseLabel;
    this.nsvContent = nsvContent;
    this.space = space;
    this.viewBenefitLoading = viewBenefitLoading;
  }

  public abstract void setDetail(@Nullable BenefitDetailActivity.BackHandler detail);

  public abstract void setActionHandler(@Nullable BenefitDetailViewModel actionHandler);
}
