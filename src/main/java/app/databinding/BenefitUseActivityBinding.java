/*
 * Declares a base binding that holds 41 views as final fields plus two bindable variables, a back
 * handler and a view model. Storing those two variables is left to a subclass through two abstract
 * setters. The constructor passes the binding component, root and observed-field count to
 * ViewDataBinding, then copies each view argument into the field of the same name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.benefit.home.BenefitDetailViewModel2;
import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity;

/**
 * The use-benefit page's binding base (activity_benefit_use): its views in the order BenefitUseActivityBinding2
 * hands them in (the page's names where the page reads a view, the layout ids' names otherwise), its back
 * handler and its view model.
 */
public abstract class BenefitUseActivityBinding extends ViewDataBinding {
  /**
   * The ten ConstraintLayout fields from here down to clUseCase share one type, so the compiler
   * cannot catch two of them swapped in a constructor call. The order of the arguments alone
   * decides which view each field holds.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContent;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clDetail;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clHtuExtra;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clHtuUseCase;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout priceLayout;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clHtuVoucherCode;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout benefitLayout;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clName;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clRedirect;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clUseCase;

  /**
   * The three image fields share a type too, so ivError, ivExtra and ivRedirect depend on argument
   * order in the same way.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivError;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivExtra;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivRedirect;

  @NonNull
  public final android.widget.LinearLayout llBenefitStatus;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout loadingLayout;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoToolBar rtbBenefitToolbar;

  /**
   * Twenty RobotoTextView fields follow, in the same order as the constructor's parameters. The
   * swap risk is largest here, since all twenty share one type.
   */
  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorContent;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvHowToUseTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView valueText;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView statusText;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvHtuMerchantAddress;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView dateText;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView codeText;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView expiryText;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvHtuViewLink;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView labelOne;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView labelTwo;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvHtuVoucherCodeTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvName;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView labelFive;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView labelSix;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvTerms;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView rtvTermsTitle;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView labelNine;

  @NonNull
  public final com.dalveren.android.base.roboto.widget.RobotoTextView labelTen;

  @NonNull
  public final androidx.core.widget.NestedScrollView scrollView;

  @NonNull
  public final android.widget.Space spaceExtra;

  @NonNull
  public final android.widget.Space spaceHtuUseCase;

  @NonNull
  public final android.view.View vDivider;

  @NonNull
  public final android.view.View vMask;

  @Bindable
  @Nullable
  protected BenefitUseActivity.BackHandler handler;

  @Bindable
  @Nullable
  protected BenefitDetailViewModel2 dataModel;

  protected BenefitUseActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout clContent,
      androidx.constraintlayout.widget.ConstraintLayout clDetail,
      androidx.constraintlayout.widget.ConstraintLayout clHtuExtra,
      androidx.constraintlayout.widget.ConstraintLayout clHtuUseCase,
      androidx.constraintlayout.widget.ConstraintLayout priceLayout,
      androidx.constraintlayout.widget.ConstraintLayout clHtuVoucherCode,
      androidx.constraintlayout.widget.ConstraintLayout benefitLayout,
      androidx.constraintlayout.widget.ConstraintLayout clName,
      androidx.constraintlayout.widget.ConstraintLayout clRedirect,
      androidx.constraintlayout.widget.ConstraintLayout clUseCase,
      androidx.appcompat.widget.AppCompatImageView ivError,
      androidx.appcompat.widget.AppCompatImageView ivExtra,
      androidx.appcompat.widget.AppCompatImageView ivRedirect,
      android.widget.LinearLayout llBenefitStatus,
      androidx.constraintlayout.widget.ConstraintLayout loadingLayout,
      com.dalveren.android.base.roboto.widget.RobotoToolBar rtbBenefitToolbar,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorContent,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvErrorTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvHowToUseTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView valueText,
      com.dalveren.android.base.roboto.widget.RobotoTextView statusText,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvHtuMerchantAddress,
      com.dalveren.android.base.roboto.widget.RobotoTextView dateText,
      com.dalveren.android.base.roboto.widget.RobotoTextView codeText,
      com.dalveren.android.base.roboto.widget.RobotoTextView expiryText,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvHtuViewLink,
      com.dalveren.android.base.roboto.widget.RobotoTextView labelOne,
      com.dalveren.android.base.roboto.widget.RobotoTextView labelTwo,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvHtuVoucherCodeTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvName,
      com.dalveren.android.base.roboto.widget.RobotoTextView labelFive,
      com.dalveren.android.base.roboto.widget.RobotoTextView labelSix,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvTerms,
      com.dalveren.android.base.roboto.widget.RobotoTextView rtvTermsTitle,
      com.dalveren.android.base.roboto.widget.RobotoTextView labelNine,
      com.dalveren.android.base.roboto.widget.RobotoTextView labelTen,
      androidx.core.widget.NestedScrollView scrollView,
      android.widget.Space spaceExtra,
      android.widget.Space spaceHtuUseCase,
      android.view.View vDivider,
      android.view.View vMask) {
    // The super call must come first, so the base is set up before any field is assigned. Every
    // field is final and assigned exactly once below.
    super(_bindingComponent, _root, _localFieldCount);
    this.clContent = clContent;
    this.clDetail = clDetail;
    this.clHtuExtra = clHtuExtra;
    this.clHtuUseCase = clHtuUseCase;
    this.priceLayout = priceLayout;
    this.clHtuVoucherCode = clHtuVoucherCode;
    this.benefitLayout = benefitLayout;
    this.clName = clName;
    this.clRedirect = clRedirect;
    this.clUseCase = clUseCase;
    this.ivError = ivError;
    this.ivExtra = ivExtra;
    this.ivRedirect = ivRedirect;
    this.llBenefitStatus = llBenefitStatus;
    this.loadingLayout = loadingLayout;
    this.rtbBenefitToolbar = rtbBenefitToolbar;
    this.rtvErrorContent = rtvErrorContent;
    this.rtvErrorTitle = rtvErrorTitle;
    this.rtvHowToUseTitle = rtvHowToUseTitle;
    this.valueText = valueText;
    this.statusText = statusText;
    this.rtvHtuMerchantAddress = rtvHtuMerchantAddress;
    this.dateText = dateText;
    this.codeText = codeText;
    this.expiryText = expiryText;
    this.rtvHtuViewLink = rtvHtuViewLink;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.rtvHtuVoucherCodeTitle = rtvHtuVoucherCodeTitle;
    this.rtvName = rtvName;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.rtvTerms = rtvTerms;
    this.rtvTermsTitle = rtvTermsTitle;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.scrollView = scrollView;
    this.spaceExtra = spaceExtra;
    this.spaceHtuUseCase = spaceHtuUseCase;
    this.vDivider = vDivider;
    this.vMask = vMask;
  }

  /**
   * Abstract: storing the handler and any rebind are left to the subclass. The argument may be
   * null.
   */
  public abstract void setHandler(@Nullable BenefitUseActivity.BackHandler handler);

  /**
   * Abstract like setHandler: the subclass decides how a new view model is stored and when views
   * refresh, and null is allowed.
   */
  public abstract void setDataModel(@Nullable BenefitDetailViewModel2 dataModel);
}
